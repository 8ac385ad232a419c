/*
 * View for the grip node. It gives the shared VgpViewBase a title and flags that pick its cards:
 * payload and grip target cards on, release target and leading placeholder cards off. The target
 * card height is 3.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip;

import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class VgpGripView extends VgpViewBase {

    public VgpGripView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    public String getTitle() {
        return VgpGripService.getTitle();
    }

    @Override
    public boolean isRequiredLeadingPlaceholderCard() {
        return false;
    }

    @Override
    public boolean isCardPayloadEnabled() {
        return true;
    }

    @Override
    public int getTargetCardHeight() {
        return 3;
    }

    @Override
    public boolean isGripTargetCardEnabled() {
        return true;
    }

    @Override
    public boolean isReleaseTargetCardEnable() {
        return false;
    }

}
