/*
 * Declares the script names the FT package exposes: four simple variable names, no indexed ones,
 * and a single function definition pairing force_zero with zero.
 */
package com.valrovio.shared.impl.packages.ft.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class FtScriptDefinitions implements ScriptDefinitions {

    @Override
    public String[] getSimpleVariableNames() {
        return new String[] { 
            "F3D",
            "T3D",
            "FT_Base",
            "FT_Tool",
        };
    }

    @Override
    public String[] getIndexedVariableNames() {
        // Returns an empty array rather than null.
        return new String[] { };
    }

    @Override
    public FunctionDefinition[] getFunctionDefinitions() {
        return new FunctionDefinition[] { 
            new SimpleFunctionDefinition("force_zero", "zero")
        };
    }
}
