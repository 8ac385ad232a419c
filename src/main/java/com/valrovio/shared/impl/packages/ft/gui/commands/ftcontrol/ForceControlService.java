/*
 * Registers the force-control program node with the robot software. It declares the node's id, its
 * settings and its display order, and creates the matching ForceControlView and
 * ForceControlController. The id returned by getId names this node type and stays the same on
 * every call.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol;

import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class ForceControlService implements SwingProgramNodeService<Controller, NodeView> {
    public final static double NODE_ORDER_MINOR_ID = 11.0;
    public final static double NODE_ORDER_ID = 0.31;

    @Override
    public String getId() {
        return "ONROBOT_HEX_FORCE_CONTROL";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    @Override
    public NodeView createView(ViewAPIProvider apiProvider) {
        return new ForceControlView(this, apiProvider);
    }

    @Override
    public Controller createNode(ProgramAPIProvider api, NodeView view, DataModel model,
            CreationContext creationContext) {
        return new ForceControlController(api, view, model);
    }

    /**
     * The locale argument is ignored, and the title comes from I18n's own translation lookup.
     */
    @Override
    public String getTitle(Locale locale) {
        return I18n.getString("ft.forcecontrol.title");
    }
}
