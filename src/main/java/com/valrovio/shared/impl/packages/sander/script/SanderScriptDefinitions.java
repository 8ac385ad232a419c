/*
 * Declares the script names the sander package exposes: five simple variables, no indexed
 * variables, and two functions, where sdr_start takes one RPM argument and sdr_stop takes none.
 */
package com.valrovio.shared.impl.packages.sander.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class SanderScriptDefinitions implements ScriptDefinitions {

	@Override
	public String[] getSimpleVariableNames() {
		return new String[] {
				"SDR_RPM",
				"SDR_State",
				"SDR_Button",
				"SDR_Runtime",
				"SDR_Temperature",
		};
	}

	@Override
	public String[] getIndexedVariableNames() {
		// Returns an empty array rather than null, so there are no indexed variables to register.
		return new String[] {};
	}

	@Override
	public FunctionDefinition[] getFunctionDefinitions() {
		return new FunctionDefinition[] {
				new SimpleFunctionDefinition("sdr_start", "RPM"),
				new SimpleFunctionDefinition("sdr_stop"),
		};
	}

}
