/*
 * Groups the three velocity units as shared singletons and picks a different default per system:
 * inches per second for imperial, millimetres per second for metric and metres per second for SI.
 */
package com.valrovio.shared.impl.units.velocity;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Velocity extends AbstractUnitGroup {

    
    public static final UnitGroup GROUP = new Velocity();
    
    public static final Unit METER_PER_SECOND = new MeterPerSecond();
    
    public static final Unit MILLIMETER_PER_SECOND = new MillimeterPerSecond();
    
    public static final Unit INCH_PER_SECOND = new InchPerSecond();

    
    /**
     * Private, so GROUP is the only Velocity instance, and every velocity unit's getUnitGroup
     * returns it.
     */
    private Velocity() {
        // nothing to do
    }
    
    @Override
    public Unit getDefaultImperial () {
        return Velocity.INCH_PER_SECOND;
    }

    @Override
    public Unit getDefaultMetric () {
        return Velocity.MILLIMETER_PER_SECOND;
    }

    @Override
    public Unit getDefaultSi () {
        return Velocity.METER_PER_SECOND;
    }
    
}
