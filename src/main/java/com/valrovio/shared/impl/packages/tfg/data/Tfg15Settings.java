/*
 * Mutable holder for TFG15 finger geometry and grip direction, starting from fixed defaults; each
 * setter stores its value as given, with no range checks.
 */
package com.valrovio.shared.impl.packages.tfg.data;

public class Tfg15Settings {
    /**
     * Defaults are a fingertip offset of 6.75, a finger length of 49, mount position 3 and
     * external grip on.
     */
    private double fingertipOffset = 6.75;
    private double fingerLength = 49.;
    private int fingerMountPosition = 3;
    private boolean externalGrip = true;

    public double getFingertipOffset() {
        return fingertipOffset;
    }

    public void setFingertipOffset(double _fingertipOffset) {
        fingertipOffset = _fingertipOffset;
    }

    public double getFingerLength() {
        return fingerLength;
    }

    public void setFingerLength(double _fingerLength) {
        fingerLength = _fingerLength;
    }

    public int getFingerMountPosition() {
        return fingerMountPosition;
    }

    public void setFingerMountPosition(int _fingerMountPosition) {
        fingerMountPosition = _fingerMountPosition;
    }

    public boolean isExternalGrip() {
        return externalGrip;
    }

    public void setExternalGrip(boolean ext) {
        externalGrip = ext;
    }
}
