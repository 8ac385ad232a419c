/*
 * Shows a static information card explaining the offset. An HTML description with a four-item
 * numbered list sits beside an illustration image in a horizontal flow. The second list item
 * includes a fixed speed converted into the user's velocity unit. After building, the card is
 * resized to a 2×2 span and its height is then scaled by 0.65.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MagneticGripperOffsetInfoCard extends CardView {

    Style style;
    /**
     * Three columns in one row: the description takes two columns and the illustration takes one.
     */
    Dimension cardGrid = new Dimension(3,1);
    Dimension cardSpan = new Dimension(2, 2);

    public MagneticGripperOffsetInfoCard(IGuiCommon page) {
        style = page.getStyle();
        view = style.createSmallView(getTitle());
        buildGui(view);
        // Resizing happens after the content is added, and the height factor is applied last on
        // top of the 2×2 size.
        style.resizeView(view, cardSpan.width, cardSpan.height);
        style.resizeViewHeight(view, 0.65);
    }

    private void buildGui(JPanel panel) {
        panel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));

        Unit velocityUnit = Units.VELOCITY.getDefault();
        // 0.05 is an SI velocity, which is metres per second. It is converted to the default
        // velocity unit and rounded, for example to 50 followed by the unit's abbreviation if that
        // unit is millimetres per second.
        String destackingSpeedText = " [" + U.round(velocityUnit.fromSiToUnit(0.05), velocityUnit.getDefaultRoundingDecimals()) + velocityUnit.getAbbreviation() + "]";

        int fontSize = 11;
        // CB3 controllers get a smaller list font, 9 px instead of 11 px.
        if(Common.isCB3())
            fontSize = 9;
        // Each list item wraps its text in a span carrying the chosen font size, and the same size
        // is passed to wrapInHtml for the surrounding text.
        JLabel description = new JLabel(Style.wrapInHtml(I18n.getString("mg.offset.description")
                + "<br>" + "<ol>"
                + "<li><span style=\"font-size:" + fontSize + "px\">" +  I18n.getString("mg.offset.description.bulletpoint1")+ "</li>"
                + "<li><span style=\"font-size:" + fontSize + "px\">" +  I18n.getString("mg.offset.description.bulletpoint2")+ destackingSpeedText + "</li>"
                + "<li><span style=\"font-size:" + fontSize + "px\">" +  I18n.getString("mg.offset.description.bulletpoint3")+ "</li>"
                + "<li><span style=\"font-size:" + fontSize + "px\">" +  I18n.getString("mg.offset.description.bulletpoint4")+ "</li>"
                + "</ol>", false, fontSize));



        Dimension descriptionDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        Dimension illustrationDim = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);

        description.setPreferredSize(descriptionDim);

        JLabel illustration = new JLabel();
        // The image is scaled to the illustration column width minus 60 px and loaded into the
        // label asynchronously, so construction does not wait for it.
        U.loadIconAsync(U.getScaledImage("/images/commands/mg/magnetic_gripper_destacking.png",
                illustrationDim.width - 60,
                -1), illustration);

        panel.add(description);
        panel.add(illustration);
    }

    @Override
    public void update() {
        /* Not needed */
    }

    @Override
    public String getTitle() {
        return I18n.getString("mg.offset");
    }
}
