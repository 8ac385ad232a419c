/*
 * Grip detection states, each with a two-bit flag that ImageSelector shifts into image-index bits
 * 2–3.
 */
package com.valrovio.shared.impl.packages.twofg.gui.imageread;

public enum GripDetectState {
    NO_GRIP(0b00),
    EXT_GRIP_DETECT(0b01),
    INT_GRIP_DETECT(0b10);

    private int flag;

    public int getFlag()
    {
        return flag;
    }

    GripDetectState(int flag)
    {
        this.flag = flag;
    }
}
