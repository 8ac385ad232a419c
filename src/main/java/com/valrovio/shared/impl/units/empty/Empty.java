/*
 * Unit group holding one dimensionless unit, EMPTY, which every default getter returns for
 * imperial, metric and SI alike. The unit has a ratio of 1.0, a neutral system, one rounding
 * decimal, and a name and abbreviation that are the same text.
 */
package com.valrovio.shared.impl.units.empty;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

public class Empty extends AbstractUnitGroup {

    /**
     * Declared before EMPTY, so it is already assigned when static initialization builds the
     * anonymous unit that returns it.
     */
    public static final UnitGroup GROUP = new Empty();

    /**
     * Defined inline as an anonymous subclass, so no separate class names this unit.
     */
    public static final Unit EMPTY = new AbstractUnit() {

        @Override
        public double getRatioUnitToSi() {
            // A ratio of 1.0 leaves values unscaled, as there is no other unit in this group to
            // convert to.
            return 1.0;
        }

        @Override
        public UnitSystem getUnitSystem() {
            return UnitSystem.NEUTRAL;
        }

        @Override
        public String getAbbreviation() {
            // Reuses getName so the name and the abbreviation cannot drift apart.
            return this.getName();
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public int getDefaultRoundingDecimals() {
            return 1;
        }

        @Override
        public UnitGroup getUnitGroup() {
            return GROUP;
        }
    };

    @Override
    public Unit getDefaultImperial() {
        return EMPTY;
    }

    @Override
    public Unit getDefaultMetric() {
        return EMPTY;
    }

    @Override
    public Unit getDefaultSi() {
        return EMPTY;
    }

}
