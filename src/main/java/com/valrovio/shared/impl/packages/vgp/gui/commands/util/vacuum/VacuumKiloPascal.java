/*
 * Rounds the converted vacuum to a whole number, padded to two characters, so 7.5 becomes " 8".
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum;

public class VacuumKiloPascal extends VacuumConversionCommon implements VacuumConversion {
    @Override
    protected String formatVacuum(double vacuum) {
        return String.format("%2d", Math.round(vacuum));
    }
}
