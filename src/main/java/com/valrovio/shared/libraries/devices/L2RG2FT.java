package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

/**
 * Takes no index. Every expression reads the single rg2ft_mounting_angle, so only one RG2-FT is
 * addressed.
 */
public class L2RG2FT implements IPhysicalTool {

	@Override
	public String getTCPStatic() { // the static pTCP for the RG2-FT tool
		return "rg2ft_mount_tcp(rg2ft_mounting_angle)";
	}

	@Override
	public String getTCPDynamic() { // returns dynamic pTCP for the RG2-FT gripper
		return "rg2ft_tcp_dynamic_get()";
	}

	@Override
	public double getMass() { // the mass of the RG2-FT tool
		return 0.98;
	}

	@Override
	public String getCOG() { // returns the value of the COG for the RG2-FT, which depends on the mounting angle
		return "rg2ft_mount_cog(rg2ft_mounting_angle)";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.rg2ft");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(2, 5, 15);
	}

}
