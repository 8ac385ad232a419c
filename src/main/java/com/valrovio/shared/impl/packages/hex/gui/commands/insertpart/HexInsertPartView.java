/*
 * Editor for the insert-part node, built from a setup card, a distances card and a header handler.
 */
package com.valrovio.shared.impl.packages.hex.gui.commands.insertpart;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
import com.valrovio.shared.impl.packages.hex.gui.cards.insertpart.HexInsertPartSetupCard;
import com.valrovio.shared.impl.packages.hex.gui.cards.insertpart.HexSetDistancesCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class HexInsertPartView extends NodeView {
	// declare our cards
	private final HexSetDistancesCard hexSetDistancesCard;
	/**
	 * The setup card is created in the field initializer and the distances card in the constructor
	 * body; both receive this view.
	 */
	private final HexInsertPartSetupCard hexInsertPartSetupCard = new HexInsertPartSetupCard(this);

	public HexInsertPartView(ViewAPIProvider apiProvider) {
		super(new ApiProvider(apiProvider));
		hexSetDistancesCard = new HexSetDistancesCard(this);
	}

	@Override
	protected void buildGui() {
		// Cards are added in this order: setup, distances, then the header handler.
		addCard(hexInsertPartSetupCard);
		addCard(hexSetDistancesCard);

		// The header handler is bound to the key and default value of InsertPartData.NODE_NAME.
		addCard(new HeaderButtonHandler(this, InsertPartData.NODE_NAME.getKey(), InsertPartData.NODE_NAME.getDefault()));
	}

	@Override
	public String getTitle() {
		return HexInsertPartService.getTitle();
	}

	@Override
	public void openView() {
		// Only delegates to NodeView and adds no behaviour.
		super.openView();
	}

	@Override
	public void closeView() {
		super.closeView();
	}
}
