package com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.domain.URCapAPIFacade;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostSystem;

/**
 * The VGP's vacuum rule: % vacuum (what the VGP takes and reports) shown in the robot's pressure
 * unit, kPa on a metric robot (1 % is 1.01325 kPa).
 */
public class VacuumConversionTest {

	@BeforeClass
	public static void metricRobot() {
		// The pressure unit follows the robot's settings, and the HostSystem here gives kPa.
		URCapAPIFacade.setSystemAPI(new HostSystem());
	}

	@Test
	public void percentShownInKiloPascal() {
		VacuumConversion kpa = new VacuumKiloPascal();
		assertEquals("kPa", kpa.getUnitDesignator());
		// 59 × 1.01325 = 59.78 shows as 60, so it is rounded, not cut off.
		assertEquals("60", kpa.pctToDisplayValue(59)); // the VGP's maximum
		// Values are padded to two characters.
		assertEquals(" 5", kpa.pctToDisplayValue(5));
		assertEquals("30", kpa.pctToDisplayValue(30));
		JLabel label = new JLabel();
		VacuumLabelFormat.setVacuumLabelText(label, 5, true);
		// The label has no padding, and the unit follows after a space.
		assertEquals("5 kPa", label.getText());
	}
}
