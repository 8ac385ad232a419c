/*
 * Builds the unscrew node's screen from cards added in a fixed order. The cards are a tool index
 * selector with a placeholder tied to it, a small screw target view, an insert check, a
 * screwdriver image and a card for the unscrewing length. stsv and ssslc are inherited fields, not
 * locals, so other code in the view class can reach those two cards.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew;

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

public class UnscrewView extends SDViewBase
{
	public UnscrewView(ViewAPIProvider apiprov)
	{
		super(new ApiProvider(apiprov));
	}

	@Override
	protected void buildGui()
	{
		ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new ScrewdriverProductResources());
		addCard(tic);
		// The placeholder is linked to the tool index card through setInPlaceOf.
		addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));

		// The five flags and the i18n key go to ScrewTargetSmallView as given; only the last flag
		// is true here.
		stsv = new ScrewTargetSmallView(this, false, false, false, false, true, "sd.target.unscrewing_length");
		addCard(stsv);

		addCard(new SdInsertCheckCard(this, false));
		addCard(new ScrewdriverImageCard(this));
		ssslc = new SdSetScrewingLengthCard(this, "sd.set_unscrewing_length_title");
		addCard(ssslc);
	}

	@Override
	public String getTitle()
	{
		return UnscrewService.getTitle();
	}
}
