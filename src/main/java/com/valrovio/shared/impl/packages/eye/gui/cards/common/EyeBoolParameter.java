/*
 * An EyeParameter for a boolean setting; it adds nothing to the module, parameter and label its
 * parent holds.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

public class EyeBoolParameter extends EyeParameter {
	
	public EyeBoolParameter(String moduleName, String parameterName, String labelText) {
		super(moduleName, parameterName, labelText);
	}
}
