package com.valrovio.shared.impl.packages.tfg.gui.commands.release;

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
 * Registers the release program node: its id, insertion rules, title, and the factories for its
 * view and controller.
 */
public class TfgReleaseService implements SwingProgramNodeService<Controller, NodeView> {

	/**
	 * Identifier of this program node contribution.
	 */
	@Override
	public String getId() {
		// Saved programs refer to the node by this id, so it must stay stable.
		return "3FG Release";
	}

	/**
	 * Configures this program node contribution.
	 *
	 * @param configuration The configuration of this service.
	 */
	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setChildrenAllowed(false);					// No child nodes allowed
		configuration.setUserInsertable(true);						// User is allowed to insert under root (Structure)
		configuration.setDeprecated(false);                         // Flags this contribution as Deprecated or not
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale is ignored; the title follows the language I18n is currently using.
		return getTitle();
	}

	@Override
	public TfgReleaseView createView(ViewAPIProvider apiProvider) {
		return new TfgReleaseView(apiProvider);
	}

	@Override
	public TfgReleaseController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
		return new TfgReleaseController(apiProvider, view, model);
	}

	/**
	 * Shared by the service, the view and the controller, so the tree title and the node titles
	 * always match.
	 */
	static public String getTitle() {
	    return I18n.getString("tfg.release.title");
    }

}
