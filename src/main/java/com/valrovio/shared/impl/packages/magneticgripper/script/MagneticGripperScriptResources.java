/*
 * Gives the magnetic gripper package its script pieces. Each call creates a new script holder,
 * which loads and joins its script text in its constructor, and a new function definitions object.
 */
package com.valrovio.shared.impl.packages.magneticgripper.script;

import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperFunctionDefinitions;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class MagneticGripperScriptResources implements ScriptResources {

    @Override
    public ScriptHolder getScriptHolder() {
        return new MagneticGripperScriptHolder();
    }

    @Override
    public ScriptDefinitions getScriptDefinitions() {
        return new MagneticGripperFunctionDefinitions();
    }
}
