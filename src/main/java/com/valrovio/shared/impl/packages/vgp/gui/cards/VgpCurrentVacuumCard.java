/*
 * Shows a card with one vacuum reading for each of four channels, laid out as channel names above
 * bold values, followed by a unit label. The constructor builds the grid and keeps the value
 * labels in an array. liveUpdate later fills those labels through VgpCommon when the latest
 * ToolChecker is active and reports a VGP20 device; otherwise it sets them to NA. The tool index
 * is read from the page the card was built with, and update and setEnabled do nothing.
 */
package com.valrovio.shared.impl.packages.vgp.gui.cards;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.VgpProductResources;
import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.impl.packages.vgp.gui.commands.ISetEnabled;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversion;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversionFactory;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class VgpCurrentVacuumCard extends CardView implements ILiveUpdatable, ISetEnabled {
    /**
     * Derived once from a default JLabel's font, so the bold value and unit labels match the
     * normal label font.
     */
    private static final Font FONT = new JLabel().getFont();

    private static final Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

    /**
     * Both helpers are fetched once, when the class loads, and are shared by every card instance.
     */
    private static VgpCommon vgpCommonInstance = VgpCommon.getInstance();

    private static VacuumConversion vacuumConversion = VacuumConversionFactory.getInstance();

    private final NodeView page;

    /**
     * Holds the four value labels in channel order; the whole array is passed to VgpCommon, which
     * writes either the readings or NA into it.
     */
    private JLabel[] currentVacuumLabel = new JLabel[4];

    public VgpCurrentVacuumCard(final NodeView page) {
        this.page = page;

        final Style style = page.getStyle();

        this.view = style.createSmallView(getTitle(), 1);

        setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        final JPanel currentVacuumPanel = new JPanel(new GridBagLayout());
        add(Spacing.vgap(5));
        add(currentVacuumPanel);

        for (int i = 0; i < currentVacuumLabel.length; i++) {
            // Each channel takes two columns: a gap at rowGridX - 1, and its name and value at
            // rowGridX. So channel 0 uses columns 1 and 2, and channel 3 uses columns 7 and 8.
            final int rowGridX = 2 * (i + 1);

            final JLabel channelLabel = new JLabel(VgpCommon.CHANNEL_NAME[i]);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = rowGridX;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.EAST;
            currentVacuumPanel.add(channelLabel, gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = rowGridX - 1;
            gbc.gridy = 0;
            final int hGapBefore;
            // The first channel is preceded by a gap of 5 and later channels by a gap of 15, which
            // separates neighbouring channels.
            if (i > 0) {
                hGapBefore = 15;
            } else {
                hGapBefore = 5;
            }
            currentVacuumPanel.add(Spacing.hgap(hGapBefore), gbc);

            final JLabel vacuumLabel = new JLabel();
            vacuumLabel.setFont(BOLD_FONT);
            gbc = new GridBagConstraints();
            gbc.gridx = rowGridX;
            // Values sit in row 2 under their names in row 0; row 1 holds nothing.
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.EAST;
            currentVacuumPanel.add(vacuumLabel, gbc);
            currentVacuumLabel[i] = vacuumLabel;
            
        }

        // Column 11 takes all the extra width through weightx 1.0, which keeps the channels and
        // unit packed to the left.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 11;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        currentVacuumPanel.add(Spacing.hgap(0), gbc);

        final JLabel unitLabel = new JLabel(vacuumConversion.getUnitDesignator());
        unitLabel.setFont(BOLD_FONT);
        gbc = new GridBagConstraints();
        // The unit goes in column 10, to the right of the last channel, inset 20 on its left and
        // level with the values in row 2.
        gbc.gridx = 10;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 20, 0, 0);
        currentVacuumPanel.add(unitLabel, gbc);
        
    }

    @Override
    public void update() {
        // no runtime values to obtain
    }

    @Override
    public void setEnabled(boolean enable) {
        // no runtime values to enable/disable
    }

    @Override
    public String getTitle() {
        return I18n.getString("vgp.current_vacuum.title");
    }

    private int getToolIndex() {
        return vgpCommonInstance.getToolIndex(page);
    }

    @Override
    public void liveUpdate() {
        final int toolIndex = getToolIndex();
        boolean active = false;
        try {
            final ToolChecker toolChecker = ToolChecker.getLatest();
            // Readings are fetched only when a latest ToolChecker exists and is still marked
            // active.
            if (toolChecker != null && ToolChecker.isLatestActive()) {
                if (toolChecker.getCountOf(new DeviceType[] {VgpProductResources.VGP20}) > 0) {
                    // A VGP20 device is present. Show current vacuum.
                    vgpCommonInstance.updateCurrentVacuum(toolIndex, currentVacuumLabel);

                    active = true;
                }
            }
        } catch (VgpRpcException e) {
            // error communicating with device
            //  Disable the ToolChecker so the next time there's an
            //  attempt to check for an active installation, the
            //  failed message will be re-displayed.
            ToolChecker.clearActive();

            // The dialog is shown on every failed call. Because active stays false, the labels
            // also fall back to NA below.
            DeviceUnavailableDialog.show();
        }
        if (!active) {
            // Device not active or unable to communicate with device. NA all fields.
            vgpCommonInstance.updateVacuumLabelNA(currentVacuumLabel);
        }
    }
}
