/*
 * Declares one getter that returns a title string to the caller.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IHasTitle {
	public String getTitle();
}
