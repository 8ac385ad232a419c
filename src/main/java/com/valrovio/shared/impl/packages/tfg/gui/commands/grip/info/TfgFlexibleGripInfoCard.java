/*
 * Builds a small card holding one wrapped HTML label that joins two localized description parts.
 * The constructor creates the view, fills it, then resizes it to 2 columns wide and 1.2 rows high.
 * update is empty because the text never changes after construction.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.grip.info;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TfgFlexibleGripInfoCard extends CardView {

    private IGuiCommon  page;
    /**
     * Grid that getSizeInCardGrid measures the label against; the card spans 2 of its 3 columns.
     */
    private Dimension   cardGrid = new Dimension(3, 1);    // number of columns to qualify card size
    private Dimension   cardSpan = new Dimension(2, 1);    // desired width in columns and rows
    private Style       style;  // pointer to shared style object

    public TfgFlexibleGripInfoCard(IGuiCommon page) {
        this.page = page;
        style = page.getStyle();
        // buildGui and resizeView both operate on this panel, so it must be assigned before either
        // call.
        view = style.createSmallView(getTitle());	// always define a view first!
        buildGui(view);
        // With cardSpan 2×1 the view becomes 2 columns by 1.2 rows.
        style.resizeView(view, cardSpan.width, cardSpan.height * 1.2);  // resize before add to window
    }

    @Override
    public void update() {

    }

    private void buildGui(JPanel panel) {
        panel.setLayout(new HorizontalFlowLayout(0.0f, 0.5f, style.zeroDim));
        String descriptionText1 = I18n.getString("tfg.flexible_grip.info.description.part1");
        String descriptionText2 = I18n.getString("tfg.flexible_grip.info.description.part2");
        int fontSize = 12;
        // CB3 uses the smaller 10 font, and every other case uses 12.
        if (Common.isCB3()) fontSize = 10;
        // Both parts are joined with one space so they wrap as a single paragraph.
        String descriptionText = descriptionText1 + " " + descriptionText2;
        final JLabel description = new JLabel(Style.wrapInHtml(descriptionText, false, fontSize));

        Dimension descriptionDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        // Integer fields are scaled and truncated, so 200×50 becomes 260×70 and a height of 33
        // becomes 46.
        descriptionDim.height *= 1.4; // increase height of this text label
        descriptionDim.width *= 1.3;  // increase width of this text label
        description.setPreferredSize(descriptionDim);
        Style.setDebugBorder(description);
        panel.add(description);
    }

    @Override
    public String getTitle() {
        return I18n.getString("tfg.flexible_grip.info.title");
    }

}
