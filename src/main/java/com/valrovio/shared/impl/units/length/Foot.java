/*
 * Describes the foot as an imperial length unit in Length.GROUP, with abbreviation "ft", name
 * "feet" and three rounding decimals; code outside the package reaches it only through
 * Length.FOOT.
 */
package com.valrovio.shared.impl.units.length;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Foot extends AbstractUnit{

    /**
     * One foot is exactly 0.3048 m, the group's SI unit, so 10 ft corresponds to 3.048.
     */
    @Override
    public double getRatioUnitToSi() {
        return 0.3048;
    }

    @Override
    public String getAbbreviation() {
        return "ft";
    }

    @Override
    public String getName() {
        return "feet";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 3;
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
