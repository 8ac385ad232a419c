/*
 * Reads the robot's unit system once, when the class is initialized, and maps it to a length unit:
 * metric gives millimetres and imperial gives inches.
 */
package com.valrovio.shared.libraries.localization;

import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.system.localization.UnitType;
import com.ur.urcap.api.domain.value.simple.Length;

public class LocalUnit 
{

	public static UnitType getUnitType()
	{
		return unitType;
	}
	
	public static Length.Unit getLengthUnit()
	{
		switch(unitType)
		{
		case METRIC:
			return Length.Unit.MM;
		case IMPERIAL:
			return Length.Unit.IN;
		default:
			Common.log("Unknown unit type: " + (unitType != null ? unitType.name() : "null"));
			// Callers must handle null for any other unit type.
			return null;
		}
	}
	
	/**
	 * Fetched once in the static initializer, so later changes to the setting are not seen.
	 */
	private static final UnitType unitType = URCapAPIFacade.getSystemAPI().getSystemSettings().getLocalization().getUnitType();
}
