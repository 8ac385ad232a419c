/*
 * Builds an information card that explains the vacuum setting with a short paragraph, a graph and
 * a legend, stacked top to bottom. The y-axis caption is drawn as a rotated text image beside the
 * graph, and the x-axis caption is a plain label below it. The constructor builds the whole layout
 * once, then resizes the view to cardSpan. The card is never hidden, so update only makes it
 * visible.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.impl.packages.vgp.functions.TextRotate;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VgpTargetVacuumSettingInfoCard extends CardView {

	private IGuiCommon page;
	private Style style;
	/**
	 * The grid is one column by twelve rows, and the description and the legend each ask
	 * getSizeInCardGrid for a 1 by 2 share of it.
	 */
	private Dimension cardGrid = new Dimension(1, 12);
	private Dimension cardSpan = new Dimension(2, 4);

	public VgpTargetVacuumSettingInfoCard(IGuiCommon aPage) {
		page = aPage;
		style = page.getStyle();

		view = style.createSmallView(getTitle());
		buildGui(view);
		style.resizeView(view, cardSpan.width, cardSpan.height);
	}

	private void buildGui(JPanel rootPanel) {
		rootPanel.setLayout(new VerticalFlowLayout(0, 0.5f, style.zeroDim));
		int fontSize = 12;
		if (Common.isCB3())
			fontSize = 10;

		StringBuilder text = new StringBuilder();
		HtmlTextBuilder.addPara(text, "vgp.grip.settings.vacuum.para1", 1);
		JLabel description = new JLabel(Style.wrapInHtml(text.toString(), false, fontSize));
		Dimension descriptionDim = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);
		// Dimension fields are ints, so each compound multiply truncates. A 400 by 100 size
		// becomes 399 by 110.
		descriptionDim.width *= 0.999;
		descriptionDim.height *= 1.1;
		description.setPreferredSize(descriptionDim);
		rootPanel.add(description);
		
		// Font and colour come from fresh default labels so that the rotated y-axis text looks
		// like the plain x-axis label.
		Font font = new JLabel().getFont();
		Color textColor = new JLabel().getForeground();
		JPanel annotatedGraph = new JPanel(new GridBagLayout());

		TextRotate rotateUpright = new TextRotate();

		final String xAxisText = I18n.getString("vgp.grip.settings.vacuum.x_axis_vacuum");
		final String yAxisText = I18n.getString("vgp.grip.settings.vacuum.y_axis_porousness");

		// A Swing JLabel cannot draw rotated text, so the caption is turned into an image by
		// TextRotate and shown as an icon.
		Image yAxisImage = rotateUpright.getCroppedRotatedTextImage(font, textColor, yAxisText);
		JLabel yAxisJLabel = new JLabel(new ImageIcon(yAxisImage));
		add(yAxisJLabel);
		// The cells are: y-axis caption at column 0, row 0, the graph at column 1, row 0, and the
		// x-axis caption under the graph at column 1, row 1. The left and right insets on the
		// caption keep it apart from the panel edge and from the graph.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 10);
		annotatedGraph.add(yAxisJLabel, gbc);
		
		JLabel illustration = new JLabel();
		// One of two graph images is chosen, depending on Common.isESeries(). The path is resolved
		// by U.getImage.
		String imageName = "/images/packages/vgp/"+ (Common.isESeries() ? "Porousness_vs_Payload_463x250.png" : "Porousness_vs_Payload_389x210.png");
		Image graph = U.getImage(imageName);
		illustration.setIcon(new ImageIcon(graph));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 0, 0, 0);
		annotatedGraph.add(illustration, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 0, 5, 0);
		annotatedGraph.add(new JLabel(xAxisText), gbc);
		rootPanel.add(annotatedGraph);
		
		StringBuilder legendText = new StringBuilder();
		HtmlTextBuilder.addPara(legendText, "vgp.grip.settings.vacuum.legend.para1", 1);
		JLabel legend = new JLabel(Style.wrapInHtml(legendText.toString(), false, fontSize));
		Dimension legendDim = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);
		legendDim.width *= 0.999;
		// The legend gets the same base size as the description but only 80% of the height. For
		// example, a height of 100 becomes 80.
		legendDim.height *= 0.8;
		legend.setPreferredSize(legendDim);
		rootPanel.add(legend);
	}

	public void update() {
		updateVisibility();
	}

	private void updateVisibility() {

		// Card for info is always presented
		view.setVisible(true);
	}

	@Override
	public String getTitle() {
		return I18n.getString("vgp.grip.target.vacuum.setting.title");
	}
}
