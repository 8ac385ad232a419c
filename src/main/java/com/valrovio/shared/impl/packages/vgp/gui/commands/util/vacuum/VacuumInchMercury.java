/*
 * Formats the converted vacuum with at most one decimal place and drops a trailing zero, so 12.0
 * shows as "12".
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class VacuumInchMercury extends VacuumConversionCommon implements VacuumConversion {
    private DecimalFormat df = new DecimalFormat("##.#");

    public VacuumInchMercury() {
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 12.25 gives "12.3" rather than
        // "12.2".
        df.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    protected String formatVacuum(double vacuum) {
        return df.format(vacuum);
    }
}
