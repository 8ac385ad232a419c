/*
 * Mutable pair of an external and an internal width, set at construction and changeable through
 * setters; no unit is attached and neither value is range-checked.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public class TwoFgWidthData {
private double externalWidth;
private double internalWidth;

public TwoFgWidthData(double externalWidth, double internalWidth) {
this.externalWidth = externalWidth;
this.internalWidth = internalWidth;
}

public double getExternalWidth() {
return externalWidth;
}

public void setExternalWidth(double externalWidth) {
this.externalWidth = externalWidth;
}

public double getInternalWidth() {
return internalWidth;
}

public void setInternalWidth(double internalWidth) {
this.internalWidth = internalWidth;
}

}
