/*
 * Lists the script names the RG package exposes: no simple variables, five indexed variables such
 * as rg_Width and rg_Busy, and a single function rg_grip whose five parameter names are given in
 * call order.
 */
package com.valrovio.shared.impl.packages.rg.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class RgScriptDefinitions implements ScriptDefinitions {

	@Override
	public String[] getSimpleVariableNames() {
		return new String[] {
		};
	}
	
	@Override
	public String[] getIndexedVariableNames() {
		return new String[] {
			"rg_Busy",
			"rg_Depth",
			"rg_DepthRel",
			"rg_Grip_detected",
			"rg_Width"};
	}

	@Override
	public FunctionDefinition[] getFunctionDefinitions() {
		FunctionDefinition[] fdef = new FunctionDefinition[] {
			new SimpleFunctionDefinition("rg_grip",		"width", "force", "tool_index", "blocking", "depth_comp")
		};
		return fdef;
	}
}
