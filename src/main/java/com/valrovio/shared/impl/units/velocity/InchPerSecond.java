/*
 * Defines inches per second as an IMPERIAL velocity unit built on Length.INCH. Its ratio,
 * abbreviation and name all come from that length unit, so changing the length unit changes this
 * one too.
 */
package com.valrovio.shared.impl.units.velocity;

import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class InchPerSecond extends AbstractUnit {
    
    Unit base = Length.INCH;

    @Override
    public double getRatioUnitToSi () {
        // Returns the inch's length ratio unchanged, with no factor for the per-second part.
        // Velocity ratios therefore keep the proportions of their length bases.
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
        return UnitSystem.IMPERIAL;
    }
    
    @Override
    public int getDefaultRoundingDecimals() {
        return 2;
    }
    
}
