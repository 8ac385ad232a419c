/*
 * Supplies the gripper package's script resources by creating a new script holder and a new set of
 * function definitions on each call, so every getScriptHolder call builds the command script
 * again.
 */
package com.valrovio.shared.impl.packages.twofg.script;

import com.valrovio.shared.impl.packages.twofg.functions.TwoFgFunctionDefinitions;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class TwoFgScriptResources implements ScriptResources {

    @Override
    public ScriptHolder getScriptHolder() {
        return new TwoFgScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new TwoFgFunctionDefinitions();
    }

}
