/*
 * Tool whose static TCP z adds the pad thickness from the install controller's sdr data to a fixed
 * body thickness. All other values are constants.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2SDR10 implements IPhysicalTool {

	/**
	 * Mutable static shared by every instance; changing it moves every L2SDR10 static TCP.
	 */
	static double sdrThickness = 0.077;

	@Override
	public String getTCPStatic() {
		// Read on each call. Example: a 0.01 pad gives about 0.087.
		final double padThickness = InstallController.getInstance().sdrInstallData.getSdrInstallPad();
		return "p[0.0, 0.0, " + (sdrThickness + padThickness) + ", 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 1.18;
	}

	@Override
	public String getCOG() {
		return "p[0.014, 0.0, 0.035, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.sander");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(5, 5, 3);
	}

}
