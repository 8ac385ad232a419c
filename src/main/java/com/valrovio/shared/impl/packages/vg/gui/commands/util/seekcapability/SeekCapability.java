package com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability;

import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.packages.DeviceType;

public class SeekCapability
{
    /**
     * Reflect capability to seek + auto-level. These capabilities can improve
     * the accuracy when grasping.
     *
     * @return
     *      Capability of seek and auto-level for the current tool
     */
    public static SeekAndAutoLevelCapability getSeekAndAutoLevelCapability()
    {
        ToolChecker tc = ToolChecker.getLatestOrConfig();

        // Any HEX device gives full capability regardless of robot series. Without one, E-series
        // gives seek only and anything else gives none.
        if (tc.getCountOf(new DeviceType[]{HexProductResources.HEX}) > 0)
        {
            return SeekAndAutoLevelCapability.SEEK_AND_AUTO_LEVEL;
        }

        if (Common.isESeries())
        {
            return SeekAndAutoLevelCapability.SEEK_ONLY;
        }

        return SeekAndAutoLevelCapability.NONE;
    }
}
