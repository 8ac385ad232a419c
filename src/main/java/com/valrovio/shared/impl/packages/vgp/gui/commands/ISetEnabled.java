package com.valrovio.shared.impl.packages.vgp.gui.commands;

/**
 * Lets composite views and rows be toggled the way a Swing component is.
 */
public interface ISetEnabled {
	/**
	 * From the component {@code JComponent.setEnabled} function.
	 * Enables (or disables) the component.
	 */
	void setEnabled(boolean enable);
}
