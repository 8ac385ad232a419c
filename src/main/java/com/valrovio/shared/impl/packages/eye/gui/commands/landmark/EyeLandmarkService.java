/*
 * Registers the landmark program node with the URCap framework, pairing an EyeLandmarkView with an
 * EyeLandmarkController built over each node's data model. The static getTitle gives the
 * controller the same localized title.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.landmark;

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
 * Hand this descriptor to the CapContext to describe how the EYE node should be
 * created on the GUI (and called in the program tree)
 */
public class EyeLandmarkService implements SwingProgramNodeService<Controller, NodeView> {

	public static final double NODE_ORDER_MINOR_ID = 1.;
	public static final double NODE_ORDER_ID = 1.01;

	@Override
	public String getId() {
		return "OR_EYE_LANDMARK";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// Children must be allowed because the controller fills the node with a locked template
		// subtree of assignments and conditionals.
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
		configuration.setDisplayOrderId(NODE_ORDER_ID);
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale is not used; the title comes from I18n's lookup of "eye.landmark.title".
		return getTitle();
	}

	@Override
	public EyeLandmarkView createView(ViewAPIProvider apiProvider) {
		return new EyeLandmarkView(apiProvider);
	}

	@Override
	public EyeLandmarkController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model,
			CreationContext context) {
		// The creation context is not consulted, so every node is set up the same way regardless
		// of how it was created.
		return new EyeLandmarkController(apiProvider, view, model);
	}

	public static String getTitle() {
		return I18n.getString("eye.landmark.title");
	}

}
