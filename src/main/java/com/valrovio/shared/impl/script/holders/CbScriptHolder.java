/*
 * Script holder for the "cb." prefix that returns an empty commands part and builds its runtime
 * part once in the constructor, so getRuntime returns that same stored string on every call.
 */
package com.valrovio.shared.impl.script.holders;

import com.valrovio.shared.libraries.script.ScriptHolder;

public class CbScriptHolder extends ScriptHolder {
    private static final String cbFolderName = "cb.";

    private final String runtimeScript;

    public CbScriptHolder() {
        super(cbFolderName);

        runtimeScript = createRuntimeScript();
    }

    private String createRuntimeScript() {
        StringBuilder commandsSB = new StringBuilder();

        return commandsSB.toString();
    }

    @Override
    public String getRuntime() {
        return runtimeScript;
    }

    @Override
    public String getCommands() {
        return "";
    }
}
