/*
 * Node view made of three cards: hand-guide settings, path recording, and a header that edits the
 * node name, starting from a default name. Opening sends navigation home unless a sub window was
 * opened, then opens the base view and both cards. Closing shuts the cards before the base view,
 * the reverse order of opening.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.handguide.CbHandguideCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.pathfromhandguide.CbPathFromHandguidePathRecordCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryViewNavigationUtility;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class CbPathFromHandguideView extends NodeView {

	private CbHandguideCard handguideCard;
	private CbPathFromHandguidePathRecordCard pathRecordCard;

	public CbPathFromHandguideView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	protected void buildGui() {
		handguideCard = new CbHandguideCard(this);
		pathRecordCard = new CbPathFromHandguidePathRecordCard(this);

		addCard(handguideCard);
		addCard(pathRecordCard);
		addCard(new HeaderButtonHandler(this, "cb.pathfromhandguide.nodename", CbTrajectoryAndPathData.PATH_FROM_HANDGUIDE_NODE_NAME_DEFAULT));
	}

	@Override
	public String getTitle() {
		return CbPathFromHandguideService.getTitle();
	}

	@Override
	public void openView() {
		// Returning from a sub window keeps the current navigation; any other open starts again
		// from the home screen.
		if (!CbTrajectoryViewNavigationUtility.checkIfSubWindowWasOpened()) {
			navigateHome();
		}
		super.openView();
		handguideCard.openView();
		pathRecordCard.openView();
	}

	@Override
	public void closeView() {
		// The cards are closed before the base view, the reverse of the order used in openView.
		handguideCard.closeView();
		pathRecordCard.closeView();
		super.closeView();
	}
}
