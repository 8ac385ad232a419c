/*
 * Declares one getter that returns the Swing JPanel holding the view.
 */
package com.valrovio.shared.libraries.gui.base;

import javax.swing.JPanel;

public interface IHasView {
	public JPanel getView();
}
