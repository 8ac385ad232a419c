/*
 * Holds the fixed module name, parameter name and label text shared by parameter descriptions;
 * subclasses such as EyeNumberParameter add their own details.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

public abstract class EyeParameter {

	private final String parameterName;
	private final String moduleName;
	private final String labelText;

	public EyeParameter(String moduleName, String parameterName, String labelText) {
		this.parameterName = parameterName;
		this.moduleName = moduleName;
		this.labelText = labelText;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getLabelText() { return labelText; }
}
