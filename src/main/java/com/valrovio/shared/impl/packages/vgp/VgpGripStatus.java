package com.valrovio.shared.impl.packages.vgp;

/**
 * VGP Grip Status.
 */
public enum VgpGripStatus {
    NOT_GRIPPED, GRIP_DETECTED, REQUIRED_GRIP_TIMEOUT, GRIP_LOST;

    /**
     * Get item from enums with index.
     *
     * @param status
     *            Index of item Correct value should be in range 0 to 3
     * @return The status at that index
     */
    public static VgpGripStatus valueOf(int status) {
        // The index is the ordinal, and anything outside 0..3 throws
        // ArrayIndexOutOfBoundsException. Reordering the constants changes the mapping.
        return values()[status];
    }

    /**
     * Getter for GRIP_DETECTED
     *
     * @return true for GRIP_DETECTED
     */
    public boolean isGripDetected() {
        return this == GRIP_DETECTED;
    }
}
