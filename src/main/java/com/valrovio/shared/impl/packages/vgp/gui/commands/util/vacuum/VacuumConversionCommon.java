/*
 * Holds the shared conversion logic. A percent vacuum becomes a Measurement and is read in the
 * default pressure unit. Subclasses only choose how that number is formatted.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum;

import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.pressure.Pressure;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

public abstract class VacuumConversionCommon implements VacuumConversion {

    /**
     * This value is read once when the class loads. So the unit shown by getUnitDesignator always
     * matches the unit that pctToDisplayValue converts to.
     */
    private static final Unit PRESSURE_DEFAULT = Units.PRESSURE.getDefault();

    // The default pressure unit is used as the display unit
    @Override
    public String getUnitDesignator() {
        return PRESSURE_DEFAULT.getAbbreviation();
    }

    protected abstract String formatVacuum(double vacuum);

    @Override
    public String pctToDisplayValue(double pctVacuum) {
        Measurement measurement = Measurement.from(Pressure.PERCENT_VACUUM, pctVacuum);
        double value = measurement.getAs(PRESSURE_DEFAULT);
        return formatVacuum(value);
    }
}
