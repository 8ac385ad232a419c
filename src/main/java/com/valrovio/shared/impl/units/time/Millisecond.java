/*
 * Defines the millisecond as a time unit with ratio .001 against Second's 1. It is grouped under
 * Time.GROUP and neutral to measurement systems.
 */
package com.valrovio.shared.impl.units.time;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Millisecond extends AbstractUnit {

    @Override
    public double getRatioUnitToSi () {
        // A thousand milliseconds make one second: 1000 × .001 = 1.
        return .001;
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation () {
        return "ms";
    }

    @Override
    public String getName () {
        return "milliseconds";
    }

    @Override
    public UnitGroup getUnitGroup () {
        return Time.GROUP;
    }
    
    /**
     * Zero decimals, the only time unit whose default rounding has no fractional digits.
     */
    @Override
    public int getDefaultRoundingDecimals() {
        return 0;
    }
    
}
