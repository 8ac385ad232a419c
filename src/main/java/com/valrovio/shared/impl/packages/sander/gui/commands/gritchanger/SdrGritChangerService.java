/*
 * Registers the grit changer as a user-insertable program node that may hold children, and creates
 * its view and controller. The platform reads getId, configureContribution and getTitle to list
 * the node, then calls createView and createNode to build it. createNode ignores the creation
 * context, so every node is built the same way.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger;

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

public class SdrGritChangerService implements SwingProgramNodeService<Controller, NodeView> {

    public static final double NODE_ORDER_MINOR_ID = 3;
    /**
     * Passed to setDisplayOrderId to place this node in the insert list; the sander control node
     * uses 0.25.
     */
    public static final double NODE_ORDER_ID = 0.23;

    @Override
    public String getId() {
        return "ONROBOT_SANDER_GRITCHANGER";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        configuration.setDisplayOrderId(NODE_ORDER_ID);

    }

    @Override
    public String getTitle(Locale locale) {
        return getTitle();
    }

    @Override
    public SdrGritChangerView createView(ViewAPIProvider apiProvider) {
        return new SdrGritChangerView(apiProvider);
    }

    @Override
    public SdrGritChangerController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        return new SdrGritChangerController(apiProvider, view, model);
    }

    public static String getTitle() {
        return I18n.getString("sdr.gritchanger.title");
    }
}
