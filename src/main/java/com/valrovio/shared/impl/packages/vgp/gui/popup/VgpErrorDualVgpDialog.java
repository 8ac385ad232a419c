/*
 * Shows the basic dialog for the dual VGP error message key, which is held in a constant, and
 * returns the dialog's boolean result.
 */
package com.valrovio.shared.impl.packages.vgp.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class VgpErrorDualVgpDialog {

    private static final String ERROR_DUAL_VGP = "popup.vgp.dual_vgp_error";

    public static boolean show() {
        return BasicDialog.show(ERROR_DUAL_VGP);
    }
}
