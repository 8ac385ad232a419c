/*
 * Lays out the screw node screen as cards added in display order: the tool index selector with its
 * paired placeholder, a screw target view, an insert check, a screwdriver image and a screwing
 * length card. The target view and the length card are also stored in the inherited stsv and ssslc
 * fields.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.screw;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.ScrewTargetSmallView;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.ScrewdriverImageCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdInsertCheckCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdSetScrewingLengthCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDViewBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class ScrewView extends SDViewBase {

    public ScrewView(final ViewAPIProvider apiprov) {
        super(new ApiProvider(apiprov));
    }

    @Override
    @SuppressWarnings("checkstyle:MagicNumber")
    protected void buildGui() {
        ToolIndexCard tic = new ToolIndexCard(this)
                .setProductResources(new ScrewdriverProductResources());
        addCard(tic);
        addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));
        // Here the first, third and fifth options are true, unlike the pick view's single true
        // fourth option. This view is not downsized.
        stsv = new ScrewTargetSmallView(this,
                true, false, true, false, true);
        addCard(stsv);
        // True is passed here, whereas the pick and move views pass false.
        addCard(new SdInsertCheckCard(this, true));
        addCard(new ScrewdriverImageCard(this));
        ssslc = new SdSetScrewingLengthCard(this);
        addCard(ssslc);
    }

    @Override
    public String getTitle() {
        return ScrewService.getTitle();
    }
}
