/*
 * Configures the shared TfgViewBase for the release node with the opposite flags to the grip view.
 * It enables the leading placeholder and backaway, and disables force, payload and delta change on
 * the saved diameter.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.release;

import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class TfgReleaseView extends TfgViewBase {
    public TfgReleaseView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    public String getTitle() {
        return TfgReleaseService.getTitle();
    }
    
    
    @Override
    public boolean isRequiredLeadingPlaceholderCard() {
    	return true;
    }
    
    @Override
	public String getDirectionCardTitleKey() {
		return "tfg.direction.release.title";
	}
		
	@Override
	public boolean isFeatureTargetForceEnabled() {
		return false;
	}

	@Override
	public boolean isFeatureTargetBackawayEnabled() {
		return true;
	}

	@Override
	public boolean isCardPayloadEnabled() {
		// No payload card is needed because the release controller always writes a payload of 0.0.
		return false;
	}

	@Override
	public boolean isDeltaChangeAllowedOnSaveDiameter() {
		return false;
	}
}
