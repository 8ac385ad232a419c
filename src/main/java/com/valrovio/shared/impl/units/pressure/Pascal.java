/*
 * Describes the pascal, the SI default of Pressure.GROUP, with abbreviation "Pa", name "pascals"
 * and zero rounding decimals; outside the package it is Pressure.PA.
 */
package com.valrovio.shared.impl.units.pressure;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Pascal extends AbstractUnit{

    /**
     * Ratio 1, so a value in pascals is already the group's SI value.
     */
    @Override
    public double getRatioUnitToSi() {
        return 1;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }

    @Override
    public String getAbbreviation() {
        return "Pa";
    }

    @Override
    public String getName() {
        return "pascals";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 0;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Pressure.GROUP;
    }

}
