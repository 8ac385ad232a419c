/*
 * Composes the large TCP view by stacking nine cards vertically: single and dual overwrite cards,
 * two placeholders, the tool index card, and the offset and payload cards for indices 1 and 2. The
 * view builds and adds the cards once, then forwards every update call to each of them. Which
 * cards appear is left to the cards themselves. For example, the OCS placeholder becomes visible
 * whenever the dual overwrite card's view is hidden.
 */
package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class TcpLargeView extends CardView {
	
	final NodeView page;
	final Style style;

	// Shared Cards //
	final TcpOverwriteCard overwriteCardSingle;
	final TcpOverwriteCard overwriteCardDual;
	final ToolIndexCard toolIndexCard;
	final TcpOffsetCard offsetCard1;
	final TcpOffsetCard offsetCard2;
	
	// Specific Cards //
	final PlaceholderCard placeholderCardOCS; // Takes the place of the dual overwrite card while it is hidden
	final PlaceholderCard placeholderCard;    // For filling the space on the tcp card
	final TcpPayloadCard payloadCard1;
	final TcpPayloadCard payloadCard2;
	
	
	public TcpLargeView(NodeView page){
		this.page = page;
		style = page.getStyle();
		view = style.createLargeView();
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards)); 
		
		overwriteCardSingle = new TcpOverwriteCard(page, false, false);
		overwriteCardDual = new TcpOverwriteCard(page, false, true);
		// On update, this placeholder sets its own visibility to the inverse of
		// overwriteCardDual's view visibility.
		placeholderCardOCS = new PlaceholderCard(page, 1); // Placeholder with size 1
		placeholderCardOCS.setInPlaceOf(overwriteCardDual);
		// The value is passed to createSmallView as the view height.
		placeholderCard = new PlaceholderCard(page, Common.isCB3() ? 2 : 3); // Placeholder with size 2 on CB3, otherwise 3
		offsetCard1 = new TcpOffsetCard(page, false, 1);
		offsetCard2 = new TcpOffsetCard(page, false, 2);
		toolIndexCard = new ToolIndexCard(page);
		payloadCard1 = new TcpPayloadCard(page, false, 1);
		payloadCard2 = new TcpPayloadCard(page, false, 2);
		
		// Add order fixes the top-to-bottom order in the VerticalFlowLayout, so the OCS
		// placeholder sits directly below the dual card it mirrors.
		add(overwriteCardSingle.getView());
		add(overwriteCardDual.getView());
		add(placeholderCardOCS.getView());
		add(placeholderCard.getView());
		add(toolIndexCard.getView());
		add(offsetCard1.getView());
		add(offsetCard2.getView());
		add(payloadCard1.getView());
		add(payloadCard2.getView());
	}

	@Override
	public String getTitle() {
		return I18n.getString("installation.tcp");
	}

	@Override
	public void update() {
		// If the dual card's update changes its visibility, updating placeholderCardOCS after it
		// lets the placeholder read the new state. Reversing the two calls would make it read the
		// previous one.
		overwriteCardSingle.update();
		overwriteCardDual.update();
		placeholderCardOCS.update();
		offsetCard1.update();
		offsetCard2.update();
		placeholderCard.update();
		toolIndexCard.update();
		payloadCard1.update();
		payloadCard2.update();
	}

}
