package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Compact card with a slider that moves the screwdriver shank directly.
 */
@SuppressWarnings("serial")
public class SdMoveCard extends SdMoveTargetCard implements IEnableDisable {

    public SdMoveCard(IGuiCommon page) {
        super(page);
        // Removes everything the parent constructor added, so only the title and the slider panel
        // are shown.
        view.removeAll();
        view.setBorder(null); // remove the big card border
        // The view is resized before setSizes because getSize works from the view's preferred
        // size. It is resized again after the parts are added.
        style.resizeView(view, Common.isCB3() ? 1.3 : 1.5, 1.0);
        setSizes();
        // Every slider change moves the tool at once, rather than only setting a target.
        movezInput.getChange().add(onSliderMoved);
        addTitle();
        add(sliderPanel);
        style.resizeView(view, 1.0, 0.7);
    }

    /**
     * adds title at the top of the sliderPanel
     */
    private void addTitle() {
        JLabel title = new JLabel(getTitle());
        title.setFont(style.boldFont);
        title.setPreferredSize(getSize(19, 3));
        // Index 0 puts the title above the slider in the panel.
        sliderPanel.add(title, 0);
    }
    
    /**
     * The millimetre value is truncated, not rounded: 0.0255 m moves to 25 mm.
     */
    EventHandler<Double> onSliderMoved = new EventHandler<Double>() {
        @Override
        public void handle(Object sender, ISubscribable<Double> event, Double arg) {
            // Move to the newly set position right now (metres to millimetres)
            ScrewdriverToolbarController.move(getToolIndex(), (int) (arg * 1000.0));
        }
    };
    
    /**
     * @return The index of the screwdriver tool selected in the model
     */
    private int getSelectedIndex() {
        ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
        int selectedIndex = tidata.get();
        return selectedIndex;
    }
    
    /**
     * @return The index of the device as resolved by the tool checker
     */
    @Override
    protected int getToolIndex() {
        return page.getToolChecker().getToolIndex(
                ScrewdriverProductResources.DEVICE_TYPES, 
                getSelectedIndex()
        );
    }
    
    /**
     * Store the current tool position in the model and refresh the slider.
     */
    @Override
    public void update() {
        // get current position
        double pos = ScrewdriverToolbarController.getPos_SI(getToolIndex());
        // The actual tool position is written into the model before the slider refresh, so the
        // slider shows where the shank really is.
        getData().setPos(pos);
        movezInput.update();
    }
    
    @Override
    ScrewData getData() {
        return new ScrewData(page.getApi().getModel());
    }
    
    /**
     * override the preferred size I can handle the size of the view inside myself
     */
    public void setPreferredSize(java.awt.Dimension size) {
        // The slider size is recomputed because getSize works from the view's preferred size.
        view.setPreferredSize(size);
        setSizes();
    }
    
    public java.awt.Dimension getPreferredSize() {
        return view.getPreferredSize();
    };
    
    /**
     * set the sizes of all that is inside the slider panel
     */
    private void setSizes() {
        // The slider takes the full 20 grid columns, where the parent card uses 19.
        Dimension fullsize = getSize(20, 9);
        movezInput.setPreferredSize(fullsize);
    }

    @Override
    public void setEnabled(boolean enabled) {
        movezInput.setEnabled(enabled);
    }
    
    @Override
    public boolean isEnabled() {
        return movezInput.isEnabled();
    }
}
