/*
 * Same name, 0.35 mass and RtdeRegisters(1, 3, 6) as L1HEX_V2, but the TCP sits higher at z 0.050
 * and the COG gains a z of 0.020.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L1HEX_V3 implements IPhysicalDevice {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.050, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.005, 0.020, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 0.35;
	}

	@Override
	public String getName() {
		return I18n.getString("devices.hex");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(1, 3, 6);
	}

}
