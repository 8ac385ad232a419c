/*
 * Describes one unit of measure: conversion to and from the SI value that Measurement stores, the
 * ratios behind that conversion, its unit system and group, and the name, abbreviation and decimal
 * count used in formatting.
 */
package com.valrovio.shared.libraries.numbers.measurement.unit.base;

import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.valrovio.shared.libraries.numbers.measurement.unit.system.UnitSystem;

/**
 * @see UnitGroup
 */
public interface Unit
{
    double fromSiToUnit(double siValue);

    double fromUnitToSi(double unitValue);

    double getRatioUnitToSi();

    double getRatioSiToUnit();

    UnitSystem getUnitSystem();

    String getAbbreviation();

    String getName();

    /**
     * Measurement uses this count for both rounded and fixed-point output.
     */
    int getDefaultRoundingDecimals();

    UnitGroup getUnitGroup();
}
