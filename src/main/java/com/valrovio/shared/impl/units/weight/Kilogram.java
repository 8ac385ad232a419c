/*
 * Defines the kilogram as a metric weight unit with abbreviation "kg", one default rounding
 * decimal and membership in the Weight group.
 */
package com.valrovio.shared.impl.units.weight;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * Kilogram
 */
class Kilogram extends AbstractUnit {

	@Override
	public double getRatioUnitToSi() {
		// A ratio of 1.0 means kilogram values are already in the SI unit and need no scaling.
		return 1.0;
	}

	@Override
	public UnitSystem getUnitSystem() {
		return UnitSystem.METRIC;
	}

	@Override
	public String getAbbreviation() {
		return "kg";
	}

	@Override
	public String getName() {
		return "kilograms";
	}

	@Override
	public int getDefaultRoundingDecimals() {
		return 1;
	}

	@Override
	public UnitGroup getUnitGroup() {
		return Weight.GROUP;
	}
}
