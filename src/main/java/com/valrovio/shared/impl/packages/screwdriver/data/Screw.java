/*
 * Immutable screw preset made of a name, a force and a torque, plus a fixed table of presets.
 */
package com.valrovio.shared.impl.packages.screwdriver.data;

import com.valrovio.shared.libraries.i18n.I18n;

public class Screw {

	public final String name;
	public final double force;
	public final double torque;

	/**
	 * Every preset uses force 25.0. The last entry has torque 0.0, and its name is localized, so
	 * lookups by name depend on the active language.
	 */
	public static final Screw[] screwTypes = {
			new Screw("M1.6", 25.0, 0.17),
			new Screw("M2", 25.0, 0.25),
			new Screw("M2.5", 25.0, 0.45),
			new Screw("M3", 25.0, 1.0),
			new Screw("M4", 25.0, 2.0),
			new Screw("M5", 25.0, 4.0),
			new Screw("M6", 25.0, 5.0),
			new Screw(I18n.getString("sd.custom_screw"), 25.0, 0.0),
	};

	public Screw(String name, double force, double torque) {
		this.name = name;
		this.force = force;
		this.torque = torque;
	}

	/**
	 * Fallback screw with a localized undefined name and zero force and torque.
	 */
	public Screw() {
		this(I18n.getString("sd.undefined_screw"), 0.0, 0.0);
	}

	@Override
	public String toString() {
		return name;
	}

}
