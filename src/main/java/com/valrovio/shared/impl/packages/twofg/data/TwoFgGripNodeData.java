/*
 * Typed accessors over a data model for one grip command. Release target widths for external and
 * internal grips are stored in metres, alongside force and speed, and each getter falls back to a
 * default when its key is unset.
 */
package com.valrovio.shared.impl.packages.twofg.data;

import com.ur.urcap.api.domain.data.DataModel;

public class TwoFgGripNodeData {
private DataModel model;
public final static String EXTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY =
"twofg.external-grip.target-width";
public final static String INTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY =
"twofg.internal-grip.target-width";
public final static String TARGET_FORCE_KEY = "twofg.target-force";
public final static String TARGET_SPEED_KEY = "twofg.target-speed";

public final static String COMMAND_IMAGE_PATH =
"commands/twofg/";
/**
 * Resolves to "/images/commands/twofg/" as a resource path.
 */
public final static String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;

public TwoFgGripNodeData(DataModel model) {
this.model = model;
}

/**
 * Builds a new array on each call, so a caller that changes it does not alter the default speed of
 * 100 that getSpeed takes from the second element.
 */
public static int[] getSpeedLimits() {
return new int[] {10, 100};
}

public void setExternalGripTargetWidth_m(double width_m) {
model.set(EXTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY, width_m);
}

public double getExternalGripTargetWidth_m() {
return model.get(EXTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY, 0.0);
}

/**
 * Converts the stored metres to millimetres; for example, 0.045 gives 45.0, and an unset width
 * reads as 0.0.
 */
public double getExternalGripTargetWidth_mm() {
double widthM = getExternalGripTargetWidth_m();
return widthM * 1000;
}

public double getInternalGripTargetWidth_m() {
return model.get(INTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY, 0.0);
}

public double getInternalGripTargetWidth_mm() {
double widthM = getInternalGripTargetWidth_m();
return widthM * 1000;
}

public void setInternalGripTargetWidth_m(double width_m) {
model.set(INTERNAL_GRIP_RELEASE_TARGET_WIDTH_KEY, width_m);
}

public int getForce() {
return model.get(TARGET_FORCE_KEY, getDefaultForce());
}

private int getDefaultForce() {
return 50;
}

public void setForce(int value) {
model.set(TARGET_FORCE_KEY, value);

}

public void setSpeed(int speed) {
model.set(TARGET_SPEED_KEY, speed);
}

public int getSpeed() {
return model.get(TARGET_SPEED_KEY, getSpeedLimits()[1]);
}

}
