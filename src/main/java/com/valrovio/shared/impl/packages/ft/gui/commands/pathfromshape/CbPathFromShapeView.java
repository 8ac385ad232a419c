/*
 * Builds the screen for the shape-path node, with a path-type card, a waypoint card and a header
 * card for the node name. The path-type card receives the waypoint card so the two can work
 * together, which means the waypoint card must be created first.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.pathfromshape.CbPathFromShapeOnWaypointsCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.pathfromshape.CbPathFromShapePathTypeCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryViewNavigationUtility;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class CbPathFromShapeView extends NodeView {

	CbPathFromShapeOnWaypointsCard ftWaypointCard;
	CbPathFromShapePathTypeCard pathTypeCard;

	public CbPathFromShapeView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	protected void buildGui() {
		ftWaypointCard = new CbPathFromShapeOnWaypointsCard(this);
		// The waypoint card is created first because the path-type card constructor takes it as an
		// argument.
		pathTypeCard = new CbPathFromShapePathTypeCard(this, ftWaypointCard);

		// The path-type card is added before the waypoint card, and the name header is added last.
		addCard(pathTypeCard);
		addCard(ftWaypointCard);

		// The header edits the node name under this key, and falls back to the shared default name
		// for shape paths.
		addCard(new HeaderButtonHandler(this, "cb.pathfromshape.pathType.nodename",
				CbTrajectoryAndPathData.PATH_FROM_SHAPE_NODE_NAME_DEFAULT));
	}

	@Override
	public String getTitle() {
		return CbPathFromShapeService.getTitle();
	}

	@Override
	public void openView() {
		// As with the waypoint path, the view returns to the home card unless it is coming back
		// from a sub-window.
		if(!CbTrajectoryViewNavigationUtility.checkIfSubWindowWasOpened()) {
			navigateHome();
		}

		// Unlike the waypoint-path view, no cards are opened individually here.
		super.openView();
	}
}
