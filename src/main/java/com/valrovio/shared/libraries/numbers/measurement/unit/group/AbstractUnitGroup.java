/*
 * Chooses a group's default unit from the robot's localization setting, which it reads through the
 * URCap system API, and leaves subclasses to name the imperial and metric units. The setting is
 * read fresh on every call and never cached, so a change in system settings shows up on the next
 * getDefault call.
 */
package com.valrovio.shared.libraries.numbers.measurement.unit.group;

import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.system.localization.UnitType;

public abstract class AbstractUnitGroup implements UnitGroup
{
    /**
     * Each call queries the system API again, so one getDefault call can make two lookups.
     */
    protected static final UnitType getSystemUnitType()
    {
        return URCapAPIFacade.getSystemAPI().getSystemSettings().getLocalization().getUnitType();
    }

    protected static final boolean isSystemImperial()
    {
        return getSystemUnitType() == UnitType.IMPERIAL;
    }

    protected static final boolean isSystemMetric()
    {
        return getSystemUnitType() == UnitType.METRIC;
    }

    @Override
    public abstract Unit getDefaultImperial();
    @Override
    public abstract Unit getDefaultMetric();

    @Override
    public Unit getDefault()
    {
        // Metric is checked first; when the unit type is neither metric nor imperial, the method
        // returns null rather than falling back to getDefaultSi.
        if(isSystemMetric())
        {
            return this.getDefaultMetric();
        }
        else if(isSystemImperial())
        {
            return this.getDefaultImperial();
        }
        else
        {
            return null;
        }
    }
}
