/*
 * Assembles the large view for a path node by stacking three cards built from the same page: path
 * options, handguide filter and playback. A listener on the speed selector of the options card
 * makes the filter card show or hide its remove-pauses panel whenever the selection changes.
 * update() refreshes all three cards and then turns the as-recorded speed choice back on in the
 * options content.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromhandguide;

import com.valrovio.shared.impl.packages.ft.gui.cards.handguide.CbHandguideFilterCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbPathOptionsCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbPathPlaybackCard;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

/**
 * The large view for PathFromHandguide nodes. Combines the path options, filter and playback cards.
 *
 */
public class CbPathFromHandguideOptionsLargeView extends CardView {
	
	NodeView page;
	Style style;
	
	final CbPathOptionsCard handguideOptionsCard;
	final CbHandguideFilterCard handguideFilterCard;
	final CbPathPlaybackCard handguidePlaybackCard;
	
	/**
	 * The large view is created from the page style before the layout is set and the cards are
	 * added, since both act on it.
	 */
	public CbPathFromHandguideOptionsLargeView(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		view = style.createLargeView();
		this.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_between_cards));
		
		handguideOptionsCard = new CbPathOptionsCard(page);
		handguideFilterCard = new CbHandguideFilterCard(page);
		handguidePlaybackCard = new CbPathPlaybackCard(page);
		
		add(handguideOptionsCard.getView());
		add(handguideFilterCard.getView());
		add(handguidePlaybackCard.getView());
		
		//show the remove pauses panel only when the speed is set to "as recorded"
		handguideOptionsCard.getContent().getSpeedSelector().getChange().add(new EventHandler<String>() {

			@Override
			public void handle(Object sender, ISubscribable<String> event, String arg) {
				// The flag comes from the filter card's own isSetToAsRecorded, and the event
				// argument is ignored.
				handguideFilterCard.showRemovePausesPanel(handguideFilterCard.isSetToAsRecorded());
			}
			
		});
		
		view.setVisible(true);
	}

	@Override
	public void update() {
		handguideFilterCard.update();
		handguideOptionsCard.update();
		handguidePlaybackCard.update();
		// Runs after the three card updates, so each refresh ends with the as-recorded choice
		// enabled.
		handguideOptionsCard.getContent().enableAsRecordedSpeedChoice(true);
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathoptions.largeview.title");
	}
	
}
