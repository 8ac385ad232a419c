/*
 * Defines the pound as a weight unit in the imperial system, shown as "lb" and rounded to one
 * decimal by default. To convert a value to SI it is multiplied by the ratio, so 2 lb gives
 * 0.90718474.
 */
package com.valrovio.shared.impl.units.weight;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * Pound
 */
class Pound extends AbstractUnit {

	@Override
	public double getRatioUnitToSi() {
		return 0.45359237;
	}

	@Override
	public UnitSystem getUnitSystem() {
		return UnitSystem.IMPERIAL;
	}

	@Override
	public String getAbbreviation() {
		return "lb";
	}

	@Override
	public String getName() {
		return "pounds";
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
