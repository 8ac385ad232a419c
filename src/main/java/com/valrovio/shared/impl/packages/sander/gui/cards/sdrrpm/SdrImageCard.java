/*
 * Shows one fixed picture inside a card. The constructor takes a small view from the page's style
 * and removes its border, then buildUI picks an image folder depending on whether
 * Common.isESeries() holds and adds the loaded image to the card as a JLabel. update does nothing
 * and getTitle returns null, so the card has no title and nothing to refresh.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SdrImageCard extends CardView {

    // Attributes
    NodeView page;

    private static final String IMAGE_PATH = "/images/commands/sdr/rpm/";
    private static final String IMAGE_NAME = "/OSS_Device_Image.png";

    /**
     * Constructor
     *
     * @param page Page
     */
    public SdrImageCard(IGuiCommon page) {

        Style style = page.getStyle();
        view = style.createSmallView(2);
        view.setBorder(null);
        buildUI();
    }

    /**
     * Overrides Interface Method
     *
     * @see CardView#update()
     */
    @Override
    public void update() {
    }

    /**
     * Overrides Interface Method, does nothing
     *
     * @see CardView#getTitle()
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Builds the user interface.
     */
    private void buildUI() {

        String subfolderName;
        if (Common.isESeries()) {
            subfolderName = "eseries";
        } else {
            subfolderName = "cbseries";
        }

        // The path is IMAGE_PATH + folder + IMAGE_NAME, for example
        // /images/commands/sdr/rpm/eseries/OSS_Device_Image.png when isESeries is true; IMAGE_PATH
        // ends with a slash and IMAGE_NAME starts with one, so the folder name sits between two
        // slashes.
        Image image = U.getImage(IMAGE_PATH + subfolderName + IMAGE_NAME);

        JLabel imageLabel = new JLabel(new ImageIcon(image));
        this.add(imageLabel);

    }
}
