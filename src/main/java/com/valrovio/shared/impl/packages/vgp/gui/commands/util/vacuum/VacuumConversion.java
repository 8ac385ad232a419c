/*
 * Turns a vacuum percentage into display text and gives the unit abbreviation shown beside it.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum;

public interface VacuumConversion {

    public String getUnitDesignator();
    public String pctToDisplayValue(double pctVacuum);
}
