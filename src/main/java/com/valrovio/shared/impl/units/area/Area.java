/*
 * Collects square meter, square millimeter and square inch as shared constants under one GROUP.
 * Defaults differ by system: square inch for imperial, square millimeter for metric and square
 * meter for SI.
 */
package com.valrovio.shared.impl.units.area;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Area extends AbstractUnitGroup {

    /**
     * The single Area instance; the private constructor keeps each area unit pointing at this same
     * object.
     */
    public static final UnitGroup GROUP = new Area();

    public static final Unit SQUAREMETER = new SquareMeter();
    public static final Unit SQUAREMILLIMETER = new SquareMillimeter();
    public static final Unit SQUAREINCH = new SquareInch();

    private Area() { }


    @Override
    public Unit getDefaultImperial() {
        return SQUAREINCH;
    }

    @Override
    public Unit getDefaultMetric() {
        return SQUAREMILLIMETER;
    }

    @Override
    public Unit getDefaultSi() {
        return SQUAREMETER;
    }
}
