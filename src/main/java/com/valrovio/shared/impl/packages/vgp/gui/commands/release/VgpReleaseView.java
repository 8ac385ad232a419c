/*
 * Configures the shared VGP node view for release: it takes its title from the service and uses a
 * leading placeholder card. The payload and grip-target cards are switched off, while the
 * release-target card is on with a target card height of 2.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.release;

import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class VgpReleaseView extends VgpViewBase {
	public VgpReleaseView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	public String getTitle() {
		return VgpReleaseService.getTitle();
	}

	@Override
	public boolean isRequiredLeadingPlaceholderCard() {
		return true;
	}

	@Override
	public boolean isCardPayloadEnabled() {
		return false;
	}
	@Override
	public int getTargetCardHeight() {
		return 2;
	}
	public boolean isGripTargetCardEnabled() {
		return false;
	}
	public boolean isReleaseTargetCardEnable() {
		return true;
	}

}
