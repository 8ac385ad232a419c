/*
 * Registers the force-zero node type, which users can insert and which takes no children. Each
 * node gets a ForceZeroController. The editor uses a ForceZeroView that reads its title back from
 * this service.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.zero;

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

public class ForceZeroService implements SwingProgramNodeService<Controller, NodeView> {

    @Override
    public String getId() {
        // The framework identifies this node type by this id.
        return "ONROBOT_ZERO";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(false);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
    }

    @Override
    public String getTitle(Locale locale) {
        // The locale argument is not used, which lets ForceZeroView pass null.
        return I18n.getString("forcezero.title");
    }

    @Override
    public ForceZeroView createView(ViewAPIProvider apiProvider) {
        // The view receives this service, so its title is the same localized string the service
        // reports.
        return new ForceZeroView(this, apiProvider);
    }

    @Override
    public ForceZeroController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        return new ForceZeroController(apiProvider, view, model);
    }
}
