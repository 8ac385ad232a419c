/*
 * Declares a single refresh hook, liveUpdate, that takes and returns nothing.
 */
package com.valrovio.shared.libraries.gui.base;

public interface ILiveUpdatable {
	public void liveUpdate();
}
