/*
 * Builds the sander control node's screen from a tool options card, a simple force control card
 * and a header card, added in that order. The header card edits the node name under the same key
 * the controller reads for its title.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol.SimpleForceControlCard;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.gui.cards.sdrcontrol.SdrToolOptionsCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class SdrControlView extends NodeView {

    // Interface elements
    private SdrToolOptionsCard toolOptionCard;
    private SimpleForceControlCard keepPathCard;

    public SdrControlView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {

        // Both cards are created before any card is added.
        toolOptionCard = new SdrToolOptionsCard(this);

        keepPathCard = new SimpleForceControlCard(this);

        addCard(toolOptionCard);

        addCard(keepPathCard);

        addCard(new HeaderButtonHandler(this, SdrControlData.SDR_CONTROL_NODE_NAME.getKey(), SdrControlData.SDR_CONTROL_NODE_NAME.getDefault()));
    }

    @Override
    public String getTitle() {
        return SdrControlService.getTitle();
    }
}
