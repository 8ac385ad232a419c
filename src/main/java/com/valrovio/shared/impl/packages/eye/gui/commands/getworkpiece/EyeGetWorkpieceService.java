/*
 * Registers the get-workpiece node with the URCap framework: a fixed id, children allowed,
 * insertable by the user, and placed by a numeric display order. It also creates the view and the
 * controller, and supplies the localized title that both of them reuse.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece;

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
 * Command service class for eye_get_workpiece command
 */
public class EyeGetWorkpieceService implements SwingProgramNodeService<Controller, NodeView> {

    /**
     * The constant NODE_ORDER_MINOR_ID.
     */
    // static ordering for Eye commands
    public static final double NODE_ORDER_MINOR_ID = 4;
    /**
     * The constant NODE_ORDER_ID.
     */
    public static final double NODE_ORDER_ID = 1.04;

    @Override
    public String getId() {
        // The id under which this node type is registered.
        return "OR_EYE_GET_WORKPIECE";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // This command can have children
        configuration.setChildrenAllowed(true);
        // Not deprecated and user-insertable, so the node can be added by hand from the program
        // editor.
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        // Only NODE_ORDER_ID is passed to the configuration. NODE_ORDER_MINOR_ID is not used here.
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    @Override
    public String getTitle(Locale locale) {
        return getTitle();
    }

    @Override
    public EyeGetWorkpieceView createView(ViewAPIProvider apiProvider) {
        return new EyeGetWorkpieceView(apiProvider);
    }

    /**
     * Each node instance gets its own controller built from the given model. The creation context
     * is ignored.
     */
    @Override
    public EyeGetWorkpieceController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        return new EyeGetWorkpieceController(apiProvider, view, model);
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public static String getTitle() {
        // Static so the view and the controller can share the title without an instance.
        return I18n.getString("eye.getworkpiece.title");
    }
}
