/*
 * Two finger mounting directions, each tied to an integer index (inward 1, outward 2). Either one
 * can be obtained from that index or from a boolean outward flag.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public enum TwoFgFingerFacingDirection {
FINGERS_FACE_INWARD(1), FINGERS_FACE_OUTWARD(2);

private final int fingerFacingDirectionIndex;

TwoFgFingerFacingDirection(int facingIndex) {
this.fingerFacingDirectionIndex = facingIndex;
}

public int getFingerFacingDirectionIndex() {
return this.fingerFacingDirectionIndex;
}

public boolean isFacingOutwards() {
return this == TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD;
}

/**
 * Overloads the enum's name-based valueOf. It searches both constants by index, so any index other
 * than 1 or 2 throws IllegalArgumentException.
 */
public static TwoFgFingerFacingDirection valueOf(int fingerFacingIndex) {
for (TwoFgFingerFacingDirection m : TwoFgFingerFacingDirection.values()) {
if (m.getFingerFacingDirectionIndex() == fingerFacingIndex) {
return m;
}
}
throw new IllegalArgumentException("No such finger facing index =" + fingerFacingIndex);
}

public static TwoFgFingerFacingDirection getOutwardOrientation(boolean fingerOrientationOutward) {
return fingerOrientationOutward ? TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD : TwoFgFingerFacingDirection.FINGERS_FACE_INWARD;
}
}
