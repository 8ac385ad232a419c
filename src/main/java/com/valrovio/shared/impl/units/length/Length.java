/*
 * Gathers five length units as shared constants under one group instance and picks a default for
 * each system: inches for imperial, millimeters for metric and meters for SI.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Length extends AbstractUnitGroup {

    public static final UnitGroup GROUP = new Length();

    public static final Unit MILLIMETER = new Millimeter();
    public static final Unit INCH = new Inch();
    public static final Unit METER = new Meter();
    public static final Unit MICROMETER = new Micrometer();
    public static final Unit FOOT = new Foot();

    /**
     * Private, so GROUP is the only Length instance; FOOT and MICROMETER are never returned as a
     * default.
     */
    private Length() {

    }

    @Override
    public Unit getDefaultImperial() {
        return INCH;
    }

    @Override
    public Unit getDefaultMetric() {
        return MILLIMETER;
    }

    @Override
    public Unit getDefaultSi() {
        return METER;
    }
}
