package com.valrovio.shared.impl.packages.twofg.gui;

/**
 * @brief For handling the actions in the full view by different cards
 */
public interface TwoFgViewAction {
	/**
	 * open the view and to add all the cards
	 */
	void openView();

	/**
	 * closes the view and to remove the cards
	 */
	void closeView();
}
