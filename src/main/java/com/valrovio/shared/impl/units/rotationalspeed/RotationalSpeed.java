/*
 * Groups the rotational speed units as shared singletons and names RPM as the default unit for
 * imperial, metric and SI alike.
 */
package com.valrovio.shared.impl.units.rotationalspeed;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class RotationalSpeed extends AbstractUnitGroup {

    
    public static final UnitGroup GROUP = new RotationalSpeed();
    
    /**
     * Must stay above KILO_RPM and X1000_RPM, whose instances read this field while they are
     * constructed.
     */
    public static final Unit RPM = new RevolutionsPerMinute();
    
    public static final Unit KILO_RPM = new KiloRevolutionsPerMinute();
    
    public static final Unit X1000_RPM = new ThousandRevolutionsPerMinute();
    
    /**
     * Private, so GROUP is the only RotationalSpeed instance.
     */
    private RotationalSpeed() {
        // nothing to do
    }
    
    @Override
    public Unit getDefaultImperial () {
        return RotationalSpeed.RPM;
    }

    @Override
    public Unit getDefaultMetric () {
        return RotationalSpeed.RPM;
    }

    @Override
    public Unit getDefaultSi () {
        return RotationalSpeed.RPM;
    }
    
}
