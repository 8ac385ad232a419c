/*
 * Describes the degree as an angle unit tied to no specific measurement system, with an HTML
 * entity as its abbreviation and one rounding decimal.
 */
package com.valrovio.shared.impl.units.angle;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * The degrees unit.
 */
class Degree extends AbstractUnit
{
    @Override public double getRatioUnitToSi()
    {
        // Multiplying degrees by this gives radians, for example 180 degrees times pi over 180 is
        // pi, about 3.1416.
        return Math.PI / 180.0;
    }

    @Override public UnitSystem getUnitSystem()
    {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation()
    {
        return "&deg;";
    }

    @Override
    public String getName()
    {
        return "degrees";
    }

    @Override
    public int getDefaultRoundingDecimals()
    {
        return 1;
    }

    @Override
    public UnitGroup getUnitGroup()
    {
        return Angle.GROUP;
    }
}
