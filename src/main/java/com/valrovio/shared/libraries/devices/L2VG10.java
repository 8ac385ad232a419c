package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

/**
 * All values are constant. The COG sits 0.015 off-axis in x while the TCP lies on the z axis.
 */
public class L2VG10 implements IPhysicalTool {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.105, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 1.62;
	}

	@Override
	public String getCOG() {
		return "p[0.015, 0.0, 0.054, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.vg10");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(0, 3, 2);
	}

}
