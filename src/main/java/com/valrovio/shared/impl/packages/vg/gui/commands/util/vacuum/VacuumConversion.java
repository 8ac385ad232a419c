/*
 * Contract for converting a vacuum percentage into display text, a unit value and a slider
 * position, and back again.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

public interface VacuumConversion {
	String getUnitDesignator();
	int getSliderMax();
	double getMaximumValue();
	double getValueOf80pct();
	String pctToDisplayValue(double pctVacuum);
	double valueToPct(double value);
	int pctVacToSlider(double pctVac);
	double sliderToPctVac(int slider);
}
