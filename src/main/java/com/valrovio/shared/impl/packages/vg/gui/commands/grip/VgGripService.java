/*
 * Registers the vacuum-grip program node with the robot's program framework. It supplies the
 * node's fixed id and localized title, builds a VgGripView for the view and a new VgGripController
 * for each node, and passes the node's DataModel to that controller.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.grip;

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

/**
 *Vacuum Grip Program Node Service
 */
public class VgGripService implements  SwingProgramNodeService<Controller, NodeView> {

    @Override
    public String getId() {
        // This id names the node type, so changing it would separate existing programs from this
        // node.
        return "VgGripNode";
    }

    /**
     * Leaves the contribution configuration at its defaults.
     */
    @Override
    public void configureContribution(
            ContributionConfiguration configuration) {
    }

    @Override
    public String getTitle(Locale locale) {
        return getTitle();
    }
    /**
     * Static so the controller can reuse the same localized title when building its node titles.
     */
    public static String getTitle(){
        return I18n.getString("vg.griptitle");
    }
    @Override
    public NodeView createView(ViewAPIProvider apiProvider) {
        return new VgGripView(apiProvider);
    }

    @Override
    public Controller createNode(
            ProgramAPIProvider apiProvider,
            NodeView view,
            DataModel model,
            CreationContext context) {
        return new VgGripController(apiProvider,view,model);
    }
}
