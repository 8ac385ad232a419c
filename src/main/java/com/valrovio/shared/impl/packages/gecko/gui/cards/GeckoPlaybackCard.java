/*
 * Card with one play button centred in a section sized to six by two cells of a six-by-ten card
 * grid. It reads the page's style once in the constructor. getData wraps the page's current model
 * on each call and keeps no state of its own.
 */
package com.valrovio.shared.impl.packages.gecko.gui.cards;

import com.valrovio.shared.impl.packages.gecko.data.GeckoData;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class GeckoPlaybackCard extends CardView {
	
	final NodeView page;
	Style style;
	
	public GeckoPlaybackCard(NodeView page) {
		super();
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), 1);
		setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
		
		buildPlayButtonArea();
	}
	
    /**
     * Instance field initializers run right after super() and before the rest of the constructor.
     * So cardSpan, cardGrid and playButtonAction are already set when buildPlayButtonArea uses
     * them.
     */
    Dimension cardSpan = new Dimension(1, 2);
    Dimension cardGrid = new Dimension(6, 10);

	private void buildPlayButtonArea() {
        // The section is created with 1f and 0.5f alignment values and given the six-by-two grid
        // size as its preferred size, so the button sits inside a fixed-size area.
        JPanel playPanel = style.createSection(0, 1f, 0.5f, style.zeroDim);
        Dimension playPanelSize = style.getSizeInCardGrid(6, 2, cardGrid, cardSpan);
        playPanel.setPreferredSize(playPanelSize);
        
    	Image playImage = U.getImage("/images/commands/rg/play_icon.png");
    	JButton playButton = new JButton(new ImageIcon(playImage));
    	playPanel.add(playButton);
    	playButton.addActionListener(playButtonAction);
    	
    	add(playPanel);
		
	}

	ActionListener playButtonAction = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    	}
    };
    
	@Override
	public void update() {
	}

	@Override
	public String getTitle() {
		// Uses the same title key as GeckoTargetCard.
		return I18n.getString("rg.target");
	}
	
	/**
	 * Builds a new GeckoData on the page's current model each time, so no stale model reference is
	 * kept.
	 */
	GeckoData getData() {
		return new GeckoData(page.getApi().getModel());
	}

}
