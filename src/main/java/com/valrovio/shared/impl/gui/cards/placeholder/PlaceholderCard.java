package com.valrovio.shared.impl.gui.cards.placeholder;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;

/**
 * Class for hiding and showing components according to a specified card
 */
public class PlaceholderCard extends CardView {
	
	/**
	 * Card too inspect
	 */
	CardView inPlaceOf;
	
	/**
	 * Height is given in card rows, and the border is removed so only empty space is shown.
	 */
	public PlaceholderCard(NodeView page, int height){
		view = page.getStyle().createSmallView(height);
		view.setBorder(null);
	}

	@Override
	public void update() {
		// With no card set, visibility is left unchanged; otherwise this view is shown exactly
		// when that card is hidden.
		if(inPlaceOf != null){
			view.setVisible(!inPlaceOf.getView().isVisible());
		}
	}

	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * Sets a card which an inverse visibility filter should be applied to
	 * @param cv Card to inspect
	 * @return this
	 */
	public PlaceholderCard setInPlaceOf(CardView cv){
		inPlaceOf = cv;
		return this;
	}
	
}
