package com.valrovio.shared.impl.packages.twofg.data;

/**
 * Fingertip choice together with the raw offset and finger dimensions read from one finger setup.
 * A custom tip uses the stored offset, and a standard tip uses the enum's fixed width.
 */
public class TwoFgFingertipData {
public TwoFgFingertipSelection fingertipSelection;
public TwoFgFingerFacingDirection fingerOrientation;
private double fingertipOffset_mm;
private double fingerHeight_mm;
private double fingerLength_mm;


/**
 * Argument order is offset, length, height. The values are stored as given, with no range check.
 */
public TwoFgFingertipData(TwoFgFingertipSelection s, double offset_mm, double fingerLength, double fingerHeight_mm, TwoFgFingerFacingDirection fingerOrientation) {
this.fingertipSelection = s;
this.fingertipOffset_mm = offset_mm;
this.fingerLength_mm = fingerLength;
this.fingerHeight_mm = fingerHeight_mm;
this.fingerOrientation = fingerOrientation;
}

/**
* Returns the width of the fingertip in mm. Returns the double of the {@link TwoFgFingertipData#fingertipOffset_mm}
* only when the fingertip is custom, since the offset is half of the overall width. Otherwise the width of the
* selected standard fingertip is returned.
* @return width of the fingertips in mm
*/
public double getBestFingertipWidth_mm() {
if (fingertipSelection.isCustom()) {
return fingertipOffset_mm * 2;
}
return fingertipSelection.getFingertipWidth_mm();
}

/**
* Returns the offset of the fingertip in mm. Returns {@link TwoFgFingertipData#fingertipOffset_mm} when the
* fingertip is custom, otherwise the offset of the selected standard fingertip.
* @return offset of the fingertip in mm
*/
public double getBestFingertipOffset_mm() {
if (fingertipSelection.isCustom()) {
return fingertipOffset_mm;
}
return fingertipSelection.getFingertipOffset_mm();
}

public double getFingerHeight_mm() {
return fingerHeight_mm;
}

public double fingerLength_mm() {
return fingerLength_mm;
}
}
