/*
 * Describes meter per second squared in terms of the meter length unit, reusing its ratio,
 * abbreviation, name and rounding and appending the per-second-squared text. It reports the
 * acceleration group and the metric system.
 */
package com.valrovio.shared.impl.units.acceleration;

import com.valrovio.shared.impl.units.Units.StringConstants;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * The meter per seconds squared unit.
 */
class MeterPerSecondSquared extends AbstractUnit
{
    Unit base = Length.METER;

    @Override public double getRatioUnitToSi()
    {
        // The SI acceleration unit is the meter per second squared, so this equals whatever ratio
        // the meter reports for length.
        return base.getRatioUnitToSi();
    }

    @Override
    public String getAbbreviation()
    {
        return base.getAbbreviation() + StringConstants.DIVIDED_BY_SECONDS_SQUARED;
    }

    @Override public String getName()
    {
        return base.getName() + StringConstants.PER_SECOND_SQUARED;
    }

    @Override public int getDefaultRoundingDecimals()
    {
        return base.getDefaultRoundingDecimals();
    }

    @Override public UnitGroup getUnitGroup()
    {
        return Acceleration.GROUP;
    }

    @Override public UnitSystem getUnitSystem()
    {
        return UnitSystem.METRIC;
    }
}
