/*
 * Inch-of-mercury scale: 80 percent vacuum is 23.9 inHg, slider and scale end at 23, and display
 * text keeps at most one decimal, rounded half up.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class VacuumInchMercury extends VacuumConversionCommon implements VacuumConversion {
	private DecimalFormat df = new DecimalFormat("##.#");

	public VacuumInchMercury() {
		df.setRoundingMode(RoundingMode.HALF_UP);
	}

	@Override
	public String getUnitDesignator() {
		return "inHg";
	}

	@Override
	public double getValueOf80pct() {
		return 23.9;
	}

	@Override
	public double getMaximumValue() {
		return 23.0;
	}

	@Override
	public String pctToDisplayValue(double pctVacuum) {
		// 50 percent gives 50/80*23.9 = 14.9375, shown as 14.9.
		return df.format(pctVacuum / 80.0 * getValueOf80pct());
	}

	@Override
	public int getSliderMax() {
		return 23;
	}

}
