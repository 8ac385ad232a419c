/*
 * Describes inches of mercury, the imperial default of Pressure.GROUP, with abbreviation "inHg"
 * and one rounding decimal; code outside the package reaches it as Pressure.INHG.
 */
package com.valrovio.shared.impl.units.pressure;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.AbstractUnit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

class InchMercury extends AbstractUnit{

    /**
     * A fixed literal written to ten decimal places, not derived from other unit constants as
     * PoundPerSquareInch is.
     */
    @Override
    public double getRatioUnitToSi() {
        return 3386.3886666667;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return UnitSystem.IMPERIAL;
    }

    @Override
    public String getAbbreviation() {
        return "inHg";
    }

    @Override
    public String getName() {
        return "inches of mercury";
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
