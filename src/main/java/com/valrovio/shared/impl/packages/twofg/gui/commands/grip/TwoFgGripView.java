/*
 * Sets up the shared 2FG command view for gripping. It turns on the force, speed and payload
 * features, keeps back-away off, needs no leading placeholder card, and allows a delta change when
 * a width is saved.
 */
package com.valrovio.shared.impl.packages.twofg.gui.commands.grip;

import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class TwoFgGripView extends TwoFgViewBase
{

    public TwoFgGripView ( ViewAPIProvider apiprov )
    {
        super ( new ApiProvider ( apiprov ) );
    }

    @Override
    public String getTitle ( )
    {
        return TwoFgGripService.getTitle ( );
    }

    @Override
    public boolean isRequiredLeadingPlaceholderCard ( )
    {
        return false;
    }

    @Override
    public String getDirectionCardTitleKey ( )
    {
        return "twofg.direction.grip.title";
    }

    @Override
    public boolean isFeatureTargetForceEnabled ( )
    {
        // Force is shown because the grip controller passes twoFgData's force into the twofg_grip
        // call.
        return true;
    }

    @Override
    public boolean isFeatureTargetSpeedEnabled ( )
    {
        return true;
    }

    @Override
    public boolean isFeatureTargetBackawayEnabled ( )
    {
        return false;
    }

    @Override
    public boolean isCardPayloadEnabled ( )
    {
        // Payload card is on because the grip controller writes the mass and stop-on-lost values
        // from payloadData.
        return true;
    }

    @Override
    public boolean isDeltaChangeAllowedOnSaveWidth ( )
    {
        return true;
    }

}
