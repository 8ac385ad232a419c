/*
 * Holds the single weight unit group and its unit instances, answering pound as the imperial
 * default and kilogram as both the metric and the SI default.
 */
package com.valrovio.shared.impl.units.weight;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.AbstractUnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

/**
 * Weight
 */
public class Weight extends AbstractUnitGroup {

	public static final UnitGroup GROUP = new Weight();

	public static final Unit KILOGRAM = new Kilogram();
	public static final Unit POUND = new Pound();

	/**
	 * The private constructor keeps GROUP as the only instance, and Kilogram returns it from
	 * getUnitGroup.
	 */
	private Weight() {}

	@Override
	public Unit getDefaultImperial() {
		return POUND;
	}

	@Override
	public Unit getDefaultMetric() {
		return KILOGRAM;
	}

	@Override
	public Unit getDefaultSi() {
		return KILOGRAM;
	}
}
