/*
 * Builds the large view for a waypoint path by stacking the waypoint path options card above a
 * playback card, spaced by the style's gap between cards. Unlike the handguide view, it has no
 * filter card and no speed listener.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromonwaypoints;

import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbPathPlaybackCard;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class CbPathFromOnWaypointsOptionsLargeView extends CardView {

	private NodeView page;
	private Style style;
	
	private final CbPathFromOnWaypointsPathOptionsCard waypointOptionsCard;
	private final CbPathPlaybackCard waypointPlaybackCard;
	
	/**
	 * The view must exist before setLayout and add are called, since both act on it.
	 */
	public CbPathFromOnWaypointsOptionsLargeView(NodeView page) {
		this.page = page;
		this.style = this.page.getStyle();
		view = style.createLargeView();
		this.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_between_cards));
		
		waypointOptionsCard = new CbPathFromOnWaypointsPathOptionsCard(page);
		waypointPlaybackCard = new CbPathPlaybackCard(page);
		
		add(waypointOptionsCard.getView());
		add(waypointPlaybackCard.getView());
		
		view.setVisible(true);
	}

	/**
	 * Refreshes the options card before the playback card, which is also their order on screen.
	 */
	@Override
	public void update() {
		waypointOptionsCard.update();
		waypointPlaybackCard.update();
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathoptions.largeview.title");
	}

}
