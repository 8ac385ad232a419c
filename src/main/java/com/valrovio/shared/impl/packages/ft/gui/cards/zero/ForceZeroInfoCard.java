/*
 * Shows a fixed, two-by-two-card information panel for the force-zero command, with an info icon
 * on the left and two wrapped, translated text blocks on the right. The constructor builds the
 * card's view and titled border first, then lays out the icon and text side by side through
 * buildUi. Sizes come from the style's card grid, with a few fixed pixel adjustments. The content
 * never changes after construction.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.zero;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ForceZeroInfoCard extends CardView {

    NodeView page;
    Style style;
    /**
     * Size of the card in card units, passed to the style both to size the view and to scale every
     * grid-based size below.
     */
    private Dimension cardSpan = new Dimension(2, 2);
    /**
     * Splits the card into a 10 by 10 grid of cells, the unit used by every getSizeInCardGrid call
     * in this class.
     */
    private Dimension cardGrid = new Dimension(10, 10);
    private int fontSize = 10;
    /**
     * Extra pixels added to the info label's height after grid sizing; at 0 the grid height is
     * kept unchanged.
     */
    private int infoHeightAddition = 0;

    /**
     * Pixels taken off the one-cell gap between the two text blocks, so they sit closer than a
     * full grid row.
     */
    private static final int TEXT_GAP_ADJUSTMENT = 15;
    private static final int ICON_TOP_ADJUSTMENT_E_SERIES = 16;
    private static final int ICON_TOP_ADJUSTMENT_CB3 = 10;

    private final String INFO_IMAGE_PATH = "/images/common/info.png";

    /**
     * The view and border must exist before setLayout and buildUi add components; the horizontal
     * flow puts the icon left of the text panel.
     */
    public ForceZeroInfoCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
        view.setBorder(style.createTitledBorder(getTitle()));

        setLayout(new HorizontalFlowLayout(0f, 0f, style.spacing_in_cards));

        buildUi();
    }

    /**
     * Left empty because the card shows only static translated text and an icon, so nothing needs
     * refreshing.
     */
    @Override
    public void update() {

    }

    @Override
    public String getTitle() {
        return I18n.getString("forcezero.info.title");
    }

    private void buildUi() {
        add(createWarningIcon());
        add(createInfoPanel());
    }

    /**
     * Takes 9 of the 10 grid columns, leaving one for the icon, and the full grid height. The
     * description (3 rows) and usage (6 rows) are stacked vertically with a one-row gap reduced by
     * TEXT_GAP_ADJUSTMENT.
     */
    private Component createInfoPanel() {
        JPanel infoPanel = new JPanel();
        infoPanel.setPreferredSize(style.getSizeInCardGrid(9, cardGrid.height, cardGrid, cardSpan));
        infoPanel.setLayout(new VerticalFlowLayout(0f, 0f, style.zeroDim));
        infoPanel.add(createInfoLabel());
        infoPanel.add(Spacing.vgap(style.getSizeInCardGrid(1, 1, cardGrid, cardSpan).height - TEXT_GAP_ADJUSTMENT));
        infoPanel.add(createUsageLabel());
        return Style.setDebugBorder(infoPanel);
    }

    /**
     * Builds the usage text as a bold translated heading followed by a colon and the description,
     * wrapped in HTML at fontSize.
     */
    private Component createUsageLabel() {
        JLabel usageLabel = new JLabel();
        String text =
                "<b>" + I18n.getString("forcezero.info.usage") + ":</b> "
                        + I18n.getString("forcezero.info.usage.description");
        usageLabel.setText(Style.wrapInHtml(text, fontSize));
        usageLabel.setPreferredSize(style.getSizeInCardGrid(9, 6, cardGrid, cardSpan));
        return Style.setDebugBorder(usageLabel);
    }

    private Component createInfoLabel() {
        JLabel infoLabel = new JLabel(Style.wrapInHtml(I18n.getString("forcezero.info.description"), fontSize));
        infoLabel.setPreferredSize(style.getSizeInCardGrid(9, 3, cardGrid, cardSpan));
        // Reads back the grid size just set, so that infoHeightAddition is added on top of it.
        Dimension preferredSize = infoLabel.getPreferredSize();
        preferredSize.height += infoHeightAddition;
        infoLabel.setPreferredSize(preferredSize);
        return Style.setDebugBorder(infoLabel);
    }

    private Component createWarningIcon() {
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new VerticalFlowLayout(0f, 0f, style.zeroDim));
        JLabel iconLabel = new JLabel();
        // The icon image loads asynchronously into the label, so the label may stay empty until
        // loading ends.
        U.loadIconAsync(U.getImage(INFO_IMAGE_PATH), iconLabel);

        // The top gap lines the icon up with the text: 16 pixels on e-Series and 10 otherwise.
        if (Common.isESeries()) {
            iconPanel.add(Spacing.vgap(ICON_TOP_ADJUSTMENT_E_SERIES));
        } else {
            iconPanel.add(Spacing.vgap(ICON_TOP_ADJUSTMENT_CB3));
        }
        iconPanel.add(iconLabel);

        return Style.setDebugBorder(iconPanel);
    }
}
