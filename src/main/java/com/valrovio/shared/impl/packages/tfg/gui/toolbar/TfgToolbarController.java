/*
 * Provides static helpers that the toolbar view uses to drive a TFG gripper at a given tool index.
 * Grip limits come from the Tfg15GripperSetup singleton: getLimits chooses the external or the
 * internal range, getDiameterValueClamped bounds a diameter to that range, and openGripper and
 * closeGripper move to the raw maximum or minimum. moveGripper reports a failure with a dialog and
 * a return of -1, while stopGripper reports a failure by throwing TfgRpcException.
 */
package com.valrovio.shared.impl.packages.tfg.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.limits.tfg15.Tfg15Limits;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

public class TfgToolbarController extends ToolbarController {

    /**
     * Returns {min, max}: the external grip range when extgrip is true, otherwise the internal
     * range. The values come from getCachedLimits.
     */
    public static double[] getLimits(int toolIndex, boolean extgrip) throws TfgRpcException {
        Tfg15GripperSetup data = Tfg15GripperSetup.getInstance();
        Tfg15Limits limits = data.getCachedLimits(toolIndex);

        double min, max;
        if (extgrip) {
            min = limits.getExtGripMin();
            max = limits.getExtGripMax();
        } else {
            min = limits.getIntGripMin();
            max = limits.getIntGripMax();
        }

        return new double[]{min, max};
    }

    /**
     * Example with limits {10, 85}: 90 becomes 85, 5 becomes 10, and 40 stays 40. The max test
     * runs first, so a value above max always returns max.
     */
    public static double getDiameterValueClamped(double val, boolean extgrip, int toolIndex) throws TfgRpcException { // diameter in mm
        double[] limits = getLimits(toolIndex, extgrip);
        double min = limits[0];
        double max = limits[1];

        double finalDiameter = val;
        if (val > max) {
            finalDiameter = max;
        } else if (val < min) {
            finalDiameter = min;
        }

        return finalDiameter;
    }

    /**
     * Reads limits through getLimits rather than getCachedLimits and passes the raw maximum to
     * moveGripper, returning its result unchanged.
     */
    public static int openGripper(int toolIndex) throws TfgRpcException {
        Tfg15Limits limits = Tfg15GripperSetup.getInstance().getLimits(toolIndex);
        return moveGripper(toolIndex, limits.getRawMax());
    }

    /**
     * Same as openGripper, but the target is the raw minimum.
     */
    public static int closeGripper(int toolIndex) throws TfgRpcException {
        Tfg15Limits limits = Tfg15GripperSetup.getInstance().getLimits(toolIndex);
        return moveGripper(toolIndex, limits.getRawMin());
    }

    /**
     * A null or negative RPC result counts as failure: the device-unavailable dialog is shown and
     * -1 is returned. A non-negative value passes through. This method never throws
     * TfgRpcException.
     */
    public static int moveGripper(int toolIndex, double width) { // width in mm
        Integer ret = TfgRpc.get().tfg_move(toolIndex, width);
        if (ret != null && ret >= 0) {
            return ret;
        }
        DeviceUnavailableDialog.show();
        return -1;
    }

    /**
     * Uses the same success rule as moveGripper, but a failure throws instead of showing a dialog.
     * The message includes the returned value, which may print as null.
     */
    public static void stopGripper(int toolIndex) throws TfgRpcException {
        Integer ret = TfgRpc.get().tfg_stop(toolIndex);
        if (ret != null && ret >= 0) {
            return;
        }
        throw new TfgRpcException("tfg_stop: returned " + ret);
    }

}
