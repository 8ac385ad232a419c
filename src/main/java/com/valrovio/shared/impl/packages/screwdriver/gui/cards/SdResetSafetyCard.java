/*
 * Builds a hidden-by-default card holding a single red button with an icon. Clicking it tells the
 * toolbar controller to move the selected screwdriver to position 0. The tool index is resolved on
 * every click, from the model's stored selection through the tool checker. Visibility, preferred
 * size and enabled state are all forwarded to the underlying view or button.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Card with a reset safety button for the screwdriver.
 */
@SuppressWarnings("serial")
public class SdResetSafetyCard extends CardView implements IEnableDisable {
    
    /**
     * Classpath folder that holds the button icon.
     */
    private static final String IMAGE_PATH = "/images/commands/rg/";
    
    private IGuiCommon page;
    private Style style;
    private Spacing sp;
    JPanel topPanel;

    JButton resetSafetyButton;

    public SdResetSafetyCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();
        this.view = style.createSmallView(getTitle(), 1);
        sp = new Spacing(style.spacing_in_cards);
        
        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        topPanel = new JPanel(
                new VerticalFlowLayout(
                    0.0F, 0.0F, 
                    new Dimension(sp.getWidth(), 0)
                )
        );
        add(topPanel);
        createResetSafetyArea();
        
        // Calls the overridden setVisible, which hides the view created above; the card stays
        // hidden until a caller shows it.
        setVisible(false); // hidden by default
    }
    
    private void createResetSafetyArea() {
        // The icon is loaded from IMAGE_PATH plus the file name, and the red background marks the
        // button apart from the other cards.
        Image resetSafetyImage = U.getImage(IMAGE_PATH + "resetsafety_icon.png");
        resetSafetyButton = new JButton(new ImageIcon(resetSafetyImage));
        resetSafetyButton.setBackground(Color.RED);
        resetSafetyButton.addActionListener(powerCycleAction);
        topPanel.add(resetSafetyButton);
    }
    
    /**
     * Sends a move to position 0 for the currently resolved tool each time the button is pressed.
     */
    ActionListener powerCycleAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            ScrewdriverToolbarController.move(getToolIndex(), 0);
        }
    };
    
    /**
     * @return The index of the screwdriver tool selected in the model
     */
    private int getSelectedIndex() {
        ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
        return tidata.get();
    }
    
    /**
     * @return The index of the device as resolved by the tool checker
     */
    private int getToolIndex() {
        return page.getToolChecker().getToolIndex(
                ScrewdriverProductResources.DEVICE_TYPES, 
                getSelectedIndex()
        );
    }
    
    @Override
    public void update() {}
    
    @Override
    public String getTitle() {
        // No title text; the null result is what the constructor passes to createSmallView.
        return null;
    }
    
    /**
     * Visibility is set on the view, not on the card component itself.
     */
    public void setVisible(boolean isVisible) {
        view.setVisible(isVisible);
    }
    
    /**
     * Size calls are forwarded to the view so that the outer layout sizes the visible panel.
     */
    public void setPreferredSize(java.awt.Dimension size) {
        view.setPreferredSize(size);
    }
    
    public java.awt.Dimension getPreferredSize() {
        return view.getPreferredSize();
    };

    /**
     * Enabled state lives only on the reset button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        resetSafetyButton.setEnabled(enabled);
        
    }

    @Override
    public boolean isEnabled() {
        return resetSafetyButton.isEnabled();
    }

}
