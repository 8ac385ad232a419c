/*
 * Defines a rotational speed unit a thousand times RPM. Its ratio, abbreviation and name are all
 * derived from RotationalSpeed.RPM, so they follow that unit. It belongs to RotationalSpeed.GROUP
 * and is neutral to measurement systems.
 */
package com.valrovio.shared.impl.units.rotationalspeed;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

public class KiloRevolutionsPerMinute extends AbstractUnit {
    
    /**
     * Read while RotationalSpeed builds its constants. RPM is declared before KILO_RPM there, so
     * this is already set; swapping the two declarations would leave it null.
     */
    Unit base = RotationalSpeed.RPM;    
    
    @Override
    public double getRatioUnitToSi () {
        // With RPM's ratio of 1 this gives 1000 × 1 = 1000.
        return 1000 * this.base.getRatioUnitToSi();
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem.NEUTRAL;
    }

    @Override
    public String getAbbreviation () {
        return "k" + this.base.getAbbreviation();
    }

    @Override
    public String getName () {
        return "kilo " + this.base.getName();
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
