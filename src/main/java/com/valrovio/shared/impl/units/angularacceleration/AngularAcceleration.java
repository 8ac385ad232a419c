/*
 * Defines the angular acceleration group as a single instance with degree-per-second-squared and
 * radian-per-second-squared units. Degrees per second squared are the default for imperial and
 * metric, and radians per second squared for SI.
 */
package com.valrovio.shared.impl.units.angularacceleration;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

/**
 * Angular acceleration unit group.
 */
public class AngularAcceleration extends AbstractUnitGroup
{
    /**
     * Created before the two units below, which read it only when their getUnitGroup is called.
     */
    public static final UnitGroup GROUP = new AngularAcceleration();

    public static final Unit DEGREE_PER_SECOND_SQUARED = new DegreePerSecondSquared();
    public static final Unit RADIAN_PER_SECOND_SQUARED = new RadianPerSecondSquared();

    private AngularAcceleration()
    {
        // NOP, only GROUP instance
    }

    @Override public Unit getDefaultImperial()
    {
        return DEGREE_PER_SECOND_SQUARED;
    }

    @Override public Unit getDefaultMetric()
    {
        return DEGREE_PER_SECOND_SQUARED;
    }

    @Override public Unit getDefaultSi()
    {
        return RADIAN_PER_SECOND_SQUARED;
    }

}
