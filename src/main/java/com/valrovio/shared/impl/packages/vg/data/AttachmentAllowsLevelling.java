/*
 * A two-value flag saying whether an attachment rules levelling out or may allow it.
 */
package com.valrovio.shared.impl.packages.vg.data;

public enum AttachmentAllowsLevelling {
    IMPOSSIBLE,
    MAY_BE_POSSIBLE;
}
