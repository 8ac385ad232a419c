/*
 * Lazily creates one shared VacuumConversion from the robot's localization unit type. IMPERIAL
 * selects inches of mercury, and anything else selects kilopascals, with a log line for
 * unrecognized types. Synchronization keeps concurrent first calls to one instance, and the unit
 * type is read only once.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.system.localization.UnitType;

public class VacuumConversionFactory {
	private static VacuumConversion vacuumConversion;

	public static synchronized VacuumConversion getInstance() {
		if (vacuumConversion == null) {
			final UnitType unitType = URCapAPIFacade.getSystemAPI().getSystemSettings().getLocalization().getUnitType();
			switch (unitType) {
			case IMPERIAL:
				vacuumConversion = new VacuumInchMercury();
				break;
			case METRIC:
				vacuumConversion = new VacuumKiloPascal();
				break;
			default:
				Common.log("Unrecognized UnitType " + unitType + ", will use METRIC instead");
				vacuumConversion = new VacuumKiloPascal();
				break;
			}
		}
		return vacuumConversion;
	}
}
