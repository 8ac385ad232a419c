/*
 * Shows a borderless, untitled card holding one gripper illustration scaled to the card's size; it
 * has no live content to refresh.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MagneticGripperImageCard extends CardView {

	private JLabel imageLabel;

	public MagneticGripperImageCard(IGuiCommon page) {
    	Style style = page.getStyle();
    	view = style.createSmallView(2);
		view.setBorder(null);

		Dimension vs = view.getPreferredSize();
		// The image is scaled to the two-unit small view's preferred size, so it fills the card
		// once the border is removed.
		Image im = U.getSmallImage("/images/commands/mg/magnetic_gripper_image.png", vs.width, vs.height);
		imageLabel = new JLabel(new ImageIcon(im));
		add(imageLabel);
	}

	@Override
	public void update() {

	}

	@Override
	public String getTitle() {
		return null;
	}
}
