/*
 * Defines the frequency unit group as a single shared instance holding one unit, hertz, which it
 * returns as the default for metric, imperial and SI alike.
 */
package com.valrovio.shared.impl.units.frequency;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Frequency extends AbstractUnitGroup {

    public static final UnitGroup GROUP = new Frequency();

    public static final Unit HERTZ = new Hertz();

    /**
     * Private, so GROUP is the only Frequency instance.
     */
    private Frequency() {

    }

    @Override
    public Unit getDefaultMetric() {
        return HERTZ;
    }

    @Override
    public Unit getDefaultImperial() {
        return HERTZ;
    }

    @Override
    public Unit getDefaultSi() {
        return HERTZ;
    }
}
