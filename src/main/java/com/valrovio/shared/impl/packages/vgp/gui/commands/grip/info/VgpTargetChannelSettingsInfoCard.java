/*
 * Builds an information card that explains the grip and require-grip channel settings. The
 * constructor takes the style from the page and creates a small titled view. It fills that view
 * with one HTML label of localized headings and paragraphs, then resizes the view to the card
 * span. The card is never hidden, so update only makes it visible.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VgpTargetChannelSettingsInfoCard extends CardView {

	private IGuiCommon page;
	private Style style;
	/**
	 * cardGrid and cardSpan are passed together to getSizeInCardGrid to size the label, and
	 * cardSpan alone also sets the view size in the constructor.
	 */
	private Dimension cardGrid = new Dimension(3, 1);
	private Dimension cardSpan = new Dimension(2, 4);

	public VgpTargetChannelSettingsInfoCard(IGuiCommon aPage) {
		page = aPage;
		style = page.getStyle();

		view = style.createSmallView(getTitle());
		buildGui(view);
		style.resizeView(view, cardSpan.width, cardSpan.height);
	}

	private void buildGui(JPanel rootPanel) {
		rootPanel.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
		// Text is 12 points by default and drops to 10 when Common.isCB3() is true.
		int fontSize = 12;
		if (Common.isCB3())
			fontSize = 10;

		StringBuilder text = new StringBuilder();
		HtmlTextBuilder.addTitle(text, "vgp.grip");
		HtmlTextBuilder.addBr(text);
		HtmlTextBuilder.addPara(text, "vgp.grip.settings.grip.para1", 3);
		HtmlTextBuilder.addBr(text);
		HtmlTextBuilder.addTitle(text, "vgp.require_grip");
		HtmlTextBuilder.addBr(text);
		HtmlTextBuilder.addPara(text, "vgp.grip.settings.require_grip.para1", 3);
		HtmlTextBuilder.addPara(text, "vgp.grip.settings.require_grip.para2", 1);
		HtmlTextBuilder.addPara(text, "vgp.grip.settings.require_grip.para3", 4);
		JLabel description = new JLabel(Style.wrapInHtml(text.toString(), false, fontSize));
		// The label asks for 3 by 1 cells, which is the same as cardGrid's own 3 by 1.
		Dimension descriptionDim = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
		description.setPreferredSize(descriptionDim);
		rootPanel.add(description);
	}

	public void update() {
		updateVisibility();
	}

	/**
	 * No condition is checked, so every call to update leaves the card visible.
	 */
	private void updateVisibility() {

		// Card for info is always presented
		boolean isVisible = true;
		view.setVisible(isVisible);
	}

	@Override
	public String getTitle() {
		return I18n.getString("vgp.grip.target.channel.settings.title");
	}
}
