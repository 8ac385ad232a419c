/*
 * Decodes an integer status word from the RG gripper into boolean flags. The value -1, or null
 * through the Integer constructor, means not connected and leaves every flag false. Otherwise
 * U.getFlag reads positions 0 to 6 into busy, grip, two pairs of safety pushed and triggered
 * flags, and a system error flag. shouldRestart combines these flags into one decision.
 */
package com.valrovio.shared.impl.packages.rg.data;

import com.valrovio.shared.libraries.general.U;

public class RgStatus {

    private boolean connected = false;
    private boolean busy = false;
    private boolean grip = false;
    /**
     * Index 0 of both safety arrays is read from positions 2 and 3, and index 1 from positions 4
     * and 5.
     */
    private boolean[] safetyPushed = new boolean[2];
    private boolean[] safetyTriggered = new boolean[2];
    private boolean safetySystemError = false;

    public static final int RG_STATUS_NOT_CONNECTED = -1;

    public RgStatus(int status) {

        connected = status != RG_STATUS_NOT_CONNECTED;

        if (connected) {

            busy = U.getFlag(status, 0);
            grip = U.getFlag(status, 1);
            safetyPushed[0] = U.getFlag(status, 2);
            safetyTriggered[0] = U.getFlag(status, 3);
            safetyPushed[1] = U.getFlag(status, 4);
            safetyTriggered[1] = U.getFlag(status, 5);
            safetySystemError = U.getFlag(status, 6);
        }
    }

	public RgStatus(Integer status) {

		// A null status becomes the not-connected value, so every flag stays false.
		this(status != null ? status : RG_STATUS_NOT_CONNECTED);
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

    public boolean safetyPushed(int i) {

        // i must be 0 or 1, and any other value throws ArrayIndexOutOfBoundsException.
        return safetyPushed[i];
    }

    public boolean safetyTriggered(int i) {

        return safetyTriggered[i];
    }

    public boolean safetyPushed() {
        for(boolean b : safetyPushed) {
            if(b) return true;
        }
        return false;
    }

    public boolean safetyTriggered() {
        for(boolean b : safetyTriggered) {
            // return true if at least one is triggered.
            if(b) return true;
        }

        // no safety is triggered.
        return false;
    }

    public boolean safetySystemError() {

        return safetySystemError;
    }

    public boolean shouldRestart() {
        // Restart when there is a system error, or when a safety is triggered and none is pushed.
        // For example, triggered[0] true with both pushed flags false gives true, but if either
        // pushed flag is true the result is false.
        if(safetySystemError()) return true;

        if(safetyTriggered() && !safetyPushed()) return true;

        return false;
    }

}
