/*
 * Holds the toolbar's GUI selections: a channel mode and one target vacuum per channel, with plain
 * getters and setters that do no range checks.
 */
package com.valrovio.shared.impl.packages.vg.gui.toolbar;

import com.valrovio.shared.impl.packages.vg.gui.data.VgGripData;
import com.valrovio.shared.impl.units.Units;

/**
 * VG state used for keeping state of GUI.
 */
public class VgToolbarState {
    /**
     * Starts at 1; the setter accepts any int.
     */
    private int channelMode = 1;

    /** Target vacuum A. */
    private double targetVacuumA = Units.PRESSURE.getDefault()
            .fromSiToUnit(VgGripData.TARGET_VACUUM.getDefault().doubleValue());

    /** Target vacuum B. */
    private double targetVacuumB = Units.PRESSURE.getDefault()
            .fromSiToUnit(VgGripData.TARGET_VACUUM.getDefault().doubleValue());

    public int getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    /**
     * Both targets start from the same value, the grip data's SI default vacuum converted into the
     * default pressure unit, so the stored numbers are in that unit, not SI.
     */
    public double getTargetVacuumA() {
        return targetVacuumA;
    }

    public void setTargetVacuumA(double targetVacuumA) {
        this.targetVacuumA = targetVacuumA;
    }

    public double getTargetVacuumB() {
        return targetVacuumB;
    }

    public void setTargetVacuumB(double targetVacuumB) {
        this.targetVacuumB = targetVacuumB;
    }
}
