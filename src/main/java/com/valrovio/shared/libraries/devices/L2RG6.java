/*
 * The poses are script expressions built from the stored index, not numbers. The static TCP and
 * COG pass the mounting-angle entry plus False, and the dynamic TCP calls rg_tcp_dynamic_get.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2RG6 implements IPhysicalTool {

	private final int index;

	public L2RG6(final int index) {
		this.index = index;
	}

	@Override
	public String getTCPStatic() {
		// Example: index 1 gives rg_mount_tcp(rg_mounting_angle_arr[1], False).
		return "rg_mount_tcp(rg_mounting_angle_arr[" + index + "], False)";
	}

	@Override
	public String getTCPDynamic() {
		return "rg_tcp_dynamic_get(" + index + ")";
	}

	@Override
	public double getMass() {
		return 1.250;
	}

	@Override
	public String getCOG() {
		return "rg_mount_cog(rg_mounting_angle_arr[" + index + "], False)";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.rg6");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(7, 3, 3);
	}

}
