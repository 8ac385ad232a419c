/*
 * Tool whose static TCP z is a fixed 0.089 base plus an offset picked by the tool id that the
 * install controller's SG data holds for this index. The dynamic TCP is a script call with the
 * index, and the name is a literal rather than an I18n lookup.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.data.SgInstallationData;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2SG implements IPhysicalTool {

	private final int index;

	public L2SG(final int index) {
		this.index = index;
	}

	@Override
	public String getTCPStatic() {
		final SgInstallationData sgData = InstallController.getInstance().sgData;

		final int sgToolId = sgData.getSGToolId(index);
		final double baseUnitStatic = 0.089;
		// Stays 0.0 for an unlisted id, so the TCP falls back to the base alone.
		double sgToolStatic = 0.0;

		// offset of the tool's TCP above the base unit, by tool id
		switch (sgToolId) {
		case 1:
			sgToolStatic = 0.0449;
			break;
		case 2:
			sgToolStatic = 0.0705;
			break;
		case 3:
			sgToolStatic = 0.0705;
			break;
		case 4:
			sgToolStatic = 0.0669;
			break;
		default:
			Common.log("Unsupported SG Tool ID: " + sgToolId);
			break;
		}

		// Example: id 2 or 3 gives 0.089 + 0.0705, about 0.1595.
		final double TCPStatic = baseUnitStatic + sgToolStatic;
		return "p[0.0, 0.0, " + TCPStatic + ", 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "sg_tcp_dynamic_get(" + index + ")";
	}

	@Override
	public double getMass() {
		return 1.01;
	}

	@Override
	public String getCOG() {
		return "p[-0.012, -0.005, 0.050, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return "SG";
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(3, 3, 3);
	}

}
