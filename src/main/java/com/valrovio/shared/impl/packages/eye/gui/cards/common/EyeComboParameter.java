/*
 * An EyeParameter whose value is chosen from a fixed array of combo elements, which it keeps and
 * returns as the same array reference.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;

public class EyeComboParameter extends EyeParameter {
	private final ITextComboElementUid[] elements;
	
	public EyeComboParameter(String moduleName, String parameterName, String labelText, ITextComboElementUid[] elements) {
		super(moduleName, parameterName, labelText);
		this.elements = elements;
	}
	
	public ITextComboElementUid[] getElements() {
		return elements;
	}
}
