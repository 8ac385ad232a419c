/*
 * Links the hex package to the script layer by returning a new HexScriptHolder and a new
 * HexScriptDefinitions on every call. Each new holder loads its script sources again.
 */
package com.valrovio.shared.impl.packages.hex.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class HexScriptResources implements ScriptResources {
    @Override
    public ScriptHolder getScriptHolder() {
        return new HexScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new HexScriptDefinitions();
    }
}
