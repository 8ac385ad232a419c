/*
 * Constant data for the devices.qcio entry: a TCP offset of 0.0196 along z, the COG at z 0.007, a
 * mass of 0.093, and a new default RtdeRegisters on each call.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L1IOQC implements IPhysicalDevice {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.0196, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 0.093;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.0, 0.007, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.qcio");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters();
	}

}
