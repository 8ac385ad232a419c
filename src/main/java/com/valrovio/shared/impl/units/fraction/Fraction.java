/*
 * Groups the fraction units decimal, percentage, permil and multiplier as shared constants under
 * one GROUP. Imperial and metric defaults both give percentage and the SI default gives decimal,
 * so permil and multiplier are never picked as a default.
 */
package com.valrovio.shared.impl.units.fraction;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Fraction extends AbstractUnitGroup {

    /**
     * The single Fraction instance that each fraction unit returns from getUnitGroup.
     */
    public static final UnitGroup GROUP = new Fraction();

    public static final Unit DECIMAL = new Decimal();
    public static final Unit PERCENTAGE = new Percentage();
    public static final Unit PERMIL = new Permil();
    public static final Unit MULTIPLIER = new Multiplier();

    private Fraction() { }


    @Override
    public Unit getDefaultImperial() {
        return PERCENTAGE;
    }

    @Override
    public Unit getDefaultMetric() {
        return PERCENTAGE;
    }

    @Override
    public Unit getDefaultSi() {
        return DECIMAL;
    }
}
