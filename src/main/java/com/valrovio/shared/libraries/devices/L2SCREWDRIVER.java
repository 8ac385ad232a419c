/*
 * Constant tool data whose static TCP, unlike the other tools here, is offset in x (0.153) as well
 * as z (0.082) and has 1.5708 as its fifth value. The mass is 2.413 and it claims RtdeRegisters(4,
 * 3, 3).
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2SCREWDRIVER implements IPhysicalTool {

	@Override
	public String getTCPStatic() {
		return "p[0.153, 0.0, 0.082, 0.0, 1.5708, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 2.413;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.004, 0.050, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.screwdriver");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(4, 3, 3);
	}

}
