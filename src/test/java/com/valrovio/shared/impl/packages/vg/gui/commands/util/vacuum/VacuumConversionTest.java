package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The VG toolbar's vacuum rules: % vacuum (what the VG takes and reports) shown in kPa or inHg
 * (80 % is 81.1 kPa, 23.9 inHg), and the target slider's ticks in the display unit.
 */
public class VacuumConversionTest {

	@Test
	public void kiloPascal() {
		VacuumConversion kpa = new VacuumKiloPascal();
		assertEquals("61", kpa.pctToDisplayValue(60.0));
		// Display values are padded to two characters, so 0 kPa shows as " 0".
		assertEquals(" 0", kpa.pctToDisplayValue(0.0));
		assertEquals(61, kpa.pctVacToSlider(60.0));
		// A tick goes back to the % that shows as it, not the % it came from: 60 % is tick 61, and
		// tick 61 is 60.17 %.
		assertEquals(60.17, kpa.sliderToPctVac(61), 0.01);
		// Every tick must survive the trip to % and back, so a target kept in % shows on the same
		// tick when read back.
		for (int tick = 0; tick <= kpa.getSliderMax(); tick++) {
			assertEquals(tick, kpa.pctVacToSlider(kpa.sliderToPctVac(tick)));
		}
	}

	@Test
	public void inchMercury() {
		VacuumConversion inHg = new VacuumInchMercury();
		assertEquals("23.9", inHg.pctToDisplayValue(80.0));
		assertEquals("14.9", inHg.pctToDisplayValue(50.0));
		assertEquals(12, inHg.pctVacToSlider(40.0));
		assertEquals(40.17, inHg.sliderToPctVac(12), 0.01);
		for (int tick = 0; tick <= inHg.getSliderMax(); tick++) {
			assertEquals(tick, inHg.pctVacToSlider(inHg.sliderToPctVac(tick)));
		}
	}
}
