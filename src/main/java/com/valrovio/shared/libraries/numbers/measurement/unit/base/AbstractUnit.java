/*
 * Gives units a linear conversion by multiplication, so a subclass supplies only the unit-to-SI
 * ratio. The reverse ratio defaults to its reciprocal.
 */
package com.valrovio.shared.libraries.numbers.measurement.unit.base;

public abstract class AbstractUnit implements Unit
{
    @Override
    public double fromSiToUnit(double siValue)
    {
        return siValue * this.getRatioSiToUnit();
    }

    @Override
    public double fromUnitToSi(double unitValue)
    {
        return unitValue * this.getRatioUnitToSi();
    }

    /**
     * With a ratio of 0.001 this yields 1000; a ratio of 0 yields Infinity rather than an
     * exception, because this is double division.
     */
    @Override
    public double getRatioSiToUnit()
    {
        // Default implementation: inverse of the unit-to-SI ratio.
        return 1.0 / (this.getRatioUnitToSi());
    }
}
