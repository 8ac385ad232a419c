package com.valrovio.shared.impl.packages.vg.gui.toolbar;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.vg.data.VgVacuum;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

/**
 * Controller of Toolbar GUI.
 */
public class VgToolbarController extends ToolbarController {
    /** Channel of VG Tool. */
    public static enum Channel {
        A, B, BOTH
    }

    /**
     * Shared by every tool index: slot 0 holds channel A and slot 1 holds channel B. A failed read
     * leaves the previous values in place.
     */
    static double[] vacuumValues = new double[2];

    /**
     * Grip commands. Send grip command with parameters to HW vg driver.
     *
     * @param index
     *            Tool index.
     * @param ch
     *            Channel.
     * @param vacuum
     *            Target vacuum.
     * @return Result code from HW vg driver.
     */
    public static int grip(int index, Channel ch, double vacuum) {
        // Stays -1 if the connection lookup throws, so a missing connection reaches the same
        // dialog as a driver error below zero.
        int result = -1;
        try {
            // The ordinal is sent: A as 0, B as 1, BOTH as 2. Reordering Channel changes what the
            // driver receives.
            result = Communicate.getHwConnection().vg_grip(index, ch.ordinal(), vacuum);
        } catch (NullPointerException e) {
            Common.log(e);
        }
        if (result < 0) {
            DeviceUnavailableDialog.show();
        }
        return result;
    }

    /**
     * Release commands. Send release command with parameters to HW vg driver.
     *
     * @param index
     *            Tool index.
     * @param ch
     *            Channel.
     * @return Result code from HW vg driver.
     */
    public static int release(int index, Channel ch) {
        int result = -1;
        try {
            // BOTH sets both flags, while A or B sets only its own.
            boolean chA = ch == Channel.A || ch == Channel.BOTH;
            boolean chB = ch == Channel.B || ch == Channel.BOTH;
            result = Communicate.getHwConnection().vg_release(index, chA, chB);
        } catch (NullPointerException e) {
            Common.log(e);
        }
        if (result < 0) {
            DeviceUnavailableDialog.show();
        }
        return result;
    }

    /**
     * Send command to HW vg driver to get current vacuum values.
     *
     * @param toolIndex
     *            Tool index.
     */
    static void readValues(int toolIndex) {
        final VgVacuum actual = Communicate.getHwConnection().vg_getVacuum(toolIndex);
        // On null the dialog is shown and vacuumValues keeps its last contents.
        if (actual == null) {
            DeviceUnavailableDialog.show();
            return;
        }

        vacuumValues[0] = actual.getaVacuum();
        vacuumValues[1] = actual.getbVacuum();
    }

    /**
     * Get vacuum values read from HW driver. It must be called after readValues
     *
     * @return vacuum values for channel A and B
     */
    static double[] getVacuums() {
        // Returns the stored array itself, so later reads show through it, and writes by a caller
        // change the stored values.
        return vacuumValues;
    }
}
