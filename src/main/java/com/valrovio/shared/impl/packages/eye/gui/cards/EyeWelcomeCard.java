/*
 * Builds a static welcome card: a wrapped, localized info text above a scaled welcome image. The
 * process type picks both the text and the title. DETECTION gets the locate text and title, and
 * every other type gets the inspection ones. On CB3 the text box and image are smaller.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EyeWelcomeCard extends CardView {

	private final Style style;
	private final NodeView  page;
    private EyeProcessType programType;

	
	public EyeWelcomeCard(NodeView page, EyeProcessType type) {
		super();
		this.page=page;
		this.style = page.getStyle();
        this.programType = type;

		// The card is sized as 2 by 3 grid units, and its width drives the label and image sizes
		// below.
		this.view = style.createLargeView(style.getCardSize(2, 3));
		
		this.view.setLayout(new VerticalFlowLayout(.5f, 0.5f, 	style.zeroDim));
		buildGui();
	}

    private final static String COMMAND_IMAGE_PATH = "/images/commands/eye/";

    private void buildGui(){
        String infoText = "";
        if (programType.equals(EyeProcessType.DETECTION)) {
            infoText = I18n.getString("eye.welcome.locate");
        } else {
            infoText = I18n.getString("eye.welcome.inspect");
        }

        // show the text info, and image 
		infoText = Style.wrapInHtml(infoText);
		JLabel infoLabel = new JLabel(infoText);
        int textBoxHeight = 75;
        float imageScale = .75f;
        // CB3 gets a shorter text box, 50 instead of 75, and a smaller image scale, .7 instead of
        // .75.
        if (Common.isCB3()) {
            textBoxHeight = 50;
            imageScale = .7f;
        }

        // The label is 50 px narrower than the card so the text wraps inside it.
        infoLabel.setPreferredSize(new Dimension(this.view.getPreferredSize().width-50, textBoxHeight));
        this.add(infoLabel);

        // The image width is the card width times the scale; for example, a 400 px card at .75
        // gives a 300 px wide image.
        this.add(new JLabel(new ImageIcon(U.getScaledImage(COMMAND_IMAGE_PATH + "welcomeIcon.png", (int) (this.view.getPreferredSize().width * imageScale), -1))));
    }

	@Override
	public void update() {
	}
	
	@Override
	public String getTitle() {
        if (programType == EyeProcessType.DETECTION) {
            return I18n.getString("eye.detectionSettings.title");
        } else {
            return I18n.getString("eye.inspectionSettings.title");
        }

    }
}
