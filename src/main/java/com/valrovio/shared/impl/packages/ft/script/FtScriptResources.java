/*
 * Supplies the FT package's script objects; each call creates a new instance, so every
 * FtScriptHolder rebuilds its commands and runtime strings while its static scripts stay shared.
 */
package com.valrovio.shared.impl.packages.ft.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class FtScriptResources implements ScriptResources {

    @Override
    public ScriptHolder getScriptHolder() {
        return new FtScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new FtScriptDefinitions();
    }
}
