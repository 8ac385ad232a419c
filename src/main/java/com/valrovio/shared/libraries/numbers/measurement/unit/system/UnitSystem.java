/*
 * Tags the unit system a Unit belongs to; NEUTRAL is a third value beside imperial and metric.
 */
package com.valrovio.shared.libraries.numbers.measurement.unit.system;

public enum UnitSystem
{
    IMPERIAL, METRIC, NEUTRAL
}
