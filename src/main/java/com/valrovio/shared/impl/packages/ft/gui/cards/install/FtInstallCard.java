/*
 * Builds the small FT installation card. It has a gravity-compensation checkbox row and, below it,
 * a row that pairs a timeout input with an expand area for FtInstallLargeView. Visibility follows
 * FtProductResources.needed. While visible, each update() refreshes the checkbox and the timeout,
 * and rebuilds the titled border. The title comes from counting HEX and RG2FT product types on the
 * page's tool checker. The checkbox is enabled only for HEX tools and shows false otherwise.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.install;

import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.FtInstallData;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.IntegerInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.ProductType;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Small card with displayed FT installation information.
 */
public class FtInstallCard extends CardView {
    /**
     * Page the card belongs to.
     */
    private final NodeView page;

    /**
     * Large view opened from the expand area.
     */
    private final FtInstallLargeView ftInstallLargeView;

    /**
     * Checkbox for automatic gravity compensation.
     */
    private final CheckBox autoGravityCompensation;

    /**
     * Input field for setting the timeout.
     */
    private final IntegerInput timeoutInput;

    /**
     * page is stored before getTitle() is called two lines below, because getTitle reads the
     * page's tool checker.
     */
    public FtInstallCard(NodeView page) {
        this.page = page;
        Style style = page.getStyle();
        view = style.createSmallView(getTitle());

        ftInstallLargeView = new FtInstallLargeView(page);

        // Cards are stacked vertically, with the in-card spacing width used as the layout's third
        // argument.
        setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards.width, 0));

        Dimension viewSize = view.getPreferredSize();
        // Four in-card spacing widths are taken off the preferred width before the rows are sized.
        viewSize.width -= 4 * style.spacing_in_cards.getWidth();

        // Row heights split the view height. For example, a height of 200 gives a checkbox row of
        // 200/2-18 = 82 and an input row of 200-82-30 = 88.
        Dimension checkboxRowSize = new Dimension(viewSize.width, viewSize.height / 2 - 18);
        Dimension inputRowSize = new Dimension(viewSize.width, viewSize.height - checkboxRowSize.height - 30);

        Dimension checkboxAreaSize = new Dimension(checkboxRowSize.width, checkboxRowSize.height);

        // The expand area is a fixed 40 wide, and the timeout input area gets the rest of the row
        // width.
        Dimension expandAreaSize = new Dimension(40, inputRowSize.height);

        Dimension inputAreaSize = new Dimension(inputRowSize.width - expandAreaSize.width, inputRowSize.height);

        JPanel horizontalPanel = style.createSection(0, 0.0F, 1.0F, 0, 0);
        horizontalPanel.setPreferredSize(inputRowSize);

        // The expand area is created with the large view built above, so that view must exist
        // before this call.
        Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(page, ftInstallLargeView, expandAreaSize);

        // Unlike FtGravityCard, this checkbox is built from the GRAVITY_COMP key and default
        // rather than the data object.
        autoGravityCompensation = new CheckBox(page, style, FtInstallData.GRAVITY_COMP.getKey(), FtInstallData.GRAVITY_COMP.getDefault());
        Triplet<Box, CheckBox, JLabel> checkboxArea = style.createCheckboxArea(autoGravityCompensation,
                I18n.getString("ft.installation.gravity.compensation"), checkboxAreaSize);

        // The timeout is entered as an integer in the default time unit and bound to
        // FtInstallData.TIMEOUT.
        timeoutInput = new IntegerInput(page, style, Units.TIME.getDefault(), FtInstallData.TIMEOUT);
        InputArea timeoutInputArea = new InputArea(style, timeoutInput, I18n.getString("installation.timeout"),
                inputAreaSize);
        timeoutInputArea.setInputFieldWidth(style.default_input_width_mult);
        horizontalPanel.add(timeoutInputArea.getAreaPanel());

        horizontalPanel.add(expandArea.getValue0());

        add(checkboxArea.getValue0());
        add(horizontalPanel);
    }

    @Override
    public String getTitle() {
        // HEX types are checked before RG2FT gripper types, so a tool checker with both gives the
        // HEX title. Every other branch, and any exception (which is logged), also returns the HEX
        // title. This uses getToolChecker, not the view-update checker used elsewhere.
        try {
            ToolChecker tc = page.getToolChecker();

            if (tc.getCountOf(HexProductResources.HEX_TYPES) > 0) {
                return I18n.getString("devices.hex");
            }

            if (tc.getCountOf(Rg2ftProductResources.GRIPPER_TYPES) > 0) {
                return I18n.getString("devices.rg2ft");
            } else if (tc.getCountOf(new ProductType[]{HexProductResources.FORCE_SENSE}) > 0) {
                return I18n.getString("devices.hex");
            } else {
                return I18n.getString("devices.hex");
            }
        } catch (Exception e) {
            Log.severe(e);
        }
        return I18n.getString("devices.hex");
    }

    @Override
    public void update() {
        boolean needed = needed();
        // Visibility is set before the refresh. The refresh, including the title rebuild, happens
        // only while the card is needed.
        view.setVisible(needed);

        if (needed) {
            updateGravityCompensation();
            timeoutInput.update();
            // The border is rebuilt on each update so the title follows the tool that is currently
            // counted.
            updateTitle();
        }

    }

    private boolean needed() {
        ToolChecker tc = page.getViewUpdateToolChecker();
        return FtProductResources.needed(tc);
    }

    /**
     * Updates the title of the card for the connected device.
     */
    private void updateTitle() {
        TitledBorder border = page.getStyle().createTitledBorder(getTitle());
        view.setBorder(border);
    }

    /**
     * Update the automatic gravity compensation checkbox status.
     */
    private void updateGravityCompensation() {
        // The checkbox is enabled only when HexProductResources.needed accepts the view-update
        // checker. For any other FT tool, setVisual(false) runs after update(), so false is the
        // last value applied.
        ToolChecker tc = page.getViewUpdateToolChecker();
        boolean isHex = HexProductResources.needed(tc);
        autoGravityCompensation.update();
        autoGravityCompensation.setEnabled(isHex);

        if (!isHex) {
            autoGravityCompensation.setVisual(false);
        }
    }

}
