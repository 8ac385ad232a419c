package com.valrovio.shared.impl.packages.eye.gui.commands.pick;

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
 * Command service class for eye_pick command: moves to the workpiece pose
 * given by the enclosing Eyes get workpiece command
 */
public class EyePickService implements SwingProgramNodeService<Controller, NodeView> {

    /**
     * The constant NODE_ORDER_MINOR_ID.
     */
    // static ordering for Eye commands
    public static final double NODE_ORDER_MINOR_ID = 5;
    /**
     * The constant NODE_ORDER_ID.
     */
    public static final double NODE_ORDER_ID = 1.05;

    @Override
    public String getId() {
        // The id is stored with saved programs; a changed id no longer matches nodes saved under
        // the old one.
        return "OR_EYE_PICK";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // This command holds the generated moves as children
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        // Places the command among the Eye commands in the insert list through NODE_ORDER_ID.
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale is ignored; the title comes from I18n.
        return getTitle();
    }

    @Override
    public EyePickView createView(ViewAPIProvider apiProvider) {
        return new EyePickView(apiProvider);
    }

    @Override
    public EyePickController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        // Each node gets its own data wrapper and command helpers built from this model.
        return new EyePickController(apiProvider, view, model);
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public static String getTitle() {
        return I18n.getString("eye.pick.title");
    }
}
