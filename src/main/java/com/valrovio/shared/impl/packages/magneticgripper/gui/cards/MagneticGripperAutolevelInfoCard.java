/*
 * Builds an information card about auto-level. It shows a localized HTML description with a
 * two-item ordered list beside an illustration, laid out on a 3x1 card grid of which the card
 * spans 2x1, and it is stretched to 1.5 times its normal height. The first bullet is filled with a
 * distance and a speed, both formatted in the default length and velocity units. Each update()
 * shows the card only when SeekCapability reports SEEK_AND_AUTO_LEVEL.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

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

public class MagneticGripperAutolevelInfoCard extends CardView {

    private IGuiCommon page;
    private Style style;
    private Dimension cardGrid = new Dimension(3, 1);
    private Dimension cardSpan = new Dimension(2, 1);
    /**
     * Applied twice: to the whole view in the constructor and to the description label's preferred
     * height in buildGui.
     */
    private float heighAdjustment = 1.5f;

    public MagneticGripperAutolevelInfoCard(IGuiCommon page) {
        this.page = page;
        style = page.getStyle();
        // The inherited view must exist before buildGui fills it. It is then resized to the 2x1
        // span and only after that scaled in height.
        view = style.createSmallView(getTitle());
        buildGui(view);
        style.resizeView(view, cardSpan.width, cardSpan.height);
        style.resizeViewHeight(view, heighAdjustment);
    }

    private void buildGui(JPanel panel) {
        panel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
        
        Unit velocityUnit = Units.VELOCITY.getDefault();
        Unit distanceUnit = Units.LENGTH.getDefault();
        
        // 0.05 and 0.1 are passed as SI values and converted to the default units. The rounding
        // decimals are spliced into the format: with 0 decimals the pattern is "%.0f %s".
        String seekSpeedText = String.format( "%." + velocityUnit.getDefaultRoundingDecimals() + "f %s", velocityUnit.fromSiToUnit(0.05), velocityUnit.getAbbreviation());
        String distanceText = String.format( "%." + distanceUnit.getDefaultRoundingDecimals() + "f %s", distanceUnit.fromSiToUnit(0.1), distanceUnit.getAbbreviation());

        // CB3 uses 7 px instead of 9. The size is inlined into each list item and also passed to
        // wrapInHtml.
        int fontSize = 9;
        if (Common.isCB3()){
            fontSize = 7;
        }
        
        // String.format fills bulletpoint1 with the distance first and the seek speed second, so
        // the localized text must take two %s placeholders in that order.
        String descriptionText = 
            I18n.getString("mg.autolevel.description.main") + 
            "<br><ol>" +
                "<li><span style=\"font-size:" + fontSize + "px\"> " + String.format(I18n.getString("mg.autolevel.description.bulletpoint1"), distanceText, seekSpeedText) + "</li>" +
                "<li><span style=\"font-size:" + fontSize + "px\">" + I18n.getString("mg.autolevel.description.bulletpoint2") + "</li>" +
            "</ol>";

        JLabel description = new JLabel(Style.wrapInHtml(descriptionText, false, fontSize));
        // The description takes 2 of the 3 grid columns and its height is scaled by
        // heighAdjustment. The illustration gets 1 column, and its height is not scaled.
        Dimension descriptionDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        descriptionDim.height = (int)(descriptionDim.height * heighAdjustment);
        Dimension illustrationDim = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
        description.setPreferredSize(descriptionDim);
        
        JLabel illustration = new JLabel();
        U.loadIconAsync(U.getScaledImage("/images/commands/mg/magnetic_gripper_autolevel.png",-1,illustrationDim.height), illustration);

        panel.add(description);
        panel.add(illustration);
    }

    public void update() {
        updateVisibility();
    }

    private void updateVisibility() {
        // Any other capability value hides the card.
        boolean visible = SeekCapability.getSeekAndAutoLevelCapability() == SeekAndAutoLevelCapability.SEEK_AND_AUTO_LEVEL ;
        view.setVisible(visible);
    }

    public String getTitle() {
        return I18n.getString("mg.autolevel.title");
    }
}
