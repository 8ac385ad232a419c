/*
 * Wraps a DataModel to read and write one screw setting: target position, length, torque and screw
 * type, each under its own key with a default when unset. The getters with unit suffixes multiply
 * by 1000 or 1000000, and those that return int truncate toward zero. Force is never stored.
 */
package com.valrovio.shared.impl.packages.screwdriver.data;

import com.ur.urcap.api.domain.data.DataModel;

public class ScrewData {

	DataModel model;
	public static final String targetTorqueKey = "sd-target-torque";
	public static final String targetLengthKey = "sd-target-length";
	public static final String targetPosKey = "sd-target-pos";
	public static final String screwTypeKey = "screw-type";

	public static final double forceDefault = 25.0;
	public static final double forceMin = 1.00;
	public static final double forceMax = 30.00;

	public static final double torqueDefault = 0.0;
	public static final double torqueMin = 0.15;
	public static final double torqueMax = 5.00;

	public static final double lengthDefault = 0.0;
	public static final double lengthMin = 0.0001;
	public static final double lengthMax = 0.05;

	/**
	 * The Min and Max constants are only declared here; none of these setters clamp values to
	 * them.
	 */
	public static final double[] lengthMinMax = { lengthMin, lengthMax };

	public static final double posDefault = 0.025;
	public static final double posMin = 0.0;
	public static final double posMax = 0.055;

	public ScrewData(DataModel model) {
		this.model = model;
	}

	public int getPos_mm() {
		// Example: the default 0.025 times 1000 gives 25, and a stored 0.0259 gives 25.9, which
		// truncates to 25.
		return (int) (model.get(targetPosKey, posDefault) * 1000.0);
	}

	public void setPos(double value) {
		model.set(targetPosKey, value);
	}

	public void setLength(double value) {
		model.set(targetLengthKey, value);
	}

	public double getLength() {
		return model.get(targetLengthKey, lengthDefault);
	}

	public double getLength_mm() {
		return getLength() * 1000;
	}

	public int getLength_mum() {
		// Example: a length of 0.002 gives 2000; the cast drops any fraction.
		return (int) (getLength() * 1000 * 1000);
	}

	public double getForce() {
		return forceDefault;
	}

	public int getForce_int() {
		return (int) getForce();
	}

	public void setForce(double value) {
		// force is hardcoded! doesn't change
	}

	public double getTorque() {
		return model.get(targetTorqueKey, torqueDefault);
	}

	/**
	 * Example: a torque of 2.0 gives 2000.
	 */
	public int getTorque_Nmm() {
		return (int) (getTorque() * 1000);
	}

	public void setTorque(double value) {
		model.set(targetTorqueKey, value);
	}

	public String getScrewName() {
		return model.get(screwTypeKey, "");
	}

	public void setScrewName(String value) {
		model.set(screwTypeKey, value);
	}

	/**
	 * Linear search for an exact name match among the presets; returns null when no preset name
	 * equals the stored name.
	 */
	public Screw getScrewType() {
		String name = getScrewName();
		for (Screw s : Screw.screwTypes) {
			if (s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	public void setScrewType(Screw type) {
		// A null type stores the empty string, which getScrewType maps back to null as long as no
		// preset name is empty.
		setScrewName(type == null ? "" : type.name);
	}

}
