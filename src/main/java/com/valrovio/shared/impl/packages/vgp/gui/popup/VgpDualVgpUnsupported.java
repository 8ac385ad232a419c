/*
 * Shows the basic dialog for the dual VGP not supported message key and returns the dialog's
 * boolean result.
 */
package com.valrovio.shared.impl.packages.vgp.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class VgpDualVgpUnsupported
{
	public static boolean show()
	{
		return BasicDialog.show("popup.vgp.dual_vgp_is_not_supported");
	}
}
