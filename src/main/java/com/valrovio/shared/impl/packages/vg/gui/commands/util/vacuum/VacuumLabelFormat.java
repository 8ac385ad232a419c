/*
 * Sets a Swing label to a vacuum percentage shown as display value plus unit, using the conversion
 * fetched from the factory once, when the class loads.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum;

import javax.swing.JLabel;

public class VacuumLabelFormat {
	private static VacuumConversion vacuumConversion = VacuumConversionFactory.getInstance();

	public static void setVacuumLabelText(JLabel vacuumLabel, double pctVac) {
		vacuumLabel.setText(vacuumConversion.pctToDisplayValue(pctVac) + " " + vacuumConversion.getUnitDesignator());
	}

	public static void setVacuumLabelText(JLabel vacuumLabel, double pctVac, boolean trimString) {
		String value = vacuumConversion.pctToDisplayValue(pctVac) + " " + vacuumConversion.getUnitDesignator();
		if (trimString) {
			// Strips the leading pad space that kPa values below 10 get.
			value = value.trim();
		}
		vacuumLabel.setText(value);
	}
}
