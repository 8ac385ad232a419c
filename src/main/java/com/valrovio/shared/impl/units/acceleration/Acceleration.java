/*
 * Defines the acceleration unit group as a single instance along with three acceleration units. It
 * picks which unit is the default for the imperial, metric and SI systems.
 */
package com.valrovio.shared.impl.units.acceleration;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

/**
 * The group of units of acceleration.
 */
public class Acceleration extends AbstractUnitGroup
{
    /**
     * Declared before the units, so it already exists when each unit is constructed; the units
     * only read it when their getUnitGroup is called.
     */
    public static final UnitGroup GROUP = new Acceleration();

    public static final Unit METER_PER_SECOND_SQUARED = new MeterPerSecondSquared();
    public static final Unit MILLIMETER_PER_SECOND_SQUARED = new MillimeterPerSecondSquared();
    public static final Unit INCH_PER_SECOND_SQUARED = new InchPerSecondSquared();

    private Acceleration()
    {
        // NOP
    }

    @Override
    public Unit getDefaultImperial()
    {
        return INCH_PER_SECOND_SQUARED;
    }

    @Override
    public Unit getDefaultMetric()
    {
        return MILLIMETER_PER_SECOND_SQUARED;
    }

    @Override
    public Unit getDefaultSi()
    {
        return METER_PER_SECOND_SQUARED;
    }
}
