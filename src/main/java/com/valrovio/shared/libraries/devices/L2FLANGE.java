/*
 * Tool-side part reported as an IPhysicalTool with constant values: TCP 0.017 along z, an all-zero
 * dynamic TCP, mass 0.140, COG at z 0.002 and default registers.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2FLANGE implements IPhysicalTool {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.017, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 0.140;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.0, 0.002, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.qctoolside");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters();
	}

}
