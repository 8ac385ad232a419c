/*
 * Defines the pound-foot as an IMPERIAL torque unit in Torque.GROUP, which returns it as the
 * imperial default.
 */
package com.valrovio.shared.impl.units.torque;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class PoundFoot extends AbstractUnit {

    @Override
    public double getRatioUnitToSi () {
        // One pound-foot counts as about 1.356 of NewtonMeter's ratio-1 unit, so 10 lbf ft
        // corresponds to about 13.558 Nm.
        return 1.3558179483314;
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem. IMPERIAL;
    }

    @Override
    public String getAbbreviation () {
        return "lbf ft";
    }

    @Override
    public String getName () {
        return "poundfoot";
    }
    
    @Override
    public UnitGroup getUnitGroup () {
        return Torque.GROUP;
    }
    
    @Override
    public int getDefaultRoundingDecimals() {
        return 3;
    }
    
}
