/*
 * Declares a component that can be switched on or off and queried.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IEnableDisable {
	public void setEnabled(boolean en);
	public boolean isEnabled();
}
