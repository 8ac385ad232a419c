/*
 * Builds the large package configuration view as a vertical stack holding one list card, and
 * passes each update call on to every card it added.
 */
package com.valrovio.shared.impl.packages.common.gui.cards.packagemanagement;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.util.LinkedList;

public class PackageManagerLargeView extends CardView {
	LinkedList<IUpdatable> updateList;
	private int titleLengthLimitOnCB3 = 10;

	public PackageManagerLargeView(IGuiCommon view) {
		updateList = new LinkedList<IUpdatable>();
		Style style = view.getStyle();
		this.view = style.createLargeView();
		this.setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));

		addCard(new PackageManagerListCard(view));
	}

	@Override
	public void update() {
		for (IUpdatable u : updateList) {
			u.update();
		}
	}

	@Override
	public String getTitle() {
		String title = I18n.getString("packages.configure.title").trim();
		// On CB3 a title longer than ten characters is cut to its first seven plus an ellipsis, so
		// the result is exactly ten: an 18-character title keeps characters 0 to 6 and ends in ...
		if(Common.isCB3() && title.length() > titleLengthLimitOnCB3) {
			title = title.substring(0, titleLengthLimitOnCB3-3) + "...";
		}
		return title;
	}

	/**
	 * Both steps are needed: the card's component goes into the layout, and the card itself joins
	 * the list that update walks.
	 */
	private void addCard(CardView card) {
		this.add(card.getView());
		this.updateList.add(card);
	}
}
