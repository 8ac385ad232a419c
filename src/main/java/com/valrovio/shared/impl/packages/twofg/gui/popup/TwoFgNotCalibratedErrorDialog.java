/*
 * Shows the basic dialog for the not-calibrated error and returns its boolean result.
 */
package com.valrovio.shared.impl.packages.twofg.gui.popup;

import com.valrovio.shared.impl.gui.popup.BasicDialog;

public class TwoFgNotCalibratedErrorDialog {
    public static boolean show(){
        return BasicDialog.show("popup.twofg.errorNotCalibratedTypeError");
    }
}
