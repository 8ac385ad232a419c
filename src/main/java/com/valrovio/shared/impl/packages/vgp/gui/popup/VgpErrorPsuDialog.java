/*
 * Shows the basic dialog keyed for a power supply error and passes back its boolean result.
 */
package com.valrovio.shared.impl.packages.vgp.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class VgpErrorPsuDialog
{
	private static final String ERROR_PSU_BASEKEY = "popup.vgp.powerSupplyError";

	public static boolean show()
	{
		return BasicDialog.show(ERROR_PSU_BASEKEY);
	}
}
