package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2RG2 implements IPhysicalTool {

	private final int index;

	public L2RG2(final int index) {
		this.index = index;
	}

	@Override
	public String getTCPStatic() { // the static pTCP for the RG2 tool
		// Returns script text, not a pose. The index picks an entry of rg_mounting_angle_arr, so
		// it must be valid where the script runs.
		return "rg_mount_tcp(rg_mounting_angle_arr[" + index + "])";
	}

	@Override
	public String getTCPDynamic() { // returns dynamic pTCP for the RG2 gripper
		// Script call built with this index; no value is computed in Java.
		return "rg_tcp_dynamic_get(" + index + ")";
	}

	@Override
	public double getMass() { // the mass of the RG2 tool
		return 0.780;
	}

	@Override
	public String getCOG() { // returns the value of the COG for the RG2, which depends on the mounting angle
		return "rg_mount_cog(rg_mounting_angle_arr[" + index + "])";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.rg2");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(7, 3, 3);
	}

}
