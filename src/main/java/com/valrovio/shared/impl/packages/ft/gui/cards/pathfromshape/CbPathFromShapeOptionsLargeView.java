/*
 * Stacks a path options card above a path playback card in one large view opened from the
 * on-waypoints card. The options card has its recorded-speed choice turned off here, and update
 * forwards to both cards.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromshape;

import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbPathOptionsCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbPathPlaybackCard;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

/**
 * This is the largeview loaded by a button in the CbPathFromShapeOnWaypointsCard. 
 * It shows a CbPathOptionsCard and CbPathPlaybackCard.
 */
public class CbPathFromShapeOptionsLargeView extends CardView {
    
	NodeView page;
	Style style;

	final CbPathPlaybackCard playbackCard;
	final CbPathOptionsCard optionsCard;	

	public CbPathFromShapeOptionsLargeView(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        // The large view panel must be created before the layout is set and the cards are added to
        // it.
        this.view = style.createLargeView();

        setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));
        
		// Both cards share this page, so they operate on the same style and controller context.
		playbackCard = new CbPathPlaybackCard(page);
        optionsCard = new CbPathOptionsCard(page);
		add(optionsCard.getView());
		add(playbackCard.getView());
		
		// the option card shows different options depending on which context
		// it is used in
		boolean showRecordedSpeedOption = false;
		// Passing false leaves the recorded-speed choice disabled in this context.
		optionsCard.getContent().enableAsRecordedSpeedChoice(showRecordedSpeedOption);
        view.setVisible(true);
    }

    @Override
    public void update() {
    	// Only forwards to the two cards; the view holds no state of its own.
    	playbackCard.update();
    	optionsCard.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("cb.pathoptions.largeview.title");
    }    
}
