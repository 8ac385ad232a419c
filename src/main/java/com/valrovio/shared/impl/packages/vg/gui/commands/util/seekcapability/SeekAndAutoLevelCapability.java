/*
 * Describes which of seeking and auto-levelling a tool supports as three fixed flag pairs, and
 * narrows a value by the mounting's levelling allowance through limitBy.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability;

import com.valrovio.shared.impl.packages.vg.data.AttachmentAllowsLevelling;

public enum SeekAndAutoLevelCapability
{
    NONE(false, false),
    SEEK_ONLY(true, false),
    SEEK_AND_AUTO_LEVEL(true, true);

    final boolean canSeek;
    final boolean canAutoLevel;

    SeekAndAutoLevelCapability(boolean canSeek, boolean canAutoLevel)
    {
        this.canSeek = canSeek;
        this.canAutoLevel = canAutoLevel;
    }

    public boolean canSeek()
    {
        return canSeek;
    }

    public boolean canAutoLevel()
    {
        return canAutoLevel;
    }

    /*
     * Limit a capability to also consider the user defined hex mounting.
     */
    public SeekAndAutoLevelCapability limitBy(AttachmentAllowsLevelling mountingAllowsLevelling)
    {
        // Only an IMPOSSIBLE mounting removes auto-level while seek stays, e.g.
        // SEEK_AND_AUTO_LEVEL becomes SEEK_ONLY; MAY_BE_POSSIBLE keeps this unchanged. A null
        // argument throws NullPointerException from the switch.
        switch (mountingAllowsLevelling)
        {
            case IMPOSSIBLE:
                switch (this)
                {
                    case NONE:
                    case SEEK_ONLY:
                        return this;
                    case SEEK_AND_AUTO_LEVEL:
                        return SEEK_ONLY;
                    default:
                        throw new IllegalStateException("Unhandled case, this=" + this + ", mountingAllowLevelling=" + mountingAllowsLevelling);
                }
            case MAY_BE_POSSIBLE:
                return this;
        }

        // Reached for any allowance value not listed above.
        throw new IllegalStateException("Unhandled case, mountingAllowsLevelling=" + mountingAllowsLevelling);
    }
}
