/*
 * Describes the radian, the SI angle unit, so its ratio to SI is exactly one and values in radians
 * pass through conversion unchanged. It is system-neutral and rounds to two decimals.
 */
package com.valrovio.shared.impl.units.angle;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * The radian unit of angular displacement.
 */
class Radian extends AbstractUnit
{
    @Override public double getRatioUnitToSi()
    {
        return 1.0;
    }

    @Override public UnitSystem getUnitSystem()
    {
        // Neutral, like the degree, so angles are not tied to the imperial or metric system.
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation()
    {
        return "rad";
    }

    @Override
    public String getName()
    {
        return "radians";
    }

    @Override
    public int getDefaultRoundingDecimals()
    {
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup()
    {
        return Angle.GROUP;
    }
}
