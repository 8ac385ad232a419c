/*
 * Describes degrees per second squared by taking the degree's SI ratio, abbreviation and name and
 * appending the per-second-squared text. This gives "&deg;/s&sup2;" and "degrees per second
 * squared".
 */
package com.valrovio.shared.impl.units.angularacceleration;

import com.valrovio.shared.impl.units.Units.StringConstants;
import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * The degrees per seconds squared unit.
 */
class DegreePerSecondSquared extends AbstractUnit
{
    Unit base = Angle.DEGREE;

    @Override public double getRatioUnitToSi()
    {
        // Reuses the degree's pi over 180, so 90 degrees per second squared becomes about 1.5708
        // radians per second squared; the time part needs no scaling.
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

    @Override public UnitGroup getUnitGroup()
    {
        return AngularAcceleration.GROUP;
    }

    @Override
    public int getDefaultRoundingDecimals()
    {
        return 1;
    }

    @Override public UnitSystem getUnitSystem()
    {
        return UnitSystem.NEUTRAL;
    }
}
