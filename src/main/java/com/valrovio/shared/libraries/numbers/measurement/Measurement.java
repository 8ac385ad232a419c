/*
 * Holds one physical quantity as an immutable double in SI terms. Values enter through from,
 * converted by the given Unit, and leave through getAs in whatever Unit the caller names. Every
 * formatting method builds on getAs and takes its decimal count and abbreviation from that same
 * Unit.
 */
package com.valrovio.shared.libraries.numbers.measurement;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

public class Measurement
{
    private final double value;

    /**
     * Private, so every instance goes through from and the stored value is always already
     * converted to SI.
     */
    private Measurement(double value)
    {
        this.value = value;
    }

    /**
     * For an AbstractUnit whose unit-to-SI ratio is 0.001, from(unit, 250) stores 0.25.
     */
    public static Measurement from(Unit unit, double value)
    {
        double siVal = unit.fromUnitToSi(value);
        Measurement newObj = new Measurement(siVal);
        return newObj;
    }

    /**
     * Returns raw base value.
     *
     * @return raw base value
     */
    public double raw()
    {
        return this.value;
    }

    ;

    public double getAs(Unit unit)
    {
        return unit.fromSiToUnit(this.value);
    }

    ;

    /**
     * The digit count comes from the unit, so the same Measurement can print with different
     * precision per unit.
     */
    public String formatAs(Unit unit)
    {
        return U.toString(getAs(unit), unit.getDefaultRoundingDecimals());
    }

    /**
     * With a default of 2 decimals the pattern becomes "%.2f", so 1.5 prints as "1.50";
     * String.format follows the default locale for the decimal mark.
     */
    public String formatFixPointAs(Unit unit)
    {
        // Format a floating-point value with given decimals.
        return String.format("%." + unit.getDefaultRoundingDecimals() + "f", getAs(unit));
    }

    /**
     * Joins the rounded number, one space and the unit abbreviation.
     */
    public String printableAs(Unit unit)
    {
        return String.format("%s %s", this.formatAs(unit), unit.getAbbreviation());
    }

    public String printableFixPointAs(Unit unit)
    {
        return String.format("%s %s", this.formatFixPointAs(unit), unit.getAbbreviation());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Measurement))
        {
            return false;
        }
        Measurement msr = (Measurement) obj;
        // Exact double comparison of the SI values, so two values that reach SI through different
        // rounding paths compare unequal.
        if (msr.raw() != this.raw())
        {
            return false;
        }
        return true;
    }
}
