/*
 * Imperial poundforce unit in Force.GROUP, abbreviated "lbf" and rounded to two decimals by
 * default.
 */
package com.valrovio.shared.impl.units.force;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class PoundForce extends AbstractUnit {

    @Override
    public double getRatioUnitToSi() {
        // The number of newtons in one poundforce, against Newton's ratio of 1.0, so 10 lbf
        // corresponds to about 44.48 N.
        return 4.4482216152605;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.IMPERIAL;
    }

    @Override
    public String getAbbreviation() {
        return "lbf";
    }

    @Override
    public String getName() {
        return "poundforce";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Force.GROUP;
    }
}
