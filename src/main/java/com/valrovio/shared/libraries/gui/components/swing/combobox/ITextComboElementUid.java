/*
 * Items shown by ComboBoxUid expose the uid that the combo stores.
 */
package com.valrovio.shared.libraries.gui.components.swing.combobox;

public interface ITextComboElementUid {
	public String getUid();
}
