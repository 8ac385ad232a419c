/*
 * Builds a card with a retract checkbox and a retract-length input. Turning the checkbox on opens
 * a yes/no confirmation dialog, and declining sets it back to false. In every case the page is
 * updated, which refreshes this card. update() enables the length input only while the checkbox is
 * checked. The card is shown only when at least one sander is counted.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.install;

import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.sander.SanderUtilities;
import com.valrovio.shared.impl.packages.sander.data.SdrInstallData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Triplet;

public class SdrInstallToolbarCard extends CardView {
    private static final String titleKey = "sdr.install.toolbar.title";
    
    private NodeView page;
    private Style style;
    
    private CheckBox retractCheckBox;
    private InputArea retractInputArea;
    
    /**
     * With a one-column, two-row grid and a one-cell span, retractAreaSize is half the card's
     * height. It then loses one pixel through debugSpacing.
     */
    private Dimension cardGrid = new Dimension(1, 2);
    private Dimension cardSpan = new Dimension(1, 1);
    private Dimension debugSpacing = new Dimension(1, 1);
    private Dimension retractAreaSize;
    
    public SdrInstallToolbarCard(NodeView page) {
        this.page = page;
        style = page.getStyle();
        
        view = style.createSmallView(getTitle());
        
        // Keeps the card's horizontal spacing but removes the vertical gap between rows.
        Dimension spacing = new Dimension(style.spacing_in_cards.width, 0);
        setLayout(new VerticalFlowLayout(0.0F, 0.0F, spacing));
        
        retractAreaSize = style.getSizeInCardGrid(1, 1, cardGrid, this.cardSpan, style.spacing_in_cards);
        retractAreaSize.height -= debugSpacing.height;
        
        // Checkbox row
        JPanel checkboxRow = this.createCheckboxRow();
        add(checkboxRow);
        
        // Input row
        JPanel inputRow = this.createInputRow();
        add(inputRow);
    }
    
    private JPanel createCheckboxRow() {
        JPanel panel = style.createSection(0, 0.0F, 0.0F, style.zeroDim);
        
        // The checkbox starts checked by default under its own key.
        retractCheckBox = new CheckBox(page, style, "onestopsanding.install.retract.if.tool.stopped", true);
        String textTool = I18n.getString("sdr.install.toolbar.retractif");
        Triplet<Box, CheckBox, JLabel> checkboxTriplet = style.createCheckboxArea(retractCheckBox, textTool, retractAreaSize);
        panel.add(checkboxTriplet.getValue0());
        // The handler is subscribed only once the checkbox area exists, so the confirmation flow
        // applies only to changes made after construction.
        retractCheckBox.getChange().add(retractCheckBoxChange);
        
        return panel;
    }
    
    private JPanel createInputRow() {
        JPanel panel = style.createSection(0, 0.0F, 0.0F, style.zeroDim);
        
        // Calculate label size
        Dimension checkboxSize = new Dimension(style.default_checkbox_size, style.default_checkbox_size);
        
        DoubleInput retractInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), SdrInstallData.SDR_INSTALL_RETRACT);
        JLabel checkboxIndention = new JLabel(I18n.getString("sdr.install.toolbar.retractlength"));
        checkboxIndention.setPreferredSize(checkboxSize);
        // The input stores SDR_INSTALL_RETRACT in the default length unit and uses the same row
        // size as the checkbox.
        retractInputArea = new InputArea(style, retractInput, checkboxIndention, retractAreaSize);
        retractInputArea.setInputFieldWidth(style.default_input_width_mult);
        retractInputArea.setLayoutHorizontal(0.0F);
        
        panel.add(retractInputArea.getAreaPanel());
        
        return panel;
    }
    
    /**
     * When checked, the page update waits for the dialog to close. When unchecked, the page
     * updates at once, so the length input is disabled straight away.
     */
    EventHandler<Boolean> retractCheckBoxChange = new EventHandler<Boolean>() {
        @Override
        public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
            if (checked) {
                // Ask for confirmation before enabling retract
                YesNoDialog.show(style, 
                        I18n.getString("sdr.install.toolbar.retract.popup.title"), 
                        I18n.getString("sdr.install.toolbar.retract.popup.message"),
                        dialogEvent);
                
            } else {
                page.update();
                
            }
        }
    };
    
    YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            // A "no" answer turns the checkbox back off, so retract stays disabled unless
            // confirmed.
            if (!dialogResult) {
                retractCheckBox.set(false);
                
            }
            // The page is updated after either answer, so the input's enabled state matches the
            // checkbox.
            page.update();
        }
    };
    
    @Override
    public void update() {
        boolean needed = needed();
        if (needed) {
            // The checkbox is refreshed before get() is read, so the enabled state uses the stored
            // value.
            retractCheckBox.update();
            
            retractInputArea.setEnabled(retractCheckBox.get());
            retractInputArea.update();
        }
        view.setVisible(needed);
    }
    
    boolean needed() {
        try {
            ToolChecker tc = this.page.getToolChecker();
            return (SanderUtilities.getCountOf(tc) > 0);
        } catch (NullPointerException e) {
            return false;
        }
    }
    
    @Override
    public String getTitle() {
        return I18n.getString(titleKey);
    }
}
