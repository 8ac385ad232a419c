/*
 * Hands the TFG package's script layer a new TfgScriptHolder and TfgScriptDefinitions on each
 * call, so callers never share an instance.
 */
package com.valrovio.shared.impl.packages.tfg.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class TfgScriptResources implements ScriptResources {
    
    @Override
    public ScriptHolder getScriptHolder() {
        return new TfgScriptHolder();
    }
    
    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new TfgScriptDefinitions();
    }
}
