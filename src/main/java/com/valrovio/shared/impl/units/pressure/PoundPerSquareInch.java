/*
 * Describes psi as an imperial pressure unit whose SI ratio is derived, not written out: the
 * pound-force ratio divided by the square of the inch ratio. Both inputs are read once per
 * instance, when Pressure's static initializer builds PSI, so Force and Length get initialized
 * then.
 */
package com.valrovio.shared.impl.units.pressure;

import com.valrovio.shared.impl.units.force.Force;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class PoundPerSquareInch extends AbstractUnit{

    private final double poundForceRatio = Force.POUNDFORCE.getRatioUnitToSi();

    private final double inchRatio = Length.INCH.getRatioUnitToSi();

    @Override
    public double getRatioUnitToSi() {
        // With the inch at 0.0254 the divisor is 0.00064516, so the result is about 1550 times the
        // pound-force ratio.
        return poundForceRatio / Math.pow(inchRatio, 2);
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.IMPERIAL;
    }

    @Override
    public String getAbbreviation() {
        return "psi";
    }

    @Override
    public String getName() {
        return "psi";
    }

    @Override
    public int getDefaultRoundingDecimals() {
        return 1;
    }

    @Override
    public UnitGroup getUnitGroup() {
        return Pressure.GROUP;
    }

}
