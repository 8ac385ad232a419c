/*
 * Square-inch unit built from Length.INCH, squaring its SI ratio and tagged imperial within
 * Area.GROUP. Name and abbreviation are derived from the inch unit's own text, so they follow any
 * change to it.
 */
package com.valrovio.shared.impl.units.area;

import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class SquareInch extends AbstractUnit {

    Unit base = Length.INCH;

    @Override
    public double getRatioUnitToSi() {
        // The length ratio is squared because area scales with length twice; a base ratio r gives
        // r × r, so 0.5 would give 0.25.
        return base.getRatioUnitToSi() * base.getRatioUnitToSi();
    }

    @Override
    public String getAbbreviation() {
        // "&sup2;" is the HTML entity for superscript two, so it appears as such only where the
        // text is rendered as HTML.
        return base.getAbbreviation() + "&sup2;";
    }

    @Override
    public String getName() {
        return "squared " + base.getName();
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Area.GROUP;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.IMPERIAL;
    }
}
