/*
 * Describes inch per second squared by borrowing the inch's SI ratio, abbreviation and name from
 * the length group and adding the per-second-squared suffixes. Rounding, group and system are
 * fixed here rather than borrowed.
 */
package com.valrovio.shared.impl.units.acceleration;

import com.valrovio.shared.impl.units.Units.StringConstants;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * The inch per seconds squared unit.
 * <p>
 * TODO: Length GROUP/UNIT -> derive abbreviation, description,...?
 */
class InchPerSecondSquared extends AbstractUnit
{
    /**
     * Read when the unit is constructed, so Length is initialized by the time this unit exists.
     * The seconds-squared part adds no factor because the second is the SI time unit.
     */
    Unit base = Length.INCH;

    @Override public double getRatioUnitToSi()
    {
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

    /**
     * Fixed at two rather than taken from the inch.
     */
    @Override public int getDefaultRoundingDecimals()
    {
        return 2;
    }

    @Override public UnitGroup getUnitGroup()
    {
        return Acceleration.GROUP;
    }

    @Override public UnitSystem getUnitSystem()
    {
        return UnitSystem.IMPERIAL;
    }
}
