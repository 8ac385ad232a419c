/*
 * Builds the screen for the surface-finishing node from a usage card, a preset card and a name
 * header. The name header uses the control data's default name, which matches the name the
 * controller reads for its titles.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.gui.cards.surfacefinishing.SdrPresetCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.surfacefinishing.SdrUsageCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class SdrSurfaceFinishingView
extends NodeView {
    public SdrSurfaceFinishingView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {
        this.addCard(new SdrUsageCard(this));
        this.addCard(new SdrPresetCard(this));
        // The header edits the node name under the "surfacefinish-node-name" key, falling back to
        // SdrControlData's default.
        this.addCard(new HeaderButtonHandler(this, "surfacefinish-node-name", SdrControlData.SURFACE_FINISHING_NODE_NAME_DEFAULT));
    }

    @Override
    public String getTitle() {
        return SdrSurfaceFinishingService.getTitle();
    }
}
