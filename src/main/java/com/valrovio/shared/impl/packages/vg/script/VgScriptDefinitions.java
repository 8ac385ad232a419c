/*
 * Declares the script names VG exposes: no simple variables, two indexed vacuum variables, and the
 * grip and release functions with their parameter names.
 */
package com.valrovio.shared.impl.packages.vg.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

/**
 * VG Scripts. Script functions and variables specifications.
 */
public class VgScriptDefinitions implements ScriptDefinitions {
    private static final String vgVacuumA = "vg_Vacuum_A";
    private static final String vgVacuumB = "vg_Vacuum_B";
    /**
     * Returned directly by getIndexedVariableNames, so a caller that writes into the array changes
     * it for every later caller.
     */
    private static final String variables[] = { vgVacuumA, vgVacuumB };

    private static final String vgGrip = "vg_grip";
    private static final String vgRelease = "vg_release";

    @Override
    public String[] getSimpleVariableNames() {
        return new String[] {};
    }

    @Override
    public String[] getIndexedVariableNames() {
        return variables;
    }

    @Override
    public FunctionDefinition[] getFunctionDefinitions() {
        // Parameter names are given in call order; grip takes vacuum and alert where release takes
        // autoidle, and both end with tool_index.
        return new FunctionDefinition[] {
                new SimpleFunctionDefinition(vgGrip, "channel", "vacuum", "timeout", "alert", "tool_index"),
                new SimpleFunctionDefinition(vgRelease, "channel", "timeout", "autoidle", "tool_index") };
    }

}
