/*
 * Typed view over a program node's DataModel for TFG grip settings. Each getter reads its key,
 * with a default when the key is unset, and each setter writes straight back. Diameters are stored
 * in meters and converted to millimeters on read, and nothing here clamps values.
 */
package com.valrovio.shared.impl.packages.tfg.data;

import com.ur.urcap.api.domain.data.DataModel;

public class TfgGripNodeData {

    private DataModel model;

    /**
     * These strings are the names stored in the DataModel, so renaming one makes values saved
     * under the old name read as defaults.
     */
    public static final String EXTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY = "tfg.external-grip/release/prepare.target-diameter";
    public static final String INTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY = "tfg.internal-grip/release/prepare.target-diameter";
    public static final String TARGET_FORCE_PERCENT_KEY = "tfg.target-force";
    public static final String TARGET_STOP_IF_NO_FORCE_KEY = "tfg.target-stop-if-no-force";
    public static final String TARGET_FLEXIBLE_GRIP = "tfg.target-flexible-grip";
    public static final boolean stopIfNoForceDefault = true;

    public static final boolean flexibleGripDefault = false;
    public static final String COMMAND_IMAGE_PATH = "commands/tfg/";
    /**
     * Evaluates to "/images/commands/tfg/".
     */
    public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;

    public TfgGripNodeData(DataModel model) {
        this.model = model;
    }

    /**
     * Returns a new array on each call, lower bound first; setForcePercent does not enforce these
     * bounds.
     */
    public static int[] getForceLimits() {
        return new int[]{1, 100};
    }

    public void setExternalGripTargetDiameter_m(double diameterInMeters) {
        model.set(EXTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY, diameterInMeters);
    }

    public double getExternalGripTargetDiameter_m() {
        return model.get(EXTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY, 0.);
    }

    public double getExternalGripTargetDiameter_mm() {
        final double d = getExternalGripTargetDiameter_m();
        // Converts meters to millimeters, so 0.035 becomes 35.0, and an unset key gives 0.0.
        return d * 1e3;
    }

    public double getInternalGripTargetDiameter_m() {
        return model.get(INTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY, 0.);
    }

    public double getInternalGripTargetDiameter_mm() {
        final double d = getInternalGripTargetDiameter_m();
        return d * 1e3;
    }

    public void setInternalGripTargetDiameter_m(double diameterInMeters) {
        model.set(INTERNAL_GRIP_RELEASE_PREPARE_TARGET_DIAMETER_KEY, diameterInMeters);
    }

    public int getForcePercent() {
        // Defaults to 50 when the key is unset.
        return model.get(TARGET_FORCE_PERCENT_KEY, 50);
    }

    public void setForcePercent(int value) {
        model.set(TARGET_FORCE_PERCENT_KEY, value);
    }

    public boolean getFlexibleGrip() {
        // This class has no setter for this key, so only the default false is seen unless other
        // code writes it.
        return model.get(TARGET_FLEXIBLE_GRIP, flexibleGripDefault);
    }

    public boolean getStopIfNoForce() {
        return model.get(TARGET_STOP_IF_NO_FORCE_KEY, stopIfNoForceDefault);
    }

    public void setForceNotAppliedCheck(boolean check) {
        // Writes the same key that getStopIfNoForce reads.
        model.set(TARGET_STOP_IF_NO_FORCE_KEY, check);
    }

}
