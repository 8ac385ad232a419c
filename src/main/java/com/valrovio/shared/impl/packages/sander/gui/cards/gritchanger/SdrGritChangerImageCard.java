/*
 * Shows one grit changer product image, scaled to a 1 by 2 card area and loaded asynchronously
 * into a borderless label. changeImage swaps the picture through the same async loader. The card
 * has no title and nothing to refresh.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JLabel;

public class SdrGritChangerImageCard extends CardView
{
	private String imagePath = "/images/commands/sdr/gritchanger/";
	private JLabel imageLabel;

	public SdrGritChangerImageCard(NodeView page)
	{
		Style style = page.getStyle();
		view = style.createSmallView(2);
		// The border is removed so only the image is visible.
		view.setBorder(null);
		Dimension cardDim = style.getCardSize(1, 2);
		// The image is scaled to the pixel size of one card column by two rows from the style.
		Image image = U.getScaledImage(imagePath + "Grit_Produt_DirOption1.png", cardDim.width, cardDim.height);
		imageLabel = new JLabel();
		// The icon is loaded asynchronously into the label, so the label may be empty until
		// loading completes.
		U.loadIconAsync(image, imageLabel);
		add(imageLabel);
	}

	protected void changeImage(Image image)
	{
		U.loadIconAsync(image, imageLabel);
	}

	@Override
	public void update()
	{

	}

	@Override
	public String getTitle()
	{
		return null;
	}

}
