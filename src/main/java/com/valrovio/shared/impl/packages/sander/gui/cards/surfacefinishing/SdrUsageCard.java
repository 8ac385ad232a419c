/*
 * Builds a read-only card of formatted usage help for the surface-finishing screen. The
 * constructor sizes the card from the page's Style, creates its view and adds one scroll pane. The
 * pane wraps a JTextPane filled with localized headings and descriptions in bold, normal and
 * italic runs. Common.isCB3 switches to a smaller font and a transparent background. update does
 * nothing, so the text is written once, at construction.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.surfacefinishing;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SdrUsageCard extends CardView {

	
	final NodeView page;
	private Style style;

	/**
	 * Footprint of the card in grid cells (2 wide, 2 high), passed to getCardSize and later to
	 * getSizeInCardGrid.
	 */
	private final Dimension cardSpan = new Dimension(2,2);
	/**
	 * Passed to getSizeInCardGrid both as the width and height arguments and as the grid itself.
	 */
	private final Dimension cardGrid = new Dimension(1,2);
	/**
	 * Set once in the constructor from style.getCardSize, then reduced in height.
	 */
	private final Dimension cardSize;
	
	public SdrUsageCard(NodeView page) {
		this.page = page;

		// Style must be assigned before getCardSize here and before getUsageTextScrollPane, which
		// reads it for fonts and sizes.
		this.style = page.getStyle();
		
		cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
		//make this card a bit smaller
		cardSize.height = cardSize.height - 5;
		// The inherited view is created before the scroll pane is added to the card.
		view = style.createSmallView(getTitle(), cardSize);
		
		add(getUsageTextScrollPane());
	}
	
	@Override
	public void update() {
	}

	@Override
	public String getTitle() {
		return I18n.getString("sdr.surfacefinish.usage.title");
	}

	private JScrollPane getUsageTextScrollPane() {
		JTextPane textPane = new JTextPane();
		textPane.setEditable(false);
		// smaller font and transparent background on CB3
		int fontSize = 11;
		if (Common.isCB3()) {
			fontSize = 9;
			// Clearing opacity and setting a colour with alpha 0 lets the card background show
			// through the text.
			textPane.setOpaque(false);
			textPane.setBackground(new Color(0, 0, 0, 0));
		}
				
		// The three attribute sets share family and size and differ only in the bold or italic
		// flag.
		SimpleAttributeSet normal = new SimpleAttributeSet();
		StyleConstants.setFontFamily(normal, style.getTextFont().toString());
		StyleConstants.setFontSize(normal, fontSize);
		
		SimpleAttributeSet bold = new SimpleAttributeSet();
		StyleConstants.setFontFamily(bold, style.getTextFont().toString());
		StyleConstants.setBold(bold, true);
		StyleConstants.setFontSize(bold, fontSize);
		
		SimpleAttributeSet italic = new SimpleAttributeSet();
		StyleConstants.setFontFamily(italic, style.getTextFont().toString());
		StyleConstants.setItalic(italic, true);
		StyleConstants.setFontSize(italic, fontSize);
		
		// JTextPane's default document is a StyledDocument, so this cast matches Swing's
		// behaviour.
		StyledDocument text = (StyledDocument) textPane.getDocument(); 

		try {
			// Each insert appends at getLength(), so the order of these calls is the order on
			// screen. Top-level items are a dot-prefixed bold heading, a " - " separator and a
			// normal description, followed by a blank line.
			text.insertString(text.getLength(), "·" + I18n.getString("sdr.surfacefinish.usage.homepoint"), bold);
			text.insertString(text.getLength(), " - ", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.homepointdescr") + "\n" 
						+ I18n.getString("sdr.surfacefinish.usage.homepointdescr2") + "\n\n", normal);
			
			text.insertString(text.getLength(), "·" +I18n.getString("sdr.rpm.title"), bold);
			text.insertString(text.getLength(), " - ", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.sdrrpm.descr") + "\n\n", normal);
			
			text.insertString(text.getLength(), "·" +I18n.getString("sdr.control.title"), bold);
			text.insertString(text.getLength(), " - ", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.sdrcontrol.descr") + "\n\n", normal);

			// Unlike the items above, this heading ends with a newline, so its description starts
			// on the next line.
			text.insertString(text.getLength(), "·" +I18n.getString("cb.trajectory.title") + "\n", bold);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.trajdescr") + "\n", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.pathadd") + "\n", normal);
			// Sub-items are indented by a tab and their names set in italic.
			text.insertString(text.getLength(), "\t·" + I18n.getString("sdr.surfacefinish.usage.pathadd1"), italic);
			text.insertString(text.getLength(), " - ", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.pathadd1descr") + "\n", normal);
			text.insertString(text.getLength(), "\t·" + I18n.getString("sdr.surfacefinish.usage.pathadd2"), italic);
			text.insertString(text.getLength(), " - ", normal);
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.pathadd2descr") + "\n", normal);
			text.insertString(text.getLength(), "\t·" + I18n.getString("sdr.surfacefinish.usage.pathadd3"), italic);
			text.insertString(text.getLength(), " - ", normal);
			// The last description has no trailing newline, so no empty line follows the text.
			text.insertString(text.getLength(), I18n.getString("sdr.surfacefinish.usage.pathadd3descr"), normal);

		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// Size of a 1x2 cell area inside the 2x2 card span, taken 5 pixels shorter just below,
		// like the card itself.
		Dimension textPaneSize = style.getSizeInCardGrid(cardGrid.width, cardGrid.height, cardGrid, cardSpan);
		// make this scrollPane a bit smaller
		textPaneSize.height = textPaneSize.height - 5;
		JScrollPane scrollPane = new JScrollPane(textPane, 20, 31); // ScrollBarPolicy vertical_as_needed, horiz_never
		// Only the preferred size is set; the layout of the card decides the final bounds.
		scrollPane.setPreferredSize(textPaneSize);
		
		return scrollPane;
	}

}
