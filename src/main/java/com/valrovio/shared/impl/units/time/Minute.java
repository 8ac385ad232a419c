/*
 * Defines the minute as a time unit with ratio 60, sixty times Second's ratio of 1. It is grouped
 * under Time.GROUP and neutral to measurement systems.
 */
package com.valrovio.shared.impl.units.time;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Minute extends AbstractUnit {

    @Override
    public double getRatioUnitToSi () {
        // Hour's 3600 is 60 × this value, which keeps the time ratios consistent with one another.
        return 60;
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation () {
        return "min";
    }

    @Override
    public String getName () {
        return "minutes";
    }

    @Override
    public UnitGroup getUnitGroup () {
        return Time.GROUP;
    }
    
    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }
    
}
