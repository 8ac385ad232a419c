/*
 * Card that shows live camera frames. After construction it registers itself with
 * EyeCameraFeedService on the event thread. From then on the service pushes frames through
 * imageUpdate, and a null frame swaps in a scaled placeholder image.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class EyeCameraFeedCard extends CardView implements IFeedClient {
	final Style style;
	final NodeView page;

	private Image placeHolder;
	private JLabel imageLabel;
	private int feedHeight = 0;

	public EyeCameraFeedCard(final NodeView page) {
		this.page = page;
		style = page.getStyle();

		view = style.createLargeView(style.getCardSize(2, 3));

		// The feed height is 85% of the card's preferred height, so a 400 px card asks the service
		// for 340 px frames.
		feedHeight = (int) ((double) view.getPreferredSize().height * .85);

		placeHolder = scaleImage(U.getImage("/images/commands/" + "eye" + "/image_placeholder.png"));

		imageLabel = new JLabel();

		add(imageLabel);

		// Registration is deferred until the constructor has finished and the label has been
		// added.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	@Override
	public void update() {
		// start the feed in the service and register this card as a client
		EyeCameraFeedService.setFeedHeight(feedHeight);
		EyeCameraFeedService.registerClient(this);
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.camerafeed");
	}

	private void setImage(Image img) {
		// A null image leaves the current icon in place.
		if (img != null) {
			imageLabel.setIcon(new ImageIcon(img));
		}
	}

	private Image scaleImage(Image img) {
		// Scales to a 16:9 frame at the feed height. For a 400 px card that is 340 px tall and
		// (int)(340*16/9) = 604 px wide.
		Image newimg = img.getScaledInstance((int) ((double) view.getPreferredSize().height * 0.85 * 16 / 9),
				(int) ((double) view.getPreferredSize().height * 0.85), java.awt.Image.SCALE_SMOOTH);
		return newimg;
	}

	@Override
	public void imageUpdate(Image feed) {
		// check if we are still shown
		if (!imageLabel.isShowing())
		{
			return;
		}

		// The service sends null when it has no address, after a failed fetch and when its loop
		// ends.
		if (feed == null) {
			setImage(placeHolder);
		} else {
			setImage(feed);
		}
	}
}
