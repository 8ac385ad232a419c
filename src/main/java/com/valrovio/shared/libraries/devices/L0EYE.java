/*
 * Reports eye device properties that depend on the mount type. getTCPStatic, getMass and getCOG
 * each build a new EyeRpc and query it separately, and only mount type 1 yields a small z offset
 * and a nonzero mass.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.packages.eye.functions.EyeRpc;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L0EYE implements IPhysicalDevice {

	@Override
	public String getTCPStatic() {
		Integer mountType = new EyeRpc().eye_get_mount_type();
		// A null result, or any type other than 1, falls to the all-zero pose.
		if (mountType != null && mountType == 1) {
			return "p[0.0, 0.0, 0.012, 0.0, 0.0, 0.0]";
		} else {
			return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
		}
	}

	@Override
	public double getMass() {
		Integer mountType = new EyeRpc().eye_get_mount_type();
		if (mountType != null && mountType == 1) {
			return 0.282;
		} else {
			return 0.0;
		}
	}

	@Override
	public String getCOG() {
		Integer mountType = new EyeRpc().eye_get_mount_type();
		if (mountType != null && mountType == 1) {
			return "p[0.0, 0.0, 0.004, 0.0, 0.0, 0.0]";
		} else {
			return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
		}
	}

	@Override
	public String getName() {
		return I18n.getString("devices.eye");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters();
	}

}
