/*
 * Registers the trajectory program node with the robot's program-node framework. It supplies the
 * node's fixed ID and allows children and user insertion. It builds the view and creates one
 * controller per node instance.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.trajectory;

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

public class CbTrajectoryService implements SwingProgramNodeService<Controller, NodeView> {

    private CbTrajectoryView view;

    @Override
    public String getId() {
        // Returned as the node type's identifier; the framework matches nodes by it.
        return "ONROBOT_CB_TRAJECTORY";
    }

    public static final double NODE_ORDER_MINOR_ID = 6.0;
    public static final double NODE_ORDER_ID = 0.26;

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // Children must be allowed because the controller builds its script from its path
        // children.
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale argument is ignored, and the title comes from the I18n key.
        return getTitle();
    }

    @Override
    public CbTrajectoryView createView(ViewAPIProvider apiProvider) {
        // Only the most recent view is kept, and getView returns null until createView has run.
        view = new CbTrajectoryView(apiProvider, this);
        return view;
    }

    @Override
    public CbTrajectoryController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model,
                                          CreationContext creationContext) {
        // Each node gets its own controller, so childrenNum and searchData are per node while the
        // trajectory state stays class-wide.
        return new CbTrajectoryController(apiProvider, view, model);
    }

    public String getTitle(){
        return I18n.getString("cb.trajectory.title");
    }

    public CbTrajectoryView getView(){
        return view;
    }
}
