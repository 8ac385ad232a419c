/*
 * Displays a static help message about landmarks: a large card holding one small inner card with a
 * single HTML label. Nothing depends on model state, so both update methods are empty.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

public class EyeLandmarkInfoCard extends CardView {
    public EyeLandmarkInfoCard(NodeView page) {
        Style style = page.getStyle();
        this.view = style.createLargeView();
        view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));

        add(new InfoCard(page).getView());
    }

    @Override
    public void update() {
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.landmarkInfo.title");
    }

    public class InfoCard extends CardView {
        public InfoCard(IGuiCommon page) {
            Style style = page.getStyle();
            view = style.createSmallView(getTitle());
            setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
            style.resizeView(view, 2.0, 4.0);

            // The preferred size covers a whole 4×4 grid with a 2×4 span; the maximum size keeps
            // that width but leaves the height unbounded, so a long message can grow downward but
            // not wider.
            Dimension preferredSize = style.getSizeInCardGrid(4, 4, new Dimension(4, 4), new Dimension(2, 4));
            JLabel infoLabel = style.createHtmlLabel(I18n.getString("eye.landmarkInfo.message"), false);

            Dimension maxdim = new Dimension(preferredSize.width, Integer.MAX_VALUE);
            infoLabel.setMaximumSize(maxdim);
            infoLabel.setPreferredSize(preferredSize);

            // The strut puts the standard component spacing before the label.
            add(Box.createHorizontalStrut(style.spacing_between_components.width));
            add(infoLabel);
        }

        @Override
        public void update() {
        }

        @Override
        public String getTitle() {
            return I18n.getString("eye.landmarkInfo.title");
        }
    }
}
