/*
 * Describes the inch as an imperial length unit in Length.GROUP, with abbreviation "in", name
 * "inches" and two rounding decimals; code outside the package reaches it through Length.INCH, the
 * imperial default.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Inch extends AbstractUnit{

    /**
     * One inch is exactly 0.0254 m; PoundPerSquareInch squares this value, giving 0.00064516.
     */
    @Override
    public double getRatioUnitToSi() {
        return 0.0254;
    }

    @Override
    public String getAbbreviation() {
        return "in";
    }

    @Override
    public String getName() {
        return "inches";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Length.GROUP;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.IMPERIAL;
    }

}
