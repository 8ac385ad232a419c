/*
 * Hands out the VG script holder and definitions; each call builds a new object, so each new
 * VgScriptHolder assembles its commands script again.
 */
package com.valrovio.shared.impl.packages.vg.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

/**
 * VG script resources. Providing specific implementations for VG.
 */

public class VgScriptResources implements ScriptResources {

    @Override
    public ScriptHolder getScriptHolder() {
        return new VgScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new VgScriptDefinitions();
    }
}
