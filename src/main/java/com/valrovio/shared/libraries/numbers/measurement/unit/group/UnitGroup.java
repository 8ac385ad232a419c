/*
 * Names a family of interchangeable units and exposes its SI, imperial and metric defaults, plus
 * getDefault, which AbstractUnitGroup resolves from system settings.
 */
package com.valrovio.shared.libraries.numbers.measurement.unit.group;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

public interface UnitGroup
{
    Unit getDefaultSi();

    Unit getDefaultImperial();

    Unit getDefaultMetric();

    Unit getDefault();
}
