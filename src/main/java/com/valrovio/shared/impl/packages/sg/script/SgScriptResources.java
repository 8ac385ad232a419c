/*
 * Hands out the SG package's script holder and script definitions, creating a new object on each
 * call; each new SgScriptHolder rebuilds its command text.
 */
package com.valrovio.shared.impl.packages.sg.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class SgScriptResources implements ScriptResources {
    @Override
    public ScriptHolder getScriptHolder() {
        return new SgScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new SgScriptDefinitions();
    }
}
