/*
 * Gathers five pressure units as shared constants under one group instance and picks a default for
 * each system: inches of mercury for imperial, kilopascals for metric and pascals for SI.
 */
package com.valrovio.shared.impl.units.pressure;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class Pressure extends AbstractUnitGroup {

    public static final UnitGroup GROUP = new Pressure();

    public static final Unit PA = new Pascal();
    public static final Unit KPA = new KiloPascal();
    public static final Unit PERCENT_VACUUM = new PercentVacuum();
    public static final Unit PSI = new PoundPerSquareInch();
    public static final Unit INHG = new InchMercury();

    /**
     * Private, so GROUP is the only Pressure instance; PSI and PERCENT_VACUUM are never returned
     * as a default.
     */
    private Pressure() {

    }

    @Override
    public Unit getDefaultImperial() {
        return INHG;
    }

    @Override
    public Unit getDefaultMetric() {
        return KPA;
    }

    @Override
    public Unit getDefaultSi() {
        return PA;
    }

}
