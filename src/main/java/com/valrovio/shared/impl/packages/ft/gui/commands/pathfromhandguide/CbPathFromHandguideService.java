/*
 * Registers the hand-guide path node with the program node framework. The node has a fixed ID,
 * takes no children, can be inserted by the user, is not deprecated and is sorted by
 * NODE_ORDER_ID. A new CbPathFromHandguideView is built on each view request and a new controller
 * for each node. The title is looked up through I18n.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide;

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

public class CbPathFromHandguideService
		implements SwingProgramNodeService<Controller, NodeView> {

	public static final double NODE_ORDER_MINOR_ID = 7;
	public static final double NODE_ORDER_ID = 0.27;

	private static final String ID = "ONROBOT_CB_PATHFROMHANDGUIDE";

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setChildrenAllowed(false);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
		configuration.setDisplayOrderId(NODE_ORDER_ID);
	}

	@Override
	public String getTitle(Locale locale) {
		return getTitle();
	}

	@Override
	public CbPathFromHandguideView createView(ViewAPIProvider apiProvider) {
		return new CbPathFromHandguideView(apiProvider);
	}

	@Override
	public CbPathFromHandguideController createNode(ProgramAPIProvider apiProvider, NodeView view,
			DataModel model, CreationContext context) {
		return new CbPathFromHandguideController(apiProvider, view, model);
	}

	public static String getTitle() {
		return I18n.getString("cb.pathfromhandguide.title");
	}
}
