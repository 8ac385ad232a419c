/*
 * Registers and unregisters script getter functions in the installation's function model, reached
 * through InstallController's singleton. Each function is named get_ plus a variable name.
 * updateFunctions picks the form from the tool count: zero removes the getters, one adds getters
 * without arguments, and two adds getters that take tool_index. When the install's hide-variables
 * setting is on, names in its hidden list get no getter.
 */
package com.valrovio.shared.impl.gui.variables;

import com.valrovio.shared.impl.data.HideVariablesData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.domain.URCapInfo;
import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;

import java.util.List;

public abstract class VariableFunctions {
    private static final String SYMBOLICNAME="com.valrovio.urcap.unified";
    /**
     * Example: variable width becomes the function get_width.
     */
    private static final String getterFunctionPrefix="get_";
    
	protected static FunctionModel getFunctionModel() {
		return InstallController.getInstance().getApi().getFunctionModel();
	}
	
	public static void addFunction(final String name, final String... argumentNames) {
		FunctionModel functionModel = getFunctionModel();

		// An existing function with this name is left as it is, so re-adding never changes its
		// arguments. A FunctionException from addFunction is dropped silently.
		if (functionModel.getFunction(name) == null) {
			try {
				functionModel.addFunction(name, argumentNames);
			} catch (FunctionException e) {
			}
		}
	}

	public static void removeFunction(final String name) {
		FunctionModel functionModel = getFunctionModel();

		final Function function = functionModel.getFunction(name);
		// A function with this name that another URCap provides, judged by its symbolic name, is
		// kept.
		if (function != null) {
			// Only remove functions provided by this URCap
            URCapInfo info = function.getProvidingURCapInfo();
			if (info.getSymbolicName().equals(SYMBOLICNAME)) {
				functionModel.removeFunction(function);
			}
		}
	}

	public static void addVariableFunctionsSingle(final String[] variables) {
		// The hidden list is checked against the raw variable name, not the prefixed function
		// name.
		boolean hideVars = getHideVariablesData().getHideVariables();
		if (hideVars) {
			List<String> hiddenVariableList = getHideVariablesData().getHiddenVariablesList();
			for (String variable : variables) {
				if (!hiddenVariableList.contains(variable))
					addFunction(getterFunctionPrefix + variable);
			}
		} else {
			for (String variable : variables) {
				addFunction(getterFunctionPrefix + variable);
			}
		}	
	}

	/**
	 * Filters the same way as the single form, but each getter takes one tool_index argument.
	 */
	protected static void addVariableFunctionsDual(final String[] variables) {
		boolean hideVars = getHideVariablesData().getHideVariables();
		if (hideVars) {
			List<String> hiddenVariableList = getHideVariablesData().getHiddenVariablesList();
			for (String variable : variables) {
				if (!hiddenVariableList.contains(variable))
					addFunction(getterFunctionPrefix + variable, "tool_index");
			}
		} else {
			for (String variable : variables) {
				addFunction(getterFunctionPrefix + variable, "tool_index");
			}
		}
	}

	public static void removeVariableFunctions(final String[] variables) {
		for (String variable : variables) {
			removeFunction(getterFunctionPrefix + variable);
		}
	}

	/**
	 * Each valid case removes existing getters first, because addFunction skips names that already
	 * exist. Going from one tool to two therefore replaces get_x() with get_x(tool_index). Any
	 * other count only logs and leaves the functions unchanged.
	 */
	public static void updateFunctions(int count, final String[] variables) {
		switch(count){
		case 0:
			removeVariableFunctions(variables);
			break;
		case 1:
			removeVariableFunctions(variables);
			addVariableFunctionsSingle(variables);
			break;
		case 2:
			removeVariableFunctions(variables);
			addVariableFunctionsDual(variables);
			break;
		default:
			Log.severe("Invalid number of Tools");
			break;
		}
	}

	private static HideVariablesData getHideVariablesData() {
		return InstallController.getInstance().hideVariablesData;
	}
}
