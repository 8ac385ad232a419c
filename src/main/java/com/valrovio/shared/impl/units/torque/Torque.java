/*
 * Groups the torque units as shared singletons and picks a default by system: POUNDFOOT for
 * imperial, NEWTONMETER for metric and SI.
 */
package com.valrovio.shared.impl.units.torque;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Torque extends AbstractUnitGroup {

    
    public static final UnitGroup GROUP = new Torque();
    
    public static final Unit NEWTONMETER = new NewtonMeter();
    
    public static final Unit POUNDFOOT = new PoundFoot();
    
    /**
     * Private, so GROUP is the only Torque instance, and both units' getUnitGroup return that same
     * object.
     */
    private Torque() {
        // nothing to do
    }
    
    @Override
    public Unit getDefaultImperial () {
        return Torque.POUNDFOOT;
    }

    @Override
    public Unit getDefaultMetric () {
        return Torque.NEWTONMETER;
    }

    @Override
    public Unit getDefaultSi () {
        return Torque.NEWTONMETER;
    }
    
}
