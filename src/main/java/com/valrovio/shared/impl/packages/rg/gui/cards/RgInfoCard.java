/*
 * Builds an information card that stacks two small image cards, one for depth compensation and one
 * for auto-centering, inside a large view. Both inner cards are inner classes that read the outer
 * card's style field in their constructors, so that field must be set before they are created.
 * update forwards to both children; only the auto-centering card changes, hiding itself unless the
 * tool checker's rg2ft() returns a value above zero.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class RgInfoCard extends CardView {

	final Style style;
	
	RgDepthCompensation depthCompensationCard;
	RgAutoCentering autoCenteringCard;
	
	public RgInfoCard(NodeView api) {
		this.style = api.getStyle();
		view = style.createLargeView();
		view.setLayout(new VerticalFlowLayout());
		// The style's card spacing separates the two stacked child views.
		setLayout(new VerticalFlowLayout(0,0,style.spacing_in_cards));
		depthCompensationCard = new RgDepthCompensation(api);
		autoCenteringCard = new RgAutoCentering(api);
		// Adding in this order places depth compensation above auto-centering.
		add(depthCompensationCard.getView());
		add(autoCenteringCard.getView());
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("rg.info");
	}

	@Override
	public void update() {
		depthCompensationCard.update();
		autoCenteringCard.update();
	}

	public class RgDepthCompensation extends CardView {

		public RgDepthCompensation(NodeView api) {
			// getTitle dispatches to this subclass's override, so the view header uses the
			// depth-compensation string.
			this.view = style.createSmallView(getTitle());
			
			setLayout(new VerticalFlowLayout(0.5f,0.5f,style.zeroDim));
			
			style.resizeView(view, 2, 2);
			
			Image image = U.getImage("/images/commands/rg/info_dc.png");
			JLabel imageLabel = new JLabel(new ImageIcon(image));
			add(imageLabel);
		}

		@Override
		public void update() {}

		@Override
		public String getTitle() {
			return I18n.getString("rg.info.depthcompensation");
		}
	}
	
	public class RgAutoCentering extends CardView {

		IGuiCommon page;
		/**
		 * The outer card passes its NodeView here; it is kept so each update can query the current
		 * tool checker.
		 */
		public RgAutoCentering(IGuiCommon page) {
			this.view = style.createSmallView(getTitle());
			this.page = page;
			
			setLayout(new VerticalFlowLayout(0.5f,0.5f,style.zeroDim));
			
			style.resizeView(view, 2, 2);
			
			Image image = U.getImage("/images/commands/rg/info_ac.png");
			JLabel imageLabel = new JLabel(new ImageIcon(image));
			add(imageLabel);
		}

		@Override
		public void update() {
			// Visibility is recomputed on every update, so the card reappears once the check turns
			// true.
			view.setVisible(page.getToolChecker().rg2ft() > 0);
		}

		@Override
		public String getTitle() {
			return I18n.getString("rg.info.autocentering");
		}
	}
}
