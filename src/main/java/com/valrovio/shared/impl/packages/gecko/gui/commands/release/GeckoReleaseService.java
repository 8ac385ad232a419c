/*
 * Registers the gecko release command with a fixed id, as a leaf node that users may insert and
 * that is not deprecated. It creates a GeckoReleaseView and a GeckoReleaseController for each
 * node. The static getTitle supplies the translated title that the view and the controller also
 * use.
 */
package com.valrovio.shared.impl.packages.gecko.gui.commands.release;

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

public class GeckoReleaseService implements SwingProgramNodeService<Controller, NodeView> {

	@Override
	public String getId() {

		// Distinct from the grip command's id so the two node types stay apart.
		return "OnRobot_Gecko_Release";
	}

	@Override
	public void configureContribution(final ContributionConfiguration configuration) {

		configuration.setChildrenAllowed(false);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
	}

	@Override
	public String getTitle(final Locale locale) {

		// The locale argument is not consulted; the title comes from the same I18n key as the
		// static method.
		return getTitle();
	}
	
	@Override
	public NodeView createView(final ViewAPIProvider apiProvider) {
		// The view provider is not passed on; GeckoReleaseView is built through NodeView's
		// no-argument constructor.
		return new GeckoReleaseView();
	}
	
	@Override
	public Controller createNode(final ProgramAPIProvider apiProvider,
			final NodeView view, final DataModel model, final CreationContext context) {

		// New and loaded nodes are built the same way, from the view and the data model alone.
		return new GeckoReleaseController(apiProvider, view, model);
	}
	
	public static String getTitle() {
		return I18n.getString("gecko.release.title");
	}
}
