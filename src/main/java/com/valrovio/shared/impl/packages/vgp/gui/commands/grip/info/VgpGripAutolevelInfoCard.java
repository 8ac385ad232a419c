/*
 * Info card explaining auto-level: a small card with an HTML description and an illustration. It
 * is visible only when the seek capability is SEEK_AND_AUTO_LEVEL. The description embeds a
 * distance of 0.1 and a speed of 0.05 in SI units, converted to the default length and velocity
 * units and rounded. The card spans 2x2 cells of a 3x1 grid. Its height is stretched by
 * heighAdjustment, both for the whole view and for the description label.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekAndAutoLevelCapability;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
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

public class VgpGripAutolevelInfoCard extends CardView {
    IGuiCommon page;
    Style style;
    Dimension cardGrid = new Dimension(3, 1);
    Dimension cardSpan = new Dimension(2, 2);

    /**
     * Applied both to the view height and to the description label height, so the label keeps pace
     * with the stretched card.
     */
    float heighAdjustment = 1.1f;

    public VgpGripAutolevelInfoCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();
        // The view must exist before buildGui fills it and before the two resize calls size it.
        this.view = style.createSmallView(getTitle());
        buildGui(view);
        style.resizeView(view, cardSpan.width, cardSpan.height);
        style.resizeViewHeight(view, heighAdjustment);
    }

    private void buildGui(final JPanel panel) {
        panel.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));
        final Unit velocityUnit = Units.VELOCITY.getDefault();
        final Unit distanceUnit = Units.LENGTH.getDefault();
        // 0.05 m/s shown in the default velocity unit. For example, it reads 50 mm/s when that is
        // the default, rounded to the unit's default decimals.
        final String seekSpeedText = " " +  U.round(velocityUnit.fromSiToUnit(0.05), velocityUnit.getDefaultRoundingDecimals())
            + " " + velocityUnit.getAbbreviation();
        final String distanceText = " " + U.round(distanceUnit.fromSiToUnit(0.1), distanceUnit.getDefaultRoundingDecimals())
            + " " + distanceUnit.getAbbreviation();
        int fontSize = 12;
        // The same font size goes into each list item's span and into wrapInHtml: 10 px when
        // Common.isCB3() is true, 12 px otherwise.
        if (Common.isCB3()) {
            fontSize = 10;
        }
        // The layout is part1, then an ordered list of two items. The first item is the distance
        // and speed sentence joined from part2, part2b and part3. The second item is part4.
        final String descriptionText = I18n.getString("vgp.autolevel.description.part1") + "<br><ol>" +
                "<li><span style=\"font-size:" + fontSize + "px\"> "
                    + I18n.getString("vgp.autolevel.description.part2") + " " + distanceText + " "
                    + I18n.getString("vgp.autolevel.description.part2b") + " " + seekSpeedText + " "
                    + I18n.getString("vgp.autolevel.description.part3")
                    + "</li>" + "<li><span style=\"font-size:" + fontSize + "px\">" + I18n.getString("vgp.autolevel.description.part4") + "</li></ol>";

        final JLabel description = new JLabel(Style.wrapInHtml(descriptionText,
                false, fontSize));
        // Size of a 2x2 block in this card's grid. The int height is then scaled by
        // heighAdjustment, and the compound assignment truncates, so 100 becomes 110.
        final Dimension descriptionDim = style.getSizeInCardGrid(2, 2,
                cardGrid, cardSpan);
        descriptionDim.height *= heighAdjustment;
        description.setPreferredSize(descriptionDim);
        final JLabel illustration = new JLabel();
        // The icon loads asynchronously, so the label can still be empty right after construction.
        U.loadIconAsync(
                U.getImage("/images/packages/vgp/commands/vgp_gripper_autolevel.png"),
                illustration);
        panel.add(description);
        panel.add(illustration);
    }

    @Override
    public void update() {
        updateVisibility();
    }

    private void updateVisibility() {
        // Shown only for SEEK_AND_AUTO_LEVEL. The seek card shows only for SEEK_ONLY, so the two
        // are never visible together.
        boolean visible = SeekCapability
                .getSeekAndAutoLevelCapability() == SeekAndAutoLevelCapability.SEEK_AND_AUTO_LEVEL;
        view.setVisible(visible);
    }

    @Override
    public String getTitle() {
        return I18n.getString("vgp.autolevel.title");
    }
}
