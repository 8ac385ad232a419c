/*
 * Describes the meter, the SI base of Length.GROUP: its ratio of 1.0 means a value in meters is
 * already in SI, with metric system, abbreviation "m" and four rounding decimals.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Meter extends AbstractUnit{

    @Override
    public double getRatioUnitToSi() {
        return 1.0;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }

    @Override
    public String getAbbreviation() {
        return "m";
    }

    @Override
    public String getName() {
        return "meters";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 4;
    }

    /**
     * Length.GROUP returns this unit's shared instance, Length.METER, from getDefaultSi().
     */
    @Override
    public UnitGroup getUnitGroup() {
        return Length.GROUP;
    }

}
