/*
 * Builds the grit changer node's screen from four cards laid out left to right with no gaps. The
 * advanced parameters card is not added on its own but handed to the setup card. The image card is
 * both added and handed to the location card, so those cards share instances. The header card
 * edits the node name under the same key the controller reads for its title.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.sander.data.SdrGritChangerData;
import com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger.SdrGritChangerAdvancedParametersCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger.SdrGritChangerImageCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger.SdrGritChangerLocationCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger.SdrGritChangerSetupCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class SdrGritChangerView extends NodeView {

    public SdrGritChangerView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {
        setContainerLayout(new HorizontalFlowLayout(0.0F, 0.0F, style.zeroDim));
        // Created before the setup card because that card takes it at construction; it is never
        // passed to addCard here.
        SdrGritChangerAdvancedParametersCard sdrGritChangerAdvancedOptionsCard = new SdrGritChangerAdvancedParametersCard(this);
        addCard(new SdrGritChangerSetupCard(this, sdrGritChangerAdvancedOptionsCard));
        SdrGritChangerImageCard sdrGritChangerImageCard = new SdrGritChangerImageCard(this);
        addCard(sdrGritChangerImageCard);
        // Added after the image card and given a reference to it, so both refer to the same image
        // card instance.
        addCard(new SdrGritChangerLocationCard(this, sdrGritChangerImageCard));
        addCard(new HeaderButtonHandler(this, SdrGritChangerData.GRIT_CHANGER_NODE_NAME.getKey(), SdrGritChangerData.GRIT_CHANGER_NODE_NAME.getDefault()));
    }

    /**
     * Both view lifecycle overrides only delegate to NodeView and add no behaviour.
     */
    @Override
    public void openView() {
        super.openView();
    }

    @Override
    public void closeView() {
        super.closeView();
    }

    @Override
    public String getTitle() {
        return SdrGritChangerService.getTitle();
    }
}
