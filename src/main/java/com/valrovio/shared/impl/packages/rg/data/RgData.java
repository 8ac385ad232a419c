/*
 * Wraps a DataModel to read and write RG grip settings under fixed keys: target width, target
 * force, depth compensation and auto centering. Static DataElement constants pair the width or
 * force key with three numbers for each gripper model. Getters fall back to a default when a key
 * is missing. Force is the exception: it returns -1.0 until a value is stored, for example by
 * setForceDefaultIfMissing.
 */
package com.valrovio.shared.impl.packages.rg.data;

import com.valrovio.shared.impl.packages.rg.gui.cards.RgCommon;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

public class RgData {

    DataModel model;

    public static final String targetWidthKey = "rg-target-width";

    public static final String targetForceKey = "rg-target-force";

    public static final String depthCompensationEnabledKey = "rg-depth-compensation-enabled";

    public static final String autoCenteringEnabledKey = "rg-auto-centering-enabled";

    public RgData(DataModel model) {
        this.model = model;
    }

    public static final DataElement<Double> FORCE_RG2 = new DataElement<Double>(targetForceKey, 40.0, 3.0, 40.0);
    public static final DataElement<Double> FORCE_RG6 = new DataElement<Double>(targetForceKey, 80.0, 25.0, 120.0);
    public static final DataElement<Double> WIDTH_RG2FT = new DataElement<Double>(targetWidthKey, 0.0, 0.0, 110.0);
    public static final DataElement<Double> WIDTH_RG2 = new DataElement<Double>(targetWidthKey, 0.0, 0.0, 120.0);
    public static final DataElement<Double> WIDTH_RG6 = new DataElement<Double>(targetWidthKey, 0.0, 0.0, 160.0);

    public static final boolean centeringDefault = false;
    public static final boolean depthCompDefault = false;
    public static final double payloadWeightValue = 10.0;

    public static final String COMMAND_IMAGE_PATH = "commands/rg/";
    public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;

    public void setWidth(double d) {
        model.set(targetWidthKey, d);
    }

    public double getWidth() {
        // The fallback is always the RG2 width element's default, whichever device is in use.
        return model.get(targetWidthKey, WIDTH_RG2.getDefault().doubleValue());
    }

    public double getWidth_mm() {
        // Scales the stored width by 1000, so a stored 0.085 gives 85.0.
        return getWidth() * 1000;
    }

    public void setForceDefaultIfMissing(RgCommon.RgDevice deviceType) {
        // The sentinel is compared exactly, so a stored force of -99 counts as missing and gets
        // overwritten.
        double missingValue = -99;
        double value = model.get(targetForceKey, missingValue);
        if (value == missingValue) {
            final RgCommon.RgDevice device;
            // A null device falls back to the RG2 force default.
            if (deviceType == null) {
                device = RgCommon.RgDevice.RG2;
            } else {
                device = deviceType;
            }
            value = device.getForceDefault();
            setForce(value);
        }
    }

    public double getForce() {
        // Returns -1.0 when no force is stored, so callers should run setForceDefaultIfMissing
        // first if they need a real value.
        return model.get(targetForceKey, -1.0);
    }

    public void setForce(double value) {
        model.set(targetForceKey, value);
    }

    public int getForceInUnit() {
        // Converts from SI to the default force unit, then the int cast drops the fraction toward
        // zero, so 39.9 becomes 39.
        return (int) Units.FORCE.getDefault().fromSiToUnit(getForce());
    }

    public void setForceInUnit(int uiForce) {
        // This is the reverse conversion, but it takes a whole number, so a fractional display
        // value cannot be set here.
        setForce(Units.FORCE.getDefault().fromUnitToSi(uiForce));
    }

    public boolean getDepthCompensation() {
        return model.get(depthCompensationEnabledKey, depthCompDefault);
    }

    public boolean getCentering() {
        return model.get(autoCenteringEnabledKey, centeringDefault);
    }

}
