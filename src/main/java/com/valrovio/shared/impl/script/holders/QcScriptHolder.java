/*
 * Script holder for the "qc." prefix; every part comes from the ScriptHolder base except commands,
 * which is empty.
 */
package com.valrovio.shared.impl.script.holders;

import com.valrovio.shared.libraries.script.ScriptHolder;

public class QcScriptHolder extends ScriptHolder {
    private static final String qcFolderName = "qc.";

    public QcScriptHolder() {
        super(qcFolderName);
    }

    @Override
    public String getCommands() {
        return "";
    }
}
