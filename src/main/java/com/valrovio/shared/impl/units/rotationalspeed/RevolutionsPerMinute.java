/*
 * Defines revolutions per minute, the reference unit of the rotational speed group. Its ratio is
 * 1, and the kilo and x1000 units multiply that by 1000.
 */
package com.valrovio.shared.impl.units.rotationalspeed;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class RevolutionsPerMinute extends AbstractUnit {

    @Override
    public double getRatioUnitToSi () {
        return 1;
    }

    @Override
    public UnitSystem getUnitSystem () {
        // NEUTRAL, so it is tied to neither metric nor imperial; RotationalSpeed returns it as the
        // default for all three systems.
        return UnitSystem. NEUTRAL;
    }

    @Override
    public String getAbbreviation () {
        return "RPM";
    }

    @Override
    public String getName () {
        return "revolutions per minute";
    }

    @Override
    public UnitGroup getUnitGroup () {
        return RotationalSpeed.GROUP;
    }
    
    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }
    
}
