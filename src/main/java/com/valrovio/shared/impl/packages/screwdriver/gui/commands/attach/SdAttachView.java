/*
 * Screen for the attach node: it fills the base view with a fixed stack of cards, from a tool
 * index picker through a target play card, insert check and screwdriver image, with placeholder
 * cards between them. The base view's timer then handles periodic refresh, button states and error
 * dialogs while the screen is open.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.attach;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.PlayTargetCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.ScrewdriverImageCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdInsertCheckCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

/*** Insert SdAttach command view. */
public class SdAttachView extends SDViewBase {

    public SdAttachView(ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {
        // Cards are added in this order, and the placeholders before and after pad the stack.
        addCard(new PlaceholderCard(this, 1));
        // The picker is given the screwdriver resources, the same product set the controllers use
        // to resolve a device slot.
        ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new ScrewdriverProductResources());
        addCard(tic);
        // This placeholder is linked to the tool index card through setInPlaceOf.
        addCard(new PlaceholderCard(this, 1)
                .setInPlaceOf(tic));
        addCard(new PlayTargetCard(this));
        addCard(new SdInsertCheckCard(this, false));
        addCard(new ScrewdriverImageCard(this));
        addCard(new PlaceholderCard(this, 1));
    }

    @Override
    public String getTitle() {
        return SdAttachService.getTitle();
    }
}
