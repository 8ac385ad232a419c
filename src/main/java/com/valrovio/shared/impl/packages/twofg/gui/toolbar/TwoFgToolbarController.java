/*
 * Static gripper actions behind the toolbar: reading width limits, clamping a width, and opening,
 * closing, moving and stopping a gripper by tool index through the RPC client. Open and close are
 * moves to the external grip maximum and minimum width. Every move clamps its force first and uses
 * a fixed speed. A failed move shows a device-unavailable popup and returns -1, while a failed
 * stop throws TwoFgRpcException.
 */
package com.valrovio.shared.impl.packages.twofg.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgLimits;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ToolbarController;
import com.valrovio.shared.libraries.packages.DeviceType;

public class TwoFgToolbarController extends ToolbarController {

	/**
	 * Speed passed on every move call; callers cannot change it.
	 */
	private static final int MOVE_DEFAULT_SPEED = 10;
	
	
    /*
     * Return the minimum and maximum width of the external or internal grip
     */
    public static double[] getLimits(int toolIndex, boolean extgrip) throws TwoFgRpcException {
        TwoFgGripperSetup data = TwoFgGripperSetup.getInstance();
        // Reads the cached limits, unlike openGripper and closeGripper, which call getLimits.
        TwoFgLimits limits = data.getCachedLimits(toolIndex);

        double min, max;
        if (extgrip) {
            min = limits.getExtGripMin();
            max = limits.getExtGripMax();
        } else {
            min = limits.getIntGripMin();
            max = limits.getIntGripMax();
        }

        return new double[] {min, max};
    }

    /*
     * Given a width in mm, return it bounded by the smallest and
     * largest width the active grip has.
     * The smallest or largest value will be returned depending on whether
     * width is smaller or greater than these values respectively.
     */
    public static double getWidthValueClamped(double width_mm, boolean extGrip, int toolIndex) throws TwoFgRpcException {
        ToolChecker tc;
        DeviceType active;

        // Both checks run before any limits are read, so a missing or non-gripper tool fails with
        // an exception instead of being clamped.
        if (!ToolChecker.isLatestActive())
            throw new TwoFgRpcException("Latest not active");

        tc = ToolChecker.getLatest();

        active = TwoFgCommon.getActiveDeviceType(tc, toolIndex);
        if (active == null || !ProductUtilities.containsMatchingDeviceType(active, TwoFgProductResources.GRIPPER_TYPES))
            throw new TwoFgRpcException("Bad active type");

        double[] limits = getLimits(toolIndex, extGrip);
        double minWidth_mm = limits[0];
        double maxWidth_mm = limits[1];

        // Example: with limits of 20 to 75, a width of 80 gives 75, 10 gives 20, and 40 stays
        // unchanged.
        if (width_mm > maxWidth_mm) {
            width_mm = maxWidth_mm;
        } else if (width_mm < minWidth_mm) {
            width_mm = minWidth_mm;
        }

        return width_mm;
    }

    
    public static int openGripper(int index, double force) throws TwoFgRpcException {
        TwoFgGripperSetup data = TwoFgGripperSetup.getInstance();
        TwoFgLimits limits = data.getLimits(index);

        // Opening always targets the external grip maximum width, and there is no internal-grip
        // variant.
        return moveGripper(index, limits.getExtGripMax(), force);
    }

    public static int closeGripper(int index, double force) throws TwoFgRpcException {
        TwoFgGripperSetup data = TwoFgGripperSetup.getInstance();
        TwoFgLimits limits = data.getLimits(index);

        return moveGripper(index, limits.getExtGripMin(), force);
    }

    public static int moveGripper(int index, double width_mm, double force) throws TwoFgRpcException {
    	double clampedForce = TwoFgCommon.getForceValueClamped(force, index); 
        // Force is rounded to the nearest int after clamping, so 20.5 becomes 21, while the width
        // is sent as given, without clamping.
        Integer val = TwoFgRpc.get().twofg_grip_external(index, width_mm, (int)Math.round(clampedForce), MOVE_DEFAULT_SPEED);
        
        // A null or negative reply counts as a failure, so the popup is shown and -1 is returned
        // instead of an exception being thrown.
        if(val != null && val >= 0)
        	return val;
        else {
        	DeviceUnavailableDialog.show();
        	return -1;
        }
    }

    public static void stopGripper(int index) throws TwoFgRpcException {
        Integer val = TwoFgRpc.get().twofg_stop(index);
        if(val == null || val < 0){
            throw new TwoFgRpcException("twofg_stop: returned " + val);
        }
    }
}
