/*
 * Static helpers that the magnetic gripper toolbar calls to send commands and to poll for
 * calibration. Each call builds a fresh MagneticGripperRpc. For grip and release, an RPC failure
 * opens the device-unavailable dialog, a NullPointerException is logged, and both cases return -1.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

public class MagneticGripperToolbarController extends ToolbarController{
	
	
	/**
	 * Returns the value that mg_grip returns on success, and -1 if the call throws either caught
	 * exception.
	 */
	public static int grip(int toolIndex, int strengthPercent, boolean smartGrip) {
		try {
			MagneticGripperRpc mgRpc = new MagneticGripperRpc();
			return mgRpc.mg_grip(toolIndex, strengthPercent, smartGrip);
		} catch(NullPointerException e) {
			Log.warning("MagneticGripperToolbarController grip error: " + e.toString());
		} catch(MagneticGripperRpcException e) {
			DeviceUnavailableDialog.show();
		}
		// Reached only after a caught exception, so -1 marks a failed call.
		return -1;
	}

	/**
	 * Works the same way as grip but calls mg_release.
	 */
	public static int release(int toolIndex) {
		try {
			MagneticGripperRpc mgRpc = new MagneticGripperRpc();
			return mgRpc.mg_release(toolIndex); 
		} catch(NullPointerException e) {
			Log.warning("MagneticGripperToolbarController release error: " + e.toString());
		} catch(MagneticGripperRpcException e) {
			DeviceUnavailableDialog.show();
		}
		return -1;
	}
	
	public static boolean calibrationInProgress() {
		boolean calibTool0 = calibrationInProgress(0);
		boolean calibTool1 = calibrationInProgress(1);
		boolean calibTool2 = calibrationInProgress(2);
		// All three tool indices (0, 1 and 2) are queried before the OR, so three RPC calls are
		// made on every check.
		return calibTool0 || calibTool1 || calibTool2;
	}

	public static boolean calibrationInProgress(int toolIndex) {
		MagneticGripperRpc mgRpc = new MagneticGripperRpc();
		// Starts at 0, so a failed RPC is reported as not calibrating.
		int calibProgress = 0;
		try {
			calibProgress = mgRpc.mg_get_auto_calibrate_progress_percent(toolIndex);
		} catch (MagneticGripperRpcException e) {
			e.printStackTrace();
		}
		// Only values strictly between 0 and 100 count. For example, 0 and 100 give false and 45
		// gives true.
		boolean autoCalibrating = calibProgress > 0 && calibProgress < 100; 
		return autoCalibrating;
	}
}
