/*
 * Shows an info icon next to a fixed localized installation note in a plain JPanel, with nothing
 * to refresh.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.i18n.I18n;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SdrCycleCounterInstallInfoLabelCard extends CardView {
    public SdrCycleCounterInstallInfoLabelCard(IGuiCommon page) {
        view = new JPanel();

        // show the info icon next to the info label
        ImageIcon infoIcon = new ImageIcon(U.getImage(INFO_ICON_PATH));
        // The icon is added first, so it appears before the text.
        view.add(new JLabel(infoIcon));
        view.add(new JLabel(I18n.getString("sdr.cyclecounter.installationinfo")));
    }

    /**
     * Constant paths
     */
    private static final String INFO_ICON_PATH = "/images/common/info.png";

    @Override
    public void update() {

    }

    @Override
    public String getTitle() {
        // No title is provided for this card.
        return null;
    }
}
