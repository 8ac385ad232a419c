/*
 * Registers the attach node with the program tree and builds the view and controller for each
 * inserted node. The node has a fixed id, can be inserted by the user, is not deprecated and may
 * hold children. Children are needed because the base controller writes them right after the
 * sd_attach line and adds a comment child on first insert. The static getTitle is shared by
 * service, view and controller, so all three show the same text.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.attach;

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

/*** Service to create the skill SdAttach in the program tree.*/
public class SdAttachService implements SwingProgramNodeService<Controller, NodeView> {
    @Override
    public String getId() {
        return "ONROBOT_SD_ATTACH";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale argument is not used; the text comes from I18n's own lookup of the title key.
        return getTitle();
    }

    @Override
    public SdAttachView createView(ViewAPIProvider apiProvider) {
        return new SdAttachView(apiProvider);
    }

    @Override
    public SdAttachController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        return new SdAttachController(apiProvider, view, model);
    }

    public static String getTitle() {
        // Single source of the node title, reused by the view and the controller.
        return I18n.getString("sd.attach.title");
    }
}
