/*
 * Defines the newton metre, the torque unit with ratio 1 against which PoundFoot's ratio is
 * stated. It is METRIC, and Torque returns it as both the metric and the SI default.
 */
package com.valrovio.shared.impl.units.torque;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class NewtonMeter extends AbstractUnit {

    @Override
    public double getRatioUnitToSi () {
        return 1;
    }

    @Override
    public UnitSystem getUnitSystem () {
        return UnitSystem.METRIC;
    }

    @Override
    public String getAbbreviation () {
        return "Nm";
    }

    @Override
    public String getName () {
        return "newtonmeters";
    }
    
    @Override
    public UnitGroup getUnitGroup () {
        return Torque.GROUP;
    }
    
    /**
     * Three decimals, the same as PoundFoot.
     */
    @Override
    public int getDefaultRoundingDecimals() {
        return 3;
    }
    
}
