/*
 * Shared conversions among percent vacuum, unit value and slider position, scaled by each
 * subclass's 80-percent value, maximum value and slider maximum.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

public abstract class VacuumConversionCommon implements VacuumConversion {

	@Override
	public double valueToPct(double value) {
		return value / getValueOf80pct() * 80;
	}

	@Override
	public int pctVacToSlider(double pctVac) {
		final int slider;
		// kPa example: 40 percent gives 40/80*81.1/80*80 = 40.55, which rounds to slider 41.
		slider = (int) Math.round(pctVac / 80.0 * getValueOf80pct() / getMaximumValue() * getSliderMax());
		return slider;
	}

	@Override
	public double sliderToPctVac(int slider) {
		return valueToPct(slider / (double) getSliderMax() * getMaximumValue());
	}
	
}
