/*
 * Declares the script names that Eye exposes to programs: four simple variables, no indexed
 * variables, and eight functions. Each function is a SimpleFunctionDefinition built from its name;
 * eyes_locate and eyes_inspect also get two extra strings.
 */
package com.valrovio.shared.impl.packages.eye.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class EyeScriptDefinitions implements ScriptDefinitions {

	@Override
	public String[] getSimpleVariableNames() {
		return new String[]{
				"eyes_workp_pose",
				"eyes_workp_type",
				"eyes_workp_cnt",
				"eyes_lmk_ok"
		};
	}

	@Override
	public String[] getIndexedVariableNames() {
		// An empty array rather than null signals that no indexed variables exist.
		return new String[0];
	}

	@Override
	public FunctionDefinition[] getFunctionDefinitions() {
		return new FunctionDefinition[]{
				new SimpleFunctionDefinition("eyes_sendrobotpose"),
				new SimpleFunctionDefinition("eyes_locate", "program_id", "locate_limit"),
				new SimpleFunctionDefinition("eyes_getworkpiecepose"),
				new SimpleFunctionDefinition("eyes_getworkpiececount"),
				new SimpleFunctionDefinition("eyes_inspect", "program_id", "inspect_limit"),
				new SimpleFunctionDefinition("eyes_landmarkdetect"),
				new SimpleFunctionDefinition("eyes_getworkpiecematch"),
				new SimpleFunctionDefinition("eyes_getworkpieceeval")
		};
	}
}
