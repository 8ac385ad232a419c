/*
 * Builds the editor screen for a waypoint node out of two cards, a fix-pose card and a title
 * header card. It forwards open and close events to the fix-pose card.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.waypoint;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbWaypointData;
import com.valrovio.shared.impl.packages.ft.gui.cards.waypoint.CbWaypointFixPoseCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class CbWaypointView extends NodeView {

    //Cards
    private CbWaypointFixPoseCard fixPoseCard;

    public CbWaypointView(ViewAPIProvider apiProvider) {
        super(new ApiProvider(apiProvider));
    }

    @Override
    protected void buildGui() {
        // The field is set here, so getFixPoseCard returns null until buildGui has run.
        fixPoseCard = new CbWaypointFixPoseCard(this);
        addCard(fixPoseCard);

        //Title card
        addCard(new HeaderButtonHandler(this, "waypoint-title", CbWaypointData.NODE_NAME_DEFAULT));
    }

    @Override
    public String getTitle() {
        return CbWaypointService.getTitle();
    }

    public CbWaypointFixPoseCard getFixPoseCard() {
        return fixPoseCard;
    }

    @Override
    public void openView() {
        // The card is opened after the base view and closed before it, mirroring the order in
        // closeView.
        super.openView();
        fixPoseCard.openView();
    }

    @Override
    public void closeView() {
        fixPoseCard.closeView();
        super.closeView();
    }


}
