/*
 * Registers the move-shank program node with the robot platform. It gives the node a fixed id,
 * allows it to hold children and lets the user insert it. When the platform asks, it creates the
 * matching view and controller. The static title is shared with the view and the controller, so
 * all three show the same localized text.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank;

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

public class MoveShankService implements SwingProgramNodeService<Controller, NodeView> {

    @Override
    public String getId() {
        // This string identifies the node type to the platform and must stay unique among the
        // services here.
        return "ONROBOT_SD_MOVESHANK";
    }

    @Override
    public void configureContribution(final ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
    }

    @Override
    public String getTitle(final Locale locale) {
        // The locale argument is ignored; the text always comes from the I18n lookup under one
        // key.
        return getTitle();
    }

    @Override
    public MoveShankView createView(final ViewAPIProvider viewAPIProvider) {
        return new MoveShankView(viewAPIProvider);
    }

    @Override
    public MoveShankController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel data, CreationContext context) {
        return new MoveShankController(apiProvider, view, data);
    }

    public static String getTitle() {
        return I18n.getString("sd.moveshank.title");
    }
}
