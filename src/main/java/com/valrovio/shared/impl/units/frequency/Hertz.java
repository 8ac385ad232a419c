/*
 * Describes hertz, the only frequency unit: an SI ratio of 1.0, two rounding decimals,
 * abbreviation "Hz", and a link back to Frequency.GROUP; code outside the package reaches it as
 * Frequency.HERTZ.
 */
package com.valrovio.shared.impl.units.frequency;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Hertz extends AbstractUnit{

    @Override
    public double getRatioUnitToSi() {
        return 1.0;
    }

    /**
     * NEUTRAL rather than METRIC or IMPERIAL, which fits its role as every default of Frequency.
     */
    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation() {
        return "Hz";
    }

    @Override
    public String getName() {
        return "hertz";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Frequency.GROUP;
    }

}
