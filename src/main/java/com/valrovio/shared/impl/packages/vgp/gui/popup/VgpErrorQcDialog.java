/*
 * Shows the basic dialog keyed for a QC type error and passes back its boolean result.
 */
package com.valrovio.shared.impl.packages.vgp.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class VgpErrorQcDialog {

    private static final String ERROR_QC_BASEKEY = "popup.vgp.qcTypeError";

    public static boolean show() {
        return BasicDialog.show(ERROR_QC_BASEKEY);
    }
}
