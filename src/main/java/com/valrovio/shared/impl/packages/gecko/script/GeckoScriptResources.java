/*
 * Entry point for the Gecko package's script support. Each call hands out a new GeckoScriptHolder
 * or GeckoScriptDefinitions, so every holder rebuilds its command text.
 */
package com.valrovio.shared.impl.packages.gecko.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class GeckoScriptResources implements ScriptResources {

    @Override
    public ScriptHolder getScriptHolder() {
        return new GeckoScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new GeckoScriptDefinitions();
    }
}
