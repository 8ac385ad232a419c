/*
 * Lets a controller supply the title shown in a node view's header.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IControllerHasNodeViewTitle {
	public String getNodeViewTitle();
}
