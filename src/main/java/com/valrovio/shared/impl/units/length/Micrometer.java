/*
 * Describes the micrometer as a metric length unit in Length.GROUP with SI ratio 1E-6,
 * abbreviation "mum", name "micrometers" and zero rounding decimals; outside the package it is
 * Length.MICROMETER.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Micrometer extends AbstractUnit{

    @Override
    public double getRatioUnitToSi() {
        return 1E-6;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }

    @Override
    public String getAbbreviation() {
        return "mum";
    }

    @Override
    public String getName() {
        return "micrometers";
    }

    /**
     * Zero decimals, the fewest of any length unit here, against four for Meter.
     */
    @Override
    public int getDefaultRoundingDecimals() {
        return 0;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Length.GROUP;
    }

}
