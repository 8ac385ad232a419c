/*
 * Describes a numeric parameter by adding a unit group and a minimum and maximum to the module
 * name, parameter name and label held by EyeParameter.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

public class EyeNumberParameter extends EyeParameter {

	private final double minValue;
	private final double maxValue;
	private final UnitGroup unit;

	/**
	 * Integer bounds are widened to double; neither constructor checks that minValue is at most
	 * maxValue.
	 */
	public EyeNumberParameter(String moduleName, String parameterName, UnitGroup unit, int minValue, int maxValue, String labelText) {
		super(moduleName, parameterName, labelText);
		this.unit = unit;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public EyeNumberParameter(String moduleName, String parameterName, UnitGroup unit, double minValue, double maxValue, String labelText) {
		super(moduleName, parameterName, labelText);
		this.unit = unit;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}


	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public UnitGroup getUnit() { return unit; }


}
