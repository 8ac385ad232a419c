/*
 * Radian-per-second unit that takes its ratio, name and abbreviation from Angle.RADIAN and adds a
 * per-second suffix. It is the SI default of AngularVelocity, reports a neutral system and rounds
 * to two decimals.
 */
package com.valrovio.shared.impl.units.angularvelocity;

import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class RadianPerSecond extends AbstractUnit {

    /**
     * Every text and ratio method reads this field, so replacing it changes the ratio and the
     * labels together.
     */
    Unit base = Angle.RADIAN;

    @Override
    public double getRatioUnitToSi() {
        return base.getRatioUnitToSi();
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation() {
        return base.getAbbreviation() + "/s";
    }

    @Override
    public String getName() {
        return base.getName() + " per second";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        // Two decimals here against one for degrees per second, since one radian spans many more
        // degrees.
        return 2;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return AngularVelocity.GROUP;
    }
}
