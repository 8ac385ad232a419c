/*
 * Declares the hex package's script symbols: seven simple variable names, with empty arrays for
 * indexed variables and function definitions.
 */
package com.valrovio.shared.impl.packages.hex.script;

import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class HexScriptDefinitions implements ScriptDefinitions {
    @Override
    public String[] getSimpleVariableNames() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[]{
                "Fx", "Fy", "Fz", "Tx", "Ty", "Tz", "FT_Average_F3D"
        };
    }

    @Override
    public String[] getIndexedVariableNames() {
        return new String[] {
        };
    }

    @Override
    public FunctionDefinition[] getFunctionDefinitions() {
        return new FunctionDefinition[] {
        };
    }
}
