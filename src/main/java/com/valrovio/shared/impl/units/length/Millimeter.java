/*
 * Describes the millimeter, the metric default of Length.GROUP, with abbreviation "mm", name
 * "millimeters" and one rounding decimal; outside the package it is Length.MILLIMETER.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Millimeter extends AbstractUnit{

    /**
     * One millimeter is 0.001 m, so 25.4 mm and one Inch (0.0254 m) both correspond to 0.0254.
     */
    @Override
    public double getRatioUnitToSi() {
        return 0.001;
    }

    @Override
    public String getAbbreviation() {
        return "mm";
    }

    @Override
    public String getName() {
        return "millimeters";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Length.GROUP;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }

}
