/*
 * Shows a card with one stop button. Pressing it resolves the currently selected screwdriver tool
 * and passes that index to ScrewdriverToolbarController.stop. Enabling or disabling the card only
 * toggles that button. The card has no title and nothing to refresh in update().
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SdStopCard extends CardView  implements IEnableDisable {
    private IGuiCommon page;
    private Style style;
    private Spacing sp;
    JPanel topPanel;
    JButton stopButton;
    
    
    /** Pass the page this card is created in; the selected tool is looked up in that page's model. */
    public SdStopCard(IGuiCommon page){
        this.page = page;
        this.style = page.getStyle();
        
        this.view = style.createSmallView(getTitle(), 1);
        sp = new Spacing(style.spacing_in_cards);
        
        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        
        // topPanel must exist before createStopArea runs, because the button is added into it.
        topPanel = new JPanel(new VerticalFlowLayout(0, 0, new Dimension(sp.getWidth(), 0)));
        add(topPanel);
        createStopArea();
    }
    
    private void createStopArea(){
        stopButton = new JButton(I18n.getString("sd.stop"));
        stopButton.addActionListener(onStopPressed);
        topPanel.add(stopButton);
    }
    
     /**
      * A field initializer, so it is already assigned when the constructor body registers it on
      * the button.
      */
     ActionListener onStopPressed = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The tool index is resolved at press time, so the stop targets whichever tool the
            // model currently has selected.
            ScrewdriverToolbarController.stop(getToolIndex());
        }
    };
    
    
    /**
     * Reads the selected tool index from the page's model on each call.
     */
    private int getSelectedIndex(){
        return new ToolIndexData(this.page.getApi().getModel()).get();
    }
    
    private int getToolIndex(){
        return this.page.getToolChecker().
                        getToolIndex(
                            ScrewdriverProductResources.DEVICE_TYPES, 
                            this.getSelectedIndex());
    }
    
    @Override
    public void update(){
        
    }
    
    @Override
    public String getTitle(){
        // Returns null, and the constructor passes that null to style.createSmallView as the
        // title.
        return null;
    }
    
    public void setPreferredSize(Dimension size){
        this.view.setPreferredSize(size);
    };
    public Dimension getPreferredSize(){
        return this.view.getPreferredSize();
    };

    /**
     * Relies on stopButton, which the constructor creates. Calling this before construction
     * finishes would fail on null.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.stopButton.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return this.stopButton.isEnabled();
    }
}
