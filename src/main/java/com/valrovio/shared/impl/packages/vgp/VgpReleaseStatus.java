package com.valrovio.shared.impl.packages.vgp;

/**
 * VGP Release Status.
 */
public enum VgpReleaseStatus {
    NOT_RELEASED, RELEASED_OK, RELEASED_FAIL;

    /**
     * Get item from enums with index.
     *
     * @param status
     *            Index Correct values should be in range 0 to 2.
     */
    public static VgpReleaseStatus valueOf(int status) {
        // The index is the ordinal, and anything outside 0..2 throws
        // ArrayIndexOutOfBoundsException. Reordering the constants changes the mapping.
        return values()[status];
    }

    /**
     * Getter for NOT_RELEASED.
     *
     * @return Is true for NOT_RELEASED.
     */
    public boolean isNotReleased() {
        return this == NOT_RELEASED;
    }
}
