/*
 * Declares a single refresh hook, update, that takes and returns nothing.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IUpdatable {
	public void update();
}
