/*
 * Lays out the move-shank node screen as cards added in display order: the tool index selector, a
 * placeholder paired with it, the move target, an insert check and a screwdriver image. The target
 * card is also stored in the inherited smtc field.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.ScrewdriverImageCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdInsertCheckCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdMoveTargetCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class MoveShankView extends SDViewBase {

    public MoveShankView(final ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    protected void buildGui() {
        ToolIndexCard tic = new ToolIndexCard(this)
                .setProductResources(new ScrewdriverProductResources());
        addCard(tic);
        // Added directly after the tool index card it is set in place of.
        addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));
        smtc = new SdMoveTargetCard(this);
        addCard(smtc);
        // False is passed here, whereas the screw view passes true to the same card.
        addCard(new SdInsertCheckCard(this, false));
        addCard(new ScrewdriverImageCard(this));
    }

    @Override
    public String getTitle() {
        return MoveShankService.getTitle();
    }
}
