/*
 * Registers the shape-path node with the program tree. It supplies a fixed id, a localized title
 * and a display order. It also creates the view and controller for the node. The node accepts
 * children and can be inserted by the user.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape;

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

public class CbPathFromShapeService implements SwingProgramNodeService<Controller, NodeView>{

	public final static double NODE_ORDER_MINOR_ID = 9;
	/**
	 * NODE_ORDER_ID is the value passed to setDisplayOrderId. NODE_ORDER_MINOR_ID is not read in
	 * this class.
	 */
	public static final double NODE_ORDER_ID = 0.29000000000000004;

	@Override
	public String getId() {
		// The id identifies this node type in stored programs, so it must stay stable.
		return "ONROBOT_CB_PATHFROMSHAPE";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// Children must be allowed, because the controller creates waypoint children for the
		// shape.
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
		configuration.setDisplayOrderId(NODE_ORDER_ID);
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale argument is not used. The title always comes from the static I18n lookup.
		return getTitle();
	}

	@Override
	public CbPathFromShapeView createView(final ViewAPIProvider apiProvider) {
		return new CbPathFromShapeView(apiProvider);
	}

	@Override
	public CbPathFromShapeController createNode(final ProgramAPIProvider apiProvider, final NodeView view,
			DataModel model, CreationContext context) {
		// Building the controller also brings the waypoint children in line with the stored count,
		// through its constructor.
		return new CbPathFromShapeController(apiProvider, view, model);
	}

	public static String getTitle() {
		return I18n.getString("cb.pathfromshape.title");
	}
}
