/*
 * Builds the screen for the waypoint-path node. It adds a hand-guide card, a card for adding
 * waypoints and a header card that edits the node name. Opening and closing are forwarded to the
 * two main cards, opening after the base view and closing before it.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.handguide.CbHandguideCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.pathfromonwaypoints.CbPathFromOnWaypointsAddOnWaypointCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryViewNavigationUtility;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

/**
 * Card creation and rendering
 */
public class CbPathFromOnWaypointsView extends NodeView {

	private CbHandguideCard handguideCard;
	private CbPathFromOnWaypointsAddOnWaypointCard ftwaypointCard;

	public CbPathFromOnWaypointsView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	protected void buildGui() {
		this.handguideCard = new CbHandguideCard(this);
		this.ftwaypointCard = new CbPathFromOnWaypointsAddOnWaypointCard(this);

		// Cards are added in this order: hand-guide, then waypoint list, then the name header.
		this.addCard(this.handguideCard);
		this.addCard(this.ftwaypointCard);

		// The header edits the node name under this key, and falls back to the shared default name
		// for this path type.
		this.addCard(new HeaderButtonHandler(this, "cb.pathfromonwaypoints.nodename",
				CbTrajectoryAndPathData.PATH_FROM_ONWAYPOINTS_NODE_NAME_DEFAULT));
	}

	@Override
	public String getTitle() {
		return CbPathFromOnWaypointsService.getTitle();
	}

	@Override
	public void openView() {
		// Unless the view is coming back from a sub-window, opening it first returns to the home
		// card.
		if (!CbTrajectoryViewNavigationUtility.checkIfSubWindowWasOpened()) {
			navigateHome();
		}

		super.openView();
		// The cards are opened only after super.openView(). buildGui must already have created
		// them, or these calls would hit null fields.
		this.handguideCard.openView();
		this.ftwaypointCard.openView();
	}

	@Override
	public void closeView() {
		// Teardown runs in reverse: the cards close first, then the base view.
		this.handguideCard.closeView();
		this.ftwaypointCard.closeView();
		super.closeView();
	}
}
