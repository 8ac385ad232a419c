/*
 * Static card that shows one product image inside a two-unit small view, with the border removed
 * and no title.
 */
package com.valrovio.shared.impl.packages.gecko.gui.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GeckoImageCard extends CardView {
	
	String imagePath = "/images/commands/gecko/";
	
	JLabel imageLabel;
	
	public GeckoImageCard(NodeView page) {
		super();
		Style style = page.getStyle();
		view = style.createSmallView(2);
		view.setBorder(null);
		
		// The resource path is built from imagePath plus the file name, and the image is requested
		// 223 pixels wide.
		Image im = U.getScaledImage(imagePath + "gecko_image.png", 223 , -1);
		imageLabel = new JLabel(new ImageIcon(im));
		
		add(imageLabel);
		
		
	}

	/**
	 * There is no model state to refresh, so update leaves the image untouched.
	 */
	@Override
	public void update() {
	}

	@Override
	public String getTitle() {
		return null;
	}


}
