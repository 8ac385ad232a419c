/*
 * Common surface over the input fields, so that callers can place, size, enable and refresh them
 * and read their unit without knowing the value type.
 */
package com.valrovio.shared.libraries.gui.components.swing.inputfield;

import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import javax.swing.JComponent;

public interface InputFieldInterface extends IUpdatable {

	public JComponent getComp();
	public Unit getUnit();
	public void setInputFieldWidth(Style style, double multiplier);
	public void setEnabled(boolean b);

}
