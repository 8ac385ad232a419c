/*
 * Immutable minimum and maximum gripping widths for external and internal grips, copied by
 * TwoFgGripperSetup.getLimits from one finger setup in the same units.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public class TwoFgLimits {

private double extGripMin;
private double extGripMax;
private double intGripMin;
private double intGripMax;

public TwoFgLimits(double extGripMin, double extGripMax,
double intGripMin, double intGripMax) {
this.extGripMin = extGripMin;
this.extGripMax = extGripMax;
this.intGripMin = intGripMin;
this.intGripMax = intGripMax;
}

public double getExtGripMin() {
return extGripMin;
}

public double getExtGripMax() {
return extGripMax;
}

public double getIntGripMin() {
return intGripMin;
}

public double getIntGripMax() {
return intGripMax;
}

}
