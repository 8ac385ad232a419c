/*
 * Builds a large information card from smaller sub-cards. One sub-card always shows a depth
 * compensation picture. The second, with gentle-grip text, is added only for grip commands. update
 * hides the depth compensation sub-card whenever the page's tool checker reports ioQc. The inner
 * classes are non-static, so they read the outer style field, and that field must be assigned
 * before they are constructed.
 */
package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SgInfoCard extends CardView {
	final NodeView page;
	final Style style;
	SgDepthCompensation depthCompensationCard;
	SgGentleGrip gentleGripCard;
	
	public SgInfoCard(NodeView page, SgCommon.sgCommandType cmdType) {
		// style must be set here, before the sub-cards below are built, because their constructors
		// use it.
		style = page.getStyle();
		this.page = page;
		view = style.createLargeView();
		view.setLayout(new VerticalFlowLayout());

		setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
		
		depthCompensationCard = new SgDepthCompensation(page);
		add(depthCompensationCard.getView());

		// For other command types gentleGripCard stays null, and update never touches it.
		if (cmdType == SgCommon.sgCommandType.GRIP) {
			gentleGripCard = new SgGentleGrip(page);
			add(gentleGripCard.getView());
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("sg.info");
	}
	
	@Override
	public void update() {
		ToolChecker tc = page.getToolChecker();
		// The picture is shown only while ioQc is false.
		depthCompensationCard.getView().setVisible(!tc.ioQc());
	}

	public class SgDepthCompensation extends CardView {
		public SgDepthCompensation(NodeView page) {
			view = style.createSmallView(getTitle());
			setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
			
			// This sub-card is sized 2 by 2, while the gentle-grip sub-card uses 2 by 1.
			style.resizeView(view, 2, 2);
			// Load the image
			Image image = U.getImage("/images/commands/sg/info_dc.png");

			// Create a JLabel to display the image
			JLabel imageLabel = new JLabel(new ImageIcon(image));

			// Add the JLabel to the panel
			add(imageLabel);
		}

		public void update() {
		}

		@Override
		public String getTitle() {
			return I18n.getString("sg.info.depthCompensation");
		}
	}
	
	public class SgGentleGrip extends CardView {
		/**
		 * This field holds the page given to this sub-card and hides the outer card's page field
		 * of the same name.
		 */
		IGuiCommon page;
		
		public SgGentleGrip(IGuiCommon page) {
			view = style.createSmallView(getTitle());
			this.page = page;
			setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
			
			style.resizeView(view, 2, 1);

			Dimension d = view.getPreferredSize();
			
			// The label is shrunk to 85% of the view in each direction, so a 400 by 200 view gives
			// 340 by 170.
			Dimension preferredSize = new Dimension((int)(d.getWidth()*0.85), (int)(d.getHeight()*0.85));
			
			// The HTML paragraph width is 70% of the label width, so 340 gives 238 pixels and the
			// text wraps inside the label.
			JLabel infoLabel = new JLabel("<html><body><p style='width:" + (int)(preferredSize.getWidth()*0.7) + "px;'>" + I18n.getString("sg.info.gentleGripInfo") + "</p></body></html>");
			infoLabel.setPreferredSize(preferredSize);			
			// The strut adds a fixed left gap equal to the style's spacing between components.
			add(Box.createHorizontalStrut(style.spacing_between_components.width));
			add(infoLabel);
		}

		@Override
		public void update() {
		}

		@Override
		public String getTitle() {
			return I18n.getString("sg.info.gentleGrip");
		}
	}
}
