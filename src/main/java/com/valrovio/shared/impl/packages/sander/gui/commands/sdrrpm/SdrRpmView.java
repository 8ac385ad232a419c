/*
 * Builds the screen for the RPM node from cards: the speed card, start-option and stop-option
 * cards, an image card, and a header that edits the node name. The speed card is given the start
 * and stop cards, so it can work with them. The speed card is also opened and closed along with
 * the view itself.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm.SdrImageCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm.SdrMotorStartOptionCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm.SdrMotorStopOptionCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm.SdrRpmCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class SdrRpmView
extends NodeView {
    private SdrRpmCard rpmCard;
    private SdrMotorStartOptionCard startCard;
    private SdrMotorStopOptionCard stopCard;
    private SdrImageCard imgageCard;

    public SdrRpmView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {
        // The start and stop cards must exist before the speed card, because its constructor takes
        // them.
        this.startCard = new SdrMotorStartOptionCard(this);
        this.imgageCard = new SdrImageCard(this);
        this.stopCard = new SdrMotorStopOptionCard(this);
        this.rpmCard = new SdrRpmCard(this, this.startCard, this.stopCard);
        // Cards are added in this order: speed, start options, stop options, image, then the name
        // header.
        this.addCard(this.rpmCard);
        this.addCard(this.startCard);
        this.addCard(this.stopCard);
        this.addCard(this.imgageCard);
        // The header edits the node name under the "sdr.rpm.nodename" key, falling back to the
        // data class's default name.
        this.addCard(new HeaderButtonHandler(this, "sdr.rpm.nodename", SdrRpmData.NODE_NAME_DEFAULT));
    }

    @Override
    public void openView() {
        // The base view opens first and the speed card after it. closeView runs the same steps in
        // reverse order.
        super.openView();
        this.rpmCard.openView();
    }

    @Override
    public void closeView() {
        this.rpmCard.closeView();
        super.closeView();
    }

    @Override
    public String getTitle() {
        return SdrRpmService.getTitle();
    }

    public SdrRpmCard getRpmCard() {
        return this.rpmCard;
    }
}
