/*
 * Declares one getter that returns a Style object to the caller.
 */
package com.valrovio.shared.libraries.gui.base;

import com.valrovio.shared.libraries.gui.styling.Style;

public interface IHasStyle {
	public Style getStyle();
}
