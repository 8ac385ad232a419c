/*
 * Declares the URScript names that the rg2ft package exposes: ten simple variables for force,
 * torque, proximity and width, with no indexed variables and no functions.
 */
package com.valrovio.shared.impl.packages.rg2ft.script;

import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class Rg2ftScriptDefinitions implements ScriptDefinitions {
	@Override
	public String[] getSimpleVariableNames() {
		// A new array is built on every call, so each caller gets its own copy.
		return new String[] {
			// 2FT
			"FT_Left",
			"FT_Right"
			,"F3D_Left"
			,"F3D_Right"
			,"T3D_Left"
			,"T3D_Right"

			// Proxi
			,"Proximity_Left"
			,"Proximity_Right"

			,"Width"
			,"Part_Width"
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
