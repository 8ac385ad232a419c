/*
 * Constant tool data: TCP 0.179 along z with an all-zero dynamic TCP, mass 2.830 and COG at z
 * 0.113. It claims RtdeRegisters(5, 3, 2) rather than the default.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2GECKO implements IPhysicalTool {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.179, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 2.830;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.0, 0.113, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.gecko");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(5, 3, 2);
	}

}
