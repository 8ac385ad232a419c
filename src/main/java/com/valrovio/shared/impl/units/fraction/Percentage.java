/*
 * Percentage unit of Fraction.GROUP, abbreviated "%" and rounded to one decimal by default.
 */
package com.valrovio.shared.impl.units.fraction;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Percentage extends AbstractUnit {

    @Override
    public double getRatioUnitToSi() {
        // One percent is a hundredth of Decimal's 1.0, so 25 % lines up with 0.25 decimal.
        return 0.01;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation() {
        return "%";
    }

    @Override
    public String getName() {
        return "percentage";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Fraction.GROUP;
    }
}
