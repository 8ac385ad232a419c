/*
 * Holds the four time units as shared singleton constants under one Time.GROUP. It returns SECOND
 * as the default for imperial, metric and SI, so all three systems share the same base time unit.
 */
package com.valrovio.shared.impl.units.time;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Time extends AbstractUnitGroup {

    
    public static final UnitGroup GROUP = new Time();
    
    public static final Unit MILLISECOND = new Millisecond();
    
    public static final Unit SECOND = new Second();

    public static final Unit MINUTE = new Minute();
    
    public static final Unit HOUR = new Hour();

    
    /**
     * Private, so GROUP is the only Time instance.
     */
    private Time() {
        // nothing to do
    }
    
    @Override
    public Unit getDefaultImperial () {
        return Time.SECOND;
    }

    @Override
    public Unit getDefaultMetric () {
        return Time.SECOND;
    }

    @Override
    public Unit getDefaultSi () {
        return Time.SECOND;
    }
    
}
