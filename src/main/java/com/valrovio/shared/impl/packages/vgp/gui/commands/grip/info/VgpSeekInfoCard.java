/*
 * Info card explaining seek: a small card with an HTML description next to an illustration. The
 * description embeds a 0.1 distance and a 0.085 speed in SI units, converted to the default length
 * and velocity units and rounded. The card spans 2x1 cells of a 3x1 grid and is made 1.5 times as
 * tall. It is shown only when the seek capability is SEEK_ONLY.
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

public class VgpSeekInfoCard extends CardView {
    private IGuiCommon page;
    private Style style;
    private Dimension cardGrid = new Dimension(3, 1);
    private Dimension cardSpan = new Dimension(2, 1);

    public VgpSeekInfoCard(IGuiCommon page) {
        this.page = page;
        style = page.getStyle();
        this.view = style.createSmallView(getTitle());
        buildGui(view);
        // The height is 1.5 rows. The description label below gets the same 1.5 factor, so it
        // fills the taller card.
        style.resizeView(view, cardSpan.width, cardSpan.height * 1.5);
    }

    private void buildGui(final JPanel panel) {
        panel.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));
        final Unit velocityUnit = Units.VELOCITY.getDefault();
        final Unit distanceUnit = Units.LENGTH.getDefault();
        // 0.085 m/s shown in the default velocity unit. For example, it reads 85 mm/s when that is
        // the default, rounded to the unit's default decimals.
        final String seekSpeedText = " "
                + U.round(velocityUnit.fromSiToUnit(0.085), velocityUnit.getDefaultRoundingDecimals()) + " "
                + velocityUnit.getAbbreviation();
        final String distanceText = " " + U.round(distanceUnit.fromSiToUnit(0.1), distanceUnit.getDefaultRoundingDecimals())
                + " " + distanceUnit.getAbbreviation();

        // The sentence reads part1, distance, part1b, speed, part2, with the pieces joined by
        // spaces.
        final String descriptionText = I18n.getString("vgp.seek.description.part1") + " " + distanceText + " "
                + I18n.getString("vgp.seek.description.part1b") + " " + seekSpeedText + " "
                + I18n.getString("vgp.seek.description.part2");
        int fontSize = 12;
        // Uses a 10 px font when Common.isCB3() is true and 12 px otherwise.
        if (Common.isCB3()) {
            fontSize = 10;
        }
        final JLabel description = new JLabel(Style.wrapInHtml(descriptionText,
                false, fontSize));
        final Dimension descriptionDim = style.getSizeInCardGrid(2, 1,
                cardGrid, cardSpan);
        // The compound assignment on the int height truncates, so 75 becomes 112.
        descriptionDim.height *= 1.5;
        description.setPreferredSize(descriptionDim);
        panel.add(description);
        final JLabel illustration = new JLabel();
        U.loadIconAsync(
                U.getImage("/images/packages/vgp/commands/vgp_gripper_seek.png"),
                illustration);
        panel.add(illustration);
    }

    @Override
    public void update() {
        updateVisibility();
    }

    private void updateVisibility() {
        // Hidden whenever auto-level is also available. In that case the auto-level card is the
        // one shown.
        boolean visible = SeekCapability
                .getSeekAndAutoLevelCapability() == SeekAndAutoLevelCapability.SEEK_ONLY;
        view.setVisible(visible);
    }

    @Override
    public String getTitle() {
        return I18n.getString("vg.seek");
    }
}
