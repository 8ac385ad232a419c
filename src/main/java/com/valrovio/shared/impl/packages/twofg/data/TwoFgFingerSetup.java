/*
 * Mutable holder of one gripper's finger length and height, fingertip offset, orientation and
 * width ranges, as returned by the finger setup remote call.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public class TwoFgFingerSetup {
public  double fingerLength;
public  double fingerHeight;
public  TwoFgFingerFacingDirection fingerOrientation;
public  boolean fingerOrientationOutward;
public  double fingertipOffset;
public  double minExternalWidth;
public  double maxExternalWidth;
public  double minInternalWidth;
public  double maxInternalWidth;

}
