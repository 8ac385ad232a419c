/*
 * Builds a card with one input for pad thickness, bound to SDR_INSTALL_PAD in the default length
 * unit, for the tool at a fixed slot index. The card is shown only when the device in that slot
 * matches a sander device type. Each edit to the input triggers update(), which refreshes the area
 * and checks visibility again.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.install;

import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.impl.packages.sander.data.SdrInstallData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

public class SdrInstallSanderPadCard extends CardView {
    private static final String titleKey = "sdr.install.pad.title";
    
    /**
     * This is the slot passed to getDeviceAtSlot, so each instance of the card follows a single
     * tool slot.
     */
    private int toolIndex;
    private NodeView page;
    private Style style;
    
    private InputArea padInputArea;
    
    public SdrInstallSanderPadCard(NodeView page, int toolIndex) {
        this.page = page;
        this.toolIndex = toolIndex;
        style = page.getStyle();
        
        view = style.createSmallView(getTitle());
        setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
        
        Dimension cardGrid = new Dimension(1, 1);
        Dimension cardSpan = new Dimension(1, 1);
        // With a one-by-one grid and span, the input area takes the whole card.
        Dimension ticknessAreaSize = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
        
        DoubleInput padInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), SdrInstallData.SDR_INSTALL_PAD);
        padInputArea = new InputArea(style, padInput, I18n.getString("sdr.install.pad.thickness"), ticknessAreaSize, 0.0F);
        padInputArea.setInputFieldWidth(style.default_input_width_mult);
        
        padInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double padThickness) {
                // Refreshing the card after each change keeps the area in step with the stored
                // value.
                SdrInstallSanderPadCard.this.update();
            }
        });
        
        add(padInputArea.getAreaPanel());
    }
    
    @Override
    public void update() {
        boolean needed = needed();
        if (needed) {
            padInputArea.update();
        }
        // If the slot no longer holds a sander, the card is hidden and its input is not refreshed.
        view.setVisible(needed());
    }
    
    /**
     * A null checker, null data or an empty slot throws a NullPointerException, which counts as
     * not needed.
     */
    private boolean needed() {
        try {
            ToolChecker tc = page.getToolChecker();
            DeviceInfo device = tc.getData().getDeviceAtSlot(toolIndex);
            return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(), SanderProductResources.DEVICE_TYPES);
        } catch (NullPointerException ex) {
            return false;
        }
    }
    
    @Override
    public String getTitle() {
        return I18n.getString(titleKey);
    }
}
