package com.valrovio.shared.impl.gui.variables;

import com.valrovio.shared.libraries.packages.FunctionDefinition;

/**
 * A script function offered to the expression editor: its name and the names of its arguments.
 */
public class SimpleFunctionDefinition implements FunctionDefinition {

	private final String name;
	private final String[] argumentNames;

	public SimpleFunctionDefinition(final String name, final String... argumentNames) {
		this.name = name;
		// Kept as given and returned by getArgumentNames; a call with no argument names gives an
		// empty array.
		this.argumentNames = argumentNames;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String[] getArgumentNames() {
		return argumentNames;
	}
}
