/*
 * Sets up the shared 2FG command view for releasing. It enables speed and back-away, disables
 * force and the payload card, requires a leading placeholder card, and refuses delta changes on a
 * saved width.
 */
package com.valrovio.shared.impl.packages.twofg.gui.commands.release;

import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class TwoFgReleaseView extends TwoFgViewBase
{

    public TwoFgReleaseView ( ViewAPIProvider apiprov )
    {
        super ( new ApiProvider ( apiprov ) );
    }

    @Override
    public String getTitle ( )
    {
        return TwoFgReleaseService.getTitle ( );
    }

    @Override
    public boolean isRequiredLeadingPlaceholderCard ( )
    {
        return true;
    }
    
    @Override
    public String getDirectionCardTitleKey ( )
    {
        return "twofg.direction.release.title";
    }

    @Override
    public boolean isFeatureTargetForceEnabled ( )
    {
        // Force is hidden because the release controller's twofg_release call takes only width,
        // speed, direction and tool index.
        return false;
    }

    @Override
    public boolean isFeatureTargetSpeedEnabled ( )
    {
        return true;
    }

    @Override
    public boolean isFeatureTargetBackawayEnabled ( )
    {
        return true;
    }

    @Override
    public boolean isCardPayloadEnabled ( )
    {
        // The payload card is off because the release controller always writes a zero mass and
        // false for stop-on-lost, so it never reads payload data.
        return false;
    }

    @Override
    public boolean isDeltaChangeAllowedOnSaveWidth ( )
    {
        return false;
    }

}
