package com.valrovio.shared.libraries.gui.components.swing.combobox;

/**
 * getUid is what gets saved and toString is what the combo box shows.
 */
public class ComboElementFactory
{
	/**
	 * Recommend to use UID on the displayValue if it could be changed in the future
	 */
	public static ITextComboElementUid createElement(final String uniqueIdentifier, final String displayValue) {
		return new ITextComboElementUid()
		{
			@Override
			public String getUid() {
				return uniqueIdentifier;
			}

			@Override
			public String toString() {
				return displayValue;
			}
		};
	}
}
