/*
 * Swing view for the trajectory node. It builds its card stack, takes its title from the service,
 * and on opening decides whether to reset to the home card.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.trajectory;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryActionsCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryPlaceHandguideCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryPlacePathFromOnWaypointsCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryPlacePathFromShapeCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryViewNavigationUtility;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class CbTrajectoryView extends NodeView {
    private final CbTrajectoryService service;

    public CbTrajectoryView(ViewAPIProvider apiprov, CbTrajectoryService service){
        super(new ApiProvider(apiprov));
        this.service = service;
    }

    @Override
    protected void buildGui() {
        // Cards are added in this order: three placement cards, the actions card, then a header
        // handler that edits the node name under the given key, using the shared default name.
        addCard(new CbTrajectoryPlaceHandguideCard(this));
        addCard(new CbTrajectoryPlacePathFromOnWaypointsCard(this));
        addCard(new CbTrajectoryPlacePathFromShapeCard(this));
        addCard(new CbTrajectoryActionsCard(this, true));
        addCard(new HeaderButtonHandler(this, "cb.trajectory.nodename", CbTrajectoryAndPathData.TRAJECTORY_NODE_NAME_DEFAULT));
    }

    @Override
    public String getTitle() {
        return service.getTitle();
    }

    @Override
    public void openView() {
        // Returns to the home card unless a sub-window was opened from this view, so coming back
        // from a sub-window keeps the current card.
        if (!CbTrajectoryViewNavigationUtility.checkIfSubWindowWasOpened()){
            navigateHome();
        }
        // Called after navigation, so the view opens on the chosen card.
        super.openView();
    }
}
