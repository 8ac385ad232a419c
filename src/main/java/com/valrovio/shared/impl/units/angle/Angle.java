/*
 * Defines the angle unit group as a single instance with radian and degree units. Degrees are the
 * default for both imperial and metric, and radians for SI.
 */
package com.valrovio.shared.impl.units.angle;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

/**
 * Angle unit group.
 */
public class Angle extends AbstractUnitGroup
{
    public static final UnitGroup GROUP = new Angle();

    public static final Unit RADIAN = new Radian();
    public static final Unit DEGREE = new Degree();

    /**
     * Private so GROUP stays the only instance of this group.
     */
    private Angle()
    {
        // NOP, only GROUP instance
    }

    @Override public Unit getDefaultImperial()
    {
        return DEGREE;
    }

    @Override public Unit getDefaultMetric()
    {
        return DEGREE;
    }

    @Override public Unit getDefaultSi()
    {
        return RADIAN;
    }

}
