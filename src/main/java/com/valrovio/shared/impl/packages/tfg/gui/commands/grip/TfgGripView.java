/*
 * Configures the shared TfgViewBase for the grip node. It enables the force target, the payload
 * card and delta change on the saved diameter. It disables backaway and the leading placeholder
 * card.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.grip;

import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class TfgGripView extends TfgViewBase {
    public TfgGripView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    public String getTitle() {
        return TfgGripService.getTitle();
    }
    
    @Override
    public boolean isRequiredLeadingPlaceholderCard() {
    	return false;
    }
    
    @Override
	public String getDirectionCardTitleKey() {
		return "tfg.direction.grip.title";
	}
		
	@Override
	public boolean isFeatureTargetForceEnabled() {
		return true;
	}

	@Override
	public boolean isFeatureTargetBackawayEnabled() {
		return false;
	}

	/**
	 * Pairs with the grip controller, which writes the stored payload mass; the release node
	 * disables this card and writes zero.
	 */
	@Override
	public boolean isCardPayloadEnabled() {
		return true;
	}

	@Override
	public boolean isDeltaChangeAllowedOnSaveDiameter() {
		return true;
	}
	
}
