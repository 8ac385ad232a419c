/*
 * Groups newtons and poundforce under one GROUP; imperial defaults to poundforce, while metric and
 * SI both default to newtons.
 */
package com.valrovio.shared.impl.units.force;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Force extends AbstractUnitGroup {

    /**
     * The single instance that each force unit returns from getUnitGroup; the private constructor
     * prevents a second one.
     */
    public static final UnitGroup GROUP = new Force();

    public static final Unit NEWTON = new Newton();
    public static final Unit POUNDFORCE = new PoundForce();

    private Force() { }


    @Override
    public Unit getDefaultImperial() {
        return POUNDFORCE;
    }

    @Override
    public Unit getDefaultMetric() {
        return NEWTON;
    }

    @Override
    public Unit getDefaultSi() {
        return NEWTON;
    }
}
