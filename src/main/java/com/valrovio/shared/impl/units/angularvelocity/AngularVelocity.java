/*
 * Groups the two angular-velocity units, radians per second and degrees per second, as shared
 * constants behind one GROUP instance. Imperial and metric defaults both give degrees per second,
 * while the SI default gives radians per second.
 */
package com.valrovio.shared.impl.units.angularvelocity;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class AngularVelocity extends AbstractUnitGroup {

    /**
     * In static initialization order this is assigned before the unit constants, because it is
     * declared first.
     */
    public static final UnitGroup GROUP = new AngularVelocity();

    public static final Unit RADIAN_PER_SECOND = new RadianPerSecond();
    /**
     * Degrees per second is the default for two of the three systems, so it is shown more often
     * than the SI unit.
     */
    public static final Unit DEGREE_PER_SECOND = new DegreePerSecond();

    private AngularVelocity() { }


    @Override
    public Unit getDefaultImperial() {
        return DEGREE_PER_SECOND;
    }

    @Override
    public Unit getDefaultMetric() {
        return DEGREE_PER_SECOND;
    }

    @Override
    public Unit getDefaultSi() {
        return RADIAN_PER_SECOND;
    }

}
