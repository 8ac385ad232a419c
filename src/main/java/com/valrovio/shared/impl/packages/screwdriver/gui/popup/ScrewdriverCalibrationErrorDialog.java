package com.valrovio.shared.impl.packages.screwdriver.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class ScrewdriverCalibrationErrorDialog
{
	/**
	 * Show error popup
	 *
	 * @return Boolean true if 'Ok' pressed otherwise False
	 */
	public static boolean show()
	{
		// The message text comes from this i18n key. The result is passed on from BasicDialog.
		return BasicDialog.show("popup.sd.calibrationError");
	}
}
