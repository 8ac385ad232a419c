/*
 * Declares the script names the TFG package exposes: four indexed variables and no simple
 * variables or functions, with each getter building a fresh array on every call.
 */
package com.valrovio.shared.impl.packages.tfg.script;

import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class TfgScriptDefinitions implements ScriptDefinitions {
	
	@Override
	public String[] getSimpleVariableNames() {
		return new String[] {};
	}
	
	@Override
	public String[] getIndexedVariableNames() {
		return new String[] {
			"tfg_Diameter",
			"tfg_Busy",
			"tfg_Grip_detected",
			"tfg_Force_Grip_detected" 
		};
	}
	
	@Override
	public FunctionDefinition[] getFunctionDefinitions() {
		return new FunctionDefinition[] { };
	}
}
