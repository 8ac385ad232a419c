/*
 * Declares the script-side names the gripper package exposes: no simple variables, five indexed
 * variables, and four functions with their parameter names. The grip functions take width, force,
 * speed and tool index, while the release functions take no force.
 */
package com.valrovio.shared.impl.packages.twofg.functions;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class TwoFgFunctionDefinitions implements ScriptDefinitions {

	@Override
	public String[] getSimpleVariableNames() {
		// An empty array, not null, so callers get a zero-length list.
		String[] simpleVariableNames = {};
		
		return simpleVariableNames;
	}

	@Override
	public String[] getIndexedVariableNames() {
		String twofg_Busy = "twofg_Busy";
		String twofg_Width_ext = "twofg_Width_ext";
		String twofg_Width_int = "twofg_Width_int";
		String twofg_Grip_detected = "twofg_Grip_detected";
		String twofg_Force = "twofg_Force";

		// Callers see the entries in this order; the local strings only label them.
		String[] indexedVariableNames = 
			{ twofg_Busy,
              twofg_Width_ext, 
              twofg_Width_int, 
              twofg_Grip_detected,
              twofg_Force
		};

		return indexedVariableNames;
	}
	
	@Override
	public FunctionDefinition[] getFunctionDefinitions() {
		// Parameter names follow the function name in call order, so the release forms have three
		// parameters.
		return new FunctionDefinition[] { 
			
			//Function for grip external
			new SimpleFunctionDefinition("twofg_grip_ext", 
										 "width", 
										 "force",
										 "speed", 
										 "tool_index"),
			
			//Function for grip internal
			new SimpleFunctionDefinition("twofg_grip_int", 
										 "width", 
										 "force", 
										 "speed", 
										 "tool_index"),
			
			//Function for release external
			new SimpleFunctionDefinition("twofg_release_ext",
										 "width",
										 "speed", 
										 "tool_index"),
			
			//Function for releasing internal
			new SimpleFunctionDefinition("twofg_release_int", 
										 "width", 
										 "speed", 
										 "tool_index")
		};
	}
}
