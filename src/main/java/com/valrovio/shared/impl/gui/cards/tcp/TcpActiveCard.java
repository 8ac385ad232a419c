/*
 * Builds a small card with two checkboxes, bound to the keys "tcp-toolbar-overwrite" and
 * "tcp-command-overwrite", both starting unchecked. The constructor lays them out once, and update
 * only refreshes each checkbox from its data.
 */
package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

import org.javatuples.Triplet;

public class TcpActiveCard extends CardView {

	CheckBox toolbarCheckbox;
	CheckBox commandCheckbox;
	
	public TcpActiveCard(NodeView page){
		Style style = page.getStyle();
		view = style.createSmallView(getTitle(), 1);
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_components));
		
		Dimension cardGrid = new Dimension(1,3);
		Dimension cardSpan = new Dimension(1,1);
				
		// Both checkbox areas get the same size: one cell of a one-column, three-row grid.
		Dimension size = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
		
		// Toolbar checkbox
		toolbarCheckbox = new CheckBox(page.getProvider(), style, "tcp-toolbar-overwrite", false);
		// createCheckboxArea returns a triplet whose first value is the Box holding the checkbox
		// and its label. Only that Box is added to the card.
		Triplet<Box, CheckBox, JLabel> curCBTrip = style.createCheckboxArea(toolbarCheckbox, I18n.getString("installation.tcp.setactive.toolbar"), size);
		add(curCBTrip.getValue0());
		
		// Command checkbox
		commandCheckbox = new CheckBox(page.getProvider(), style, "tcp-command-overwrite", false);
		// The triplet variable is reused for the second area, and again only its Box is added.
		curCBTrip = style.createCheckboxArea(commandCheckbox, I18n.getString("installation.tcp.setactive.command"), size);
		add(curCBTrip.getValue0());
	}
	
	@Override
	public void update() {
		toolbarCheckbox.update();
		commandCheckbox.update();
	}

	@Override
	public String getTitle() {
		return I18n.getString("installation.tcp.setactive");
	}

}
