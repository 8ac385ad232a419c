/*
 * Constant physical data for a device with two TCP poses. getTCPStatic gives one, and the second
 * mirrors it with x and the fifth and sixth values negated.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L1DQC implements IPhysicalDevice {

	@Override
	public String getTCPStatic() {
		return "p[-0.04644, 0.0, 0.06381, 0.815484, -0.815484, -1.41246]";
	}

	@Override
	public double getMass() {
		return 0.41;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.0, 0.040, 0.0, 0.0, 0.0]";
	}

	/**
	 * Not declared in IPhysicalDevice, so callers need an L1DQC reference to reach it.
	 */
	public String getTCPSecondary() {
		return "p[0.04644, 0.0, 0.06381, 0.815484, 0.815484, 1.41246]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.dualqc");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters();
	}

}
