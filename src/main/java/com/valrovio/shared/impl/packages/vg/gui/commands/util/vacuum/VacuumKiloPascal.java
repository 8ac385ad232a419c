/*
 * Kilopascal scale: 80 percent vacuum is 81.1 kPa, slider and scale end at 80, and values show as
 * whole numbers padded to width two.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

public class VacuumKiloPascal extends VacuumConversionCommon implements VacuumConversion {
	@Override
	public String getUnitDesignator() {
		return "kPa";
	}

	@Override
	public String pctToDisplayValue(double pctVacuum) {
		// 50 percent gives 50/80*81.1 = 50.6875, shown as 51.
		return String.format("%2d", Math.round(pctVacuum / 80.0 * getValueOf80pct()));
	}

	@Override
	public double getValueOf80pct() {
		return 81.1;
	}

	@Override
	public double getMaximumValue() {
		return 80.0;
	}

	@Override
	public int getSliderMax() {
		return 80;
	}

}
