/*
 * Registers the RPM node type with the URCap program framework. It gives the node's id, title and
 * display order, and creates the matching view and controller. The node is insertable by the user
 * and cannot hold children.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm;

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

public class SdrRpmService
implements SwingProgramNodeService<Controller, NodeView> {
    /**
     * Display position for this node type in the insert menu, passed to setDisplayOrderId below.
     */
    public static final double NODE_ORDER_MINOR_ID = 4.0;
    public static final double NODE_ORDER_ID = 0.24000000000000002;

    public String getId() {
        // The framework uses this id to tell the node type apart, so changing it affects programs
        // that already contain the node.
        return "ONROBOT_SANDER_SDRRPM";
    }

    public void configureContribution(ContributionConfiguration configuration) {
        // The node is a leaf, since its controller only writes its own script lines.
        configuration.setChildrenAllowed(false);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    public String getTitle(Locale locale) {
        return SdrRpmService.getTitle();
    }

    public SdrRpmView createView(ViewAPIProvider apiProvider) {
        return new SdrRpmView(apiProvider);
    }

    /**
     * Each node gets its own controller bound to that node's DataModel. The creation context is
     * not used.
     */
    public SdrRpmController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext creationContext) {
        return new SdrRpmController(apiProvider, view, model);
    }

    public static String getTitle() {
        // Shared localized title, also used by SdrRpmView.getTitle so the menu and the view show
        // the same text.
        return I18n.getString("sdr.rpm.title");
    }
}
