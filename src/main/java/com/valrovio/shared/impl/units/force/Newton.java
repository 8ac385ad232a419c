/*
 * Newton force unit, the SI reference of the force group, with a ratio of exactly 1.0, a metric
 * tag and two rounding decimals.
 */
package com.valrovio.shared.impl.units.force;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class Newton extends AbstractUnit {

    @Override
    public double getRatioUnitToSi() {
        // Stays at 1.0 because Force.getDefaultSi returns NEWTON, so other force ratios, such as
        // poundforce's, are measured against this value.
        return 1.0;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.METRIC;
    }

    @Override
    public String getAbbreviation() {
        return "N";
    }

    @Override
    public String getName() {
        return "newtons";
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
