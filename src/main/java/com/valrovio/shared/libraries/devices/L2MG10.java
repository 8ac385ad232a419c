/*
 * Tool whose static TCP adds a finger height, read over MagneticGripperRpc for the stored gripper
 * index, to a fixed 0.0802 z offset. Every other property is a constant.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2MG10 implements IPhysicalTool {

	private final int index;

	public L2MG10(final int index) {
		this.index = index;
	}

	@Override
	public String getTCPStatic() {
		// The height is queried anew on each call, and the sum is concatenated exactly as
		// Double.toString prints it.
		final double zOffset = 0.0802 + getFingerHeight(index);
		return "p[0.0, 0.0, " + zOffset + ", 0.0, 0.0, 0.0]";
	}

	private static double getFingerHeight(final int index) {
		// Starting at -1 means a thrown query leaves a negative value for the check below.
		double fingerHeight = -1.0;
		final MagneticGripperRpc mgRpc = new MagneticGripperRpc();

		try {
			fingerHeight = mgRpc.mg_get_finger_height_mm(index);
		} catch (final MagneticGripperRpcException e) {
			Log.severe("L2MG10 mg_get_finger_height_mm query failed");
		}

		// This check catches both a failed query and a negative reply, logging and using 0.0, so
		// the TCP falls back to 0.0802.
		if (fingerHeight < 0) {
			Log.severe("Could not get finger height for gripper " + index + " value set to default of 0mm");
			fingerHeight = 0.0;
		}

		return fingerHeight;
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 0.85;
	}

	@Override
	public String getCOG() {
		return "p[0.000, 0.000, 0.05, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.mg10");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(7, 4, 0);
	}

}
