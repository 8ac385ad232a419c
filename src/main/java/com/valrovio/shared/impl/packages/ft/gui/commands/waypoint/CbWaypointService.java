/*
 * Registers the waypoint node type with the URCap program-node framework. It creates a
 * CbWaypointController for each node and a CbWaypointView for the editor, and keeps the latest
 * view so other code can reach it.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.waypoint;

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

public class CbWaypointService implements SwingProgramNodeService<Controller, NodeView> {
    /**
     * Holds the most recently created view, and stays null until createView has run.
     */
    private CbWaypointView view;

    @Override
    public String getId() {
        // The framework identifies this node type by this id.
        return "ONROBOT_CB_ONWAYPOINT";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(false);
        configuration.setDeprecated(false);
        // Users cannot insert this node from the program tree, and it takes no children. Display
        // order 1.1 sets where it sits among other node types.
        configuration.setUserInsertable(false);
        configuration.setDisplayOrderId(1.1);
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale is ignored, and the title comes from the I18n key in the static getTitle.
        return getTitle();
    }

    @Override
    public CbWaypointView createView(ViewAPIProvider apiProvider) {
        view = new CbWaypointView(apiProvider);
        return view;
    }

    @Override
    public CbWaypointController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        return new CbWaypointController(apiProvider, view, model);
    }

    public CbWaypointView getView() {
        return view;
    }

    public static String getTitle() {
        return I18n.getString("cb.onwaypoint.title");
    }
}
