/*
 * Declares the script names the SG package exposes: no simple variables, three indexed variables,
 * and two functions, sg_grip and sg_release, each listed with its parameter names in call order.
 */
package com.valrovio.shared.impl.packages.sg.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class SgScriptDefinitions implements ScriptDefinitions {
    @Override
    public String[] getSimpleVariableNames() {
        return new String[]{
        };
    }

    @Override
    public String[] getIndexedVariableNames() {
        return new String[]{
                "sg_Busy", "sg_Depth", "sg_Width"
        };
    }

    @Override
    public FunctionDefinition[] getFunctionDefinitions() {

        // sg_release takes the same parameters as sg_grip except gentle_grip.
        return new FunctionDefinition[]{
                new SimpleFunctionDefinition("sg_grip", "width", "gentle_grip", "tool_index", "blocking", "depth_comp"),
                new SimpleFunctionDefinition("sg_release", "width", "tool_index", "blocking", "depth_comp")
        };
    }
}
