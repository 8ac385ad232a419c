/*
 * Stores three length inputs, A, B and C, in a DataModel and derives a screwing length as A minus
 * B minus C, in the stored unit or scaled by 1000.
 */
package com.valrovio.shared.impl.packages.screwdriver.data;

import com.ur.urcap.api.domain.data.DataModel;

public class ScrewingLengthData {


    DataModel model;
    public static final String screwingLengthA = "sd-length-A";
    public static final String screwingLengthB = "sd-length-B";
    public static final String screwingLengthC = "sd-length-C";

    /**
     * The first entry is the default for A and 0.035 is the upper bound; nothing here clamps
     * stored values to this range.
     */
    public static final double[] SCREWING_LENGTH_MIXMAX = {ScrewData.lengthMin, 0.035};

    public static final double lengthDefault = 0.0;

    public ScrewingLengthData(DataModel model) {
        this.model = model;
    }

    public void setScrewingLengthA(double value) {
        model.set(screwingLengthA, value);
    }

    public double getScrewingLengthA() {
        // A defaults to the minimum length while B and C default to 0.0, so an unset model gives a
        // screwing length equal to that minimum.
        return model.get(screwingLengthA, SCREWING_LENGTH_MIXMAX[0]);
    }

    public void setScrewingLengthB(double value) {
        model.set(screwingLengthB, value);
    }

    public double getScrewingLengthB() {
        return model.get(screwingLengthB, lengthDefault);
    }

    public void setScrewingLengthC(double value) {
        model.set(screwingLengthC, value);
    }

    public double getScrewingLengthC() {
        return model.get(screwingLengthC, lengthDefault);
    }

    public double getScrewingLength() {
        // Example: A 0.03, B 0.005 and C 0.002 give 0.023, or 23 from getScrewingLength_mm. The
        // result goes negative when B plus C exceeds A.
        double result = getScrewingLengthA() - getScrewingLengthB() - getScrewingLengthC();
        return result;
    }

    public double getScrewingLength_mm() {
        return getScrewingLength() * 1e3;
    }

}
