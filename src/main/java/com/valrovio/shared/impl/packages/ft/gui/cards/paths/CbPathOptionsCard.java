/*
 * Builds a two-by-one card whose only content is a trajectory speed options area, set up with a
 * reverse-path button and the as-recorded speed choice, and forwards each update call to that
 * area; getContent exposes the same area to other code.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.paths;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

public class CbPathOptionsCard extends CardView {

	private NodeView page;
	private Style style;
	
	/**
	 * Column and row span handed to getCardSize when the view is created, giving this card its
	 * two-by-one size.
	 */
	private Dimension cardSpan = new Dimension(2,1);
	private CbTrajectorySpeedOptionsArea mainArea;
		
	public CbPathOptionsCard(NodeView page) {
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
		view.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));

		buildUI();
		view.setVisible(true);
	}

	@Override
	public void update() {
		mainArea.update();
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathoptions.title");
	}

	private void buildUI() {
		mainArea = new CbTrajectorySpeedOptionsArea(page);
		mainArea.addReversePathButton();
		mainArea.enableAsRecordedSpeedChoice(true);
		view.add(mainArea.getAreaPanel());
	}
	
	public CbTrajectorySpeedOptionsArea getContent() {
		return mainArea;
	}
	
}
