package com.valrovio.shared.libraries.gui.base;

/**
 * Bundles provider, API, style, title, tool checker, view and update access for GUI classes.
 */
public interface IGuiCommon extends IHasProvider, IHasApi, IHasStyle, IHasTitle, IHasToolChecker, IHasView, IUpdatable {
	/**
	 * Returns true as long as the view is open
	 * @return open
	 */
	public boolean isOpen();
}
