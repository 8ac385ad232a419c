/*
 * Builds a small card describing the magnetic gripper's seek move: localized text with a fixed
 * seek distance and speed shown in the user's default units, next to a scaled illustration. The
 * constructor creates the titled view, fills it through buildGui, then resizes it to its span;
 * update only toggles visibility from the current seek capability.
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

public class MagneticGripperSeekInfoCard extends CardView {
    private IGuiCommon page;
    private Style style;

    /**
     * The card layout is three columns by one row, and this card spans two by one; the description
     * takes two cells and the illustration one.
     */
    private Dimension cardGrid = new Dimension(3, 1);
    private Dimension cardSpan = new Dimension(2, 1);

    public MagneticGripperSeekInfoCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();

        view = style.createSmallView(getTitle());

        buildGui(view);

        // Resizing runs after buildGui, so the card is sized once both labels are in place.
        style.resizeView(view, cardSpan.width, cardSpan.height);
    }

    private void buildGui(JPanel view) {
        view.setLayout(new HorizontalFlowLayout(0.0f, 0.5f, style.zeroDim));

        final Unit velocityUnit = Units.VELOCITY.getDefault();
        final Unit distanceUnit = Units.LENGTH.getDefault();

        // Seek speed and distance are given in SI units (m/s and m)
        final String seekSpeedText = String.format("%." + velocityUnit.getDefaultRoundingDecimals() + "f %s",
                Double.valueOf(velocityUnit.fromSiToUnit(0.085)), velocityUnit.getAbbreviation());
        // The precision comes from the unit, so a rounding of 2 builds the pattern "%.2f %s".
        final String distanceText = String.format("%." + distanceUnit.getDefaultRoundingDecimals() + "f %s",
                Double.valueOf(distanceUnit.fromSiToUnit(0.1)), distanceUnit.getAbbreviation());
        // The localized pattern gets the distance first and the speed second, so its placeholders
        // must follow that order.
        final String descriptionText = String.format(I18n.getString("mg.seek.description"), distanceText, seekSpeedText);

        int fontSize = 11;

        // Uses a 9-point font instead of 11 when Common.isCB3() is true.
        if (Common.isCB3()) {
            fontSize = 9;
        }

        final JLabel description = new JLabel(Style.wrapInHtml(descriptionText, false, fontSize));

        final Dimension descriptionDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        final Dimension illustrationDim = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);

        description.setPreferredSize(descriptionDim);

        final JLabel illustration = new JLabel();
        // The icon is loaded asynchronously, so the label can stay empty until loading finishes.
        U.loadIconAsync(
                U.getScaledImage("/images/commands/mg/magnetic_gripper_seek.png", -1, illustrationDim.height),
                illustration);

        view.add(description);
        view.add(illustration);
    }

    @Override
    public void update() {
        updateVisibility();
    }

    private void updateVisibility() {
        // The card shows only for SEEK_ONLY; every other capability hides it.
        final boolean visible = SeekCapability.getSeekAndAutoLevelCapability() == SeekAndAutoLevelCapability.SEEK_ONLY;

        view.setVisible(visible);
    }

    @Override
    public String getTitle() {
        return I18n.getString("vg.seek");
    }
}
