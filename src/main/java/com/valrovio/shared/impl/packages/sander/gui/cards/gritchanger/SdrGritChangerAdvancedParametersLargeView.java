/*
 * Wraps one advanced parameters card in a large view stacked with card spacing, and forwards
 * update() to that card.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class SdrGritChangerAdvancedParametersLargeView extends CardView
{
	NodeView page;
	Style style;
	SdrGritChangerAdvancedParametersCard optionsCard;

	public SdrGritChangerAdvancedParametersLargeView(NodeView page)
	{
		this.page = page;
		this.style = page.getStyle();
		view = style.createLargeView();
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));
		optionsCard = new SdrGritChangerAdvancedParametersCard(page);
		// Only the card's Swing view is added. The card object is kept so update() can reach it.
		add(optionsCard.getView());
	}

	@Override
	public void update()
	{
		// All refresh and enable logic lives in the wrapped card.
		optionsCard.update();
	}

	@Override
	public String getTitle()
	{
		return I18n.getString("sdr.gritchanger.advanced.largeview.title");
	}
}
