/*
 * Placeholder device reporting zero mass, all-zero TCP and COG pose strings, an empty name, and a
 * new default-constructed RtdeRegisters on every call.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L0EMPTY implements IPhysicalDevice {

	@Override
	public String getTCPStatic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 0.0;
	}

	@Override
	public String getCOG() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters();
	}

}
