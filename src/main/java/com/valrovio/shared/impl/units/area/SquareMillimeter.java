/*
 * Square-millimeter unit built from Length.MILLIMETER, squaring its SI ratio and tagged metric
 * within Area.GROUP. It is the Area group's metric default and rounds to one decimal.
 */
package com.valrovio.shared.impl.units.area;

import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class SquareMillimeter extends AbstractUnit {

    Unit base = Length.MILLIMETER;

    @Override
    public double getRatioUnitToSi() {
        // Squaring the base ratio means a millimeter ratio of 0.001 yields 0.000001 square meters
        // per square millimeter.
        return base.getRatioUnitToSi() * base.getRatioUnitToSi();
    }

    @Override
    public String getAbbreviation() {
        // The HTML entity for superscript two is appended, so plain-text display shows the entity
        // literally.
        return base.getAbbreviation() + "&sup2;";
    }

    @Override
    public String getName() {
        return "squared " + base.getName();
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Area.GROUP;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }
}
