/*
 * A one-column card holding only a play button bound to "OnRobot_Screwdriver". The constructor
 * takes the page's style, creates the view, sets a vertical flow layout with the card spacing and
 * then adds the button. update does nothing, and getData wraps the page's current model in a new
 * ScrewData on each call.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import javax.swing.JButton;

public class PlayTargetCard extends CardView
{
	private IGuiCommon page;
	private Style style;
	private Spacing sp;
	private JButton playButton;
	
	public PlayTargetCard(IGuiCommon page)
	{
		this.page = page;
		this.style = page.getStyle();

		// The view is created first because the layout and the button added below are placed on
		// it.
		view = style.createSmallView(getTitle(), 1);
		sp = new Spacing(style.spacing_in_cards);
		setLayout(new VerticalFlowLayout(1f, 1f, sp.getDimensions()));

		createPlayArea();
	}
	
	private void createPlayArea()
	{
		playButton = ComponentFactory.getPlayButton(page, "OnRobot_Screwdriver");
		add(playButton);
	}
	
	public void update() {}
	public String getTitle()
	{
		return I18n.getString("rg.target");
	}
	/**
	 * Builds a fresh ScrewData over the live model on each call instead of caching one, so reads
	 * and writes always go to the current model.
	 */
	ScrewData getData() {
		return new ScrewData(page.getApi().getModel());
	}
}
