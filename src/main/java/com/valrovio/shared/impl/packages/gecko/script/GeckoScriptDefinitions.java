/*
 * Declares the script names the Gecko package exposes: no simple variables, no functions, and four
 * indexed variables for distance, force, pads worn and part detected. Each call returns a new
 * array.
 */
package com.valrovio.shared.impl.packages.gecko.script;

import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class GeckoScriptDefinitions implements ScriptDefinitions {

    @Override
    public String[] getSimpleVariableNames() {
        return new String[]{};
    }

    @Override
    public String[] getIndexedVariableNames() {
        return new String[]{
                "gecko_distance",
                "gecko_force",
                "gecko_pads_worn",
                "gecko_part_detected"
        };
    }

    @Override
    public FunctionDefinition[] getFunctionDefinitions() {
        return new FunctionDefinition[]{};
    }


}
