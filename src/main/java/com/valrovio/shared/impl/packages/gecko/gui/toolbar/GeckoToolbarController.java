/*
 * Static helpers that send pad and error-log commands to a Gecko device, using a new GeckoRpc for
 * each call, and show the device-unavailable dialog when a call fails. A null or negative reply
 * counts as failure. In that case setPads returns GG_NOT_AVAILABLE and hasErrors returns true, so
 * an unreachable device is treated as having errors.
 */
package com.valrovio.shared.impl.packages.gecko.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.gecko.functions.GeckoRpc;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

public class GeckoToolbarController extends ToolbarController {

    public static int padsIn(int index) {
        return setPads(index, false);
    }

    public static int padsOut(int index) {
        return setPads(index, true);
    }


    /**
     * Returned by setPads when the RPC fails. Being negative, it cannot be mistaken for a
     * successful reply, since those are zero or more.
     */
    public static final int GG_NOT_AVAILABLE = -999;

    public static int setPads(int index, boolean out) {
        Integer val = new GeckoRpc().gecko_setPadPosition(index, out);
        if (val != null && val >= 0) return val;

        DeviceUnavailableDialog.show();
        return GG_NOT_AVAILABLE;
    }

    public static boolean hasErrors(int index)
    {
        Boolean val = new GeckoRpc().gecko_getPadsWorn(index);
        if (val == null) {
            DeviceUnavailableDialog.show();
            return true;
        } else return val;
    }

    public static void resetErrors(int index)
    {
        Integer val = new GeckoRpc().gecko_resetErrorLogs(index);
        // The pads are moved only after a successful reset. A failure at either step shows the
        // dialog once and stops there.
        if (val != null && val >= 0) {
            // Move the pads in after the error logs have been reset
            val = new GeckoRpc().gecko_setPadPosition(index, false);
            if (val == null || val < 0) {
                DeviceUnavailableDialog.show();
            }
        } else DeviceUnavailableDialog.show();
    }
}
