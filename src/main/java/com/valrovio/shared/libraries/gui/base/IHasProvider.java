/*
 * Declares one getter that exposes a ControllerProvider to the caller.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IHasProvider {
	public ControllerProvider getProvider();
}
