/*
 * Defines millimetres per second as a METRIC velocity unit built on Length.MILLIMETER. It reuses
 * that unit's ratio and appends "/s" and " per second" to its abbreviation and name.
 */
package com.valrovio.shared.impl.units.velocity;

import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class MillimeterPerSecond extends AbstractUnit {
    
    Unit base = Length.MILLIMETER;

    @Override
    public double getRatioUnitToSi () {
        // No per-second factor is applied, so this unit's ratio to metres per second equals the
        // millimetre's ratio to the metre in Length.
        return this.base.getRatioUnitToSi();
    }

    @Override
    public String getAbbreviation () {
        return this.base.getAbbreviation() + "/s";
    }

    @Override
    public String getName () {
        return this.base.getName() + " per second";
    }
    
    @Override
    public UnitGroup getUnitGroup () {
        return Velocity.GROUP;
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem.METRIC;
    }
    
    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }
    
}
