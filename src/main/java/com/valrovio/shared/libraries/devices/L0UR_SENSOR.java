/*
 * Sensor hardware with only a name and a register claim. It returns RtdeRegisters(1, 3, 6) on an
 * E-Series robot whose latest ToolChecker gets a zero count from FtProductResources, and default
 * registers otherwise.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L0UR_SENSOR implements IPhysicalHardware {

	@Override
	public String getName() {
		return I18n.getString("devices.uresensor");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		if (Common.isESeries()) {
			ToolChecker tc = ToolChecker.getLatest();
			// A null ToolChecker skips the count and falls through to the default.
			if (tc != null && FtProductResources.getCountOfOnRobotTypes(tc) == 0) {
				return new RtdeRegisters(1, 3, 6);
			}
		}

		return new RtdeRegisters();
	}

}
