/*
 * Constant tool data: TCP 0.156 along z, an all-zero dynamic TCP, mass 1.150, COG at z 0.083, and
 * RtdeRegisters(6, 3, 3) built as a new object on each call.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2TFG15 implements IPhysicalTool {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.156, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 1.150;
	}

	@Override
	public String getCOG() {
		return "p[0.000, 0.000, 0.083, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.tfg15");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(6, 3, 3);
	}

}
