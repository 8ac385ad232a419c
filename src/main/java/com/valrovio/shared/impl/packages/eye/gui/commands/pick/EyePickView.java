/*
 * View of the pick command; its only content is the generate-moves card, which buildGui creates
 * and adds in a horizontal flow using the style's spacing between cards.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.pick;

import com.valrovio.shared.impl.packages.eye.gui.cards.EyeGenerateMovesCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

/**
 * View class for eye_pick command
 */
public class EyePickView extends NodeView {

	/**
	 * Created in buildGui rather than in the constructor.
	 */
	private EyeGenerateMovesCard eyeGenerateMovesCard;

	/**
	 * Instantiates a new Eye pick view
	 *
	 * @param apiprov the ViewAPIProvider
	 */
	public EyePickView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	public String getTitle() {
		return EyePickService.getTitle();
	}

	@Override
	protected void buildGui() {
		setContainerLayout(new HorizontalFlowLayout(0, style.spacing_between_cards));

		eyeGenerateMovesCard = new EyeGenerateMovesCard(this);

		addCard(eyeGenerateMovesCard);
	}
}
