/*
 * Decodes an integer device status into connected, busy, grip and force-grip flags once, at
 * construction. The constant -1 means not connected and leaves the other three flags false.
 */
package com.valrovio.shared.impl.packages.tfg.data;

import com.valrovio.shared.libraries.general.U;

public class TfgStatus {

    private boolean connected = false;
    private boolean busy = false;
    private boolean grip = false;

    private boolean force_grip;

    public static final int TFG_STATUS_NOT_CONNECTED = -1;

    public TfgStatus(int status) {
        connected = status != TFG_STATUS_NOT_CONNECTED;

        if (connected) {
            // Bit positions 0, 1 and 2 match the layout noted below the class.
            busy = U.getFlag(status, 0);
            grip = U.getFlag(status, 1);
            force_grip = U.getFlag(status, 2);

        }
    }

    public TfgStatus(Integer status) {
        // A null status is treated as not connected instead of being unboxed, which would throw a
        // NullPointerException.
        this(status != null ? status : TFG_STATUS_NOT_CONNECTED);
    }

    public boolean connected() {
        return connected;
    }

    public boolean busy() {
        return busy;
    }

    public boolean grip() {
        return grip;
    }

    public boolean isForce_grip() {
        return force_grip;
    }
}

//    Bit 0  : device active       (busy)
//    Bit 1  : grip executed       (detected)
//    Bit 2  : force grip executed (detected)
