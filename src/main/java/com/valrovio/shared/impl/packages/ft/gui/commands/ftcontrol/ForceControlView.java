/*
 * Builds the editing screen for a force-control node. buildGui adds the compliant-axis card, the
 * advanced card and the header handler, and the header edits the node name stored under
 * ForceControlData.NODE_NAME. The title comes from the service that created the view.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol.AdvancedForceControlCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol.ForceControlCompliantAxisCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * Node view of the force control command, showing the compliant axis card, the advanced card and the header.
 */
public class ForceControlView extends NodeView {

    /**
     * Kept only to supply the view's title through getTitle.
     */
    SwingProgramNodeService<?, ?> service;

    public ForceControlView(SwingProgramNodeService<?, ?> service, ViewAPIProvider apiProvider) {
        super(new ApiProvider(apiProvider));
        this.service = service;
    }

    @Override
    protected void buildGui() {
        addCard(new ForceControlCompliantAxisCard(this));
        addCard(new AdvancedForceControlCard(this));
        addCard(new HeaderButtonHandler(this, ForceControlData.NODE_NAME.getKey(),
                ForceControlData.NODE_NAME.getDefault()));
    }

    /**
     * Passes a null locale, which ForceControlService ignores because it reads its title from
     * I18n.
     */
    @Override
    public String getTitle() {
        return service.getTitle(null);
    }
}
