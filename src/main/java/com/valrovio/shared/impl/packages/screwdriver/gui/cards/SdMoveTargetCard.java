/*
 * Builds a card for the screwdriver shank that shows the live current position, a target-position
 * slider and a play button. The constructor stacks two panels: the slider panel, which holds the
 * position label, the slider and a gap, and the play panel, which holds the button. Sizes come
 * from getSize, which splits the view's preferred size over a 20-by-20 grid, so the view has to be
 * created before any area is built. liveUpdate polls the toolbar controller for the tool's
 * position, and update only refreshes the slider. getToolIndex is protected so a subclass can
 * resolve the tool differently.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Card for the screwdriver shank target position, with the current position,
 * a target slider and a play button.
 */
@SuppressWarnings("serial")
public class SdMoveTargetCard extends CardView implements ILiveUpdatable {
    protected IGuiCommon page;
    protected Style style;
    protected Spacing sp;
    
    protected JPanel sliderPanel;
    JPanel playPanel;
    JLabel currentPosition;
    /**
     * Grid of 20 by 20 cells that getSize divides the view's preferred size into.
     */
    Dimension cardGrid = new Dimension(20, 20);
    /**
     * Protected so subclasses can resize it, subscribe to its change event and enable or disable
     * it.
     */
    protected SliderInput movezInput;

    private JButton playButton;
    
    /**
     * Create view
     * @param page
     */
    public SdMoveTargetCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();
        // Create the view before anything else, because getSize reads its preferred size.
        this.view = style.createSmallView(getTitle(), 2);
        sp = new Spacing(style.spacing_in_cards);
        
        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        sliderPanel = new JPanel(
                new VerticalFlowLayout(0.0F, 0.0F, 
                        new Dimension(sp.getWidth(), 0)));
        playPanel = new JPanel(
                new VerticalFlowLayout(1.0F, 1.0F, 
                        style.zeroDim));
        add(sliderPanel);
        add(playPanel);
        // The position label, slider and vertical gap are added in this order, so they appear top
        // to bottom in the slider panel.
        createCurrentPositionArea();
        createZPosArea();
        sliderPanel.add(sp.vgap());
        createPlayArea();
    }
    
    /**
     * Returns the pixel size of a widthSpan-by-heightSpan block in the 20-by-20 grid; for example,
     * 19 by 3 gives about 19/20 of the view width and 3/20 of its height, less 2 pixels of height.
     */
    protected Dimension getSize(int widthSpan, int heightSpan) {
        Dimension size = Style.calculateSizeInGrid(new Dimension(widthSpan, heightSpan), 
                cardGrid, new Dimension(1, 1), view.getPreferredSize());
        // reduce height by 2 pixels
        size.height -= 2;
        return size;
    }
    
    private void createCurrentPositionArea() {
        currentPosition = new JLabel();
        // A negative position shows N/A, so -1 gives the label its placeholder text until the
        // first live update.
        updateCurrentPosition(-1);
        currentPosition.setPreferredSize(getSize(19, 3));
        sliderPanel.add(currentPosition);
    }
    
    /**
     * add the input field to the sliderPanel
     */
    private void createZPosArea() {
        Dimension fullsize = getSize(19, 9);
        // Ten pixels are taken off the width on top of the one-cell shortfall of the 19-cell span.
        fullsize.width -= 10; // leave a small space on the right
        
        // The slider works in the default length unit and starts at 0.025.
        movezInput = new SliderInput(page, style, 
                "sd-target-pos",
                Units.LENGTH.getDefault(), 0.025);
        movezInput.setName(I18n.getString("rg.target"));
        movezInput.setResolutionDecimal(3);
        movezInput.setRoundingDecimal(3);
        // Range 0 to 0.055, with resolution and rounding both set to three decimals.
        movezInput.setMinMax(0, 0.055);
        movezInput.setPreferredSize(fullsize);
        sliderPanel.add(movezInput.getComp());
    }
    
    private void createPlayArea() {
        playButton = ComponentFactory.getPlayButton(page, "OnRobot_Screwdriver");
        playPanel.add(playButton);
    }
    
    @Override
    public void update() {
        movezInput.update();
    }
    
    @Override
    public String getTitle() {
        return I18n.getString("sd.move.shank_pos");
    }
    
    ScrewData getData() {
        return new ScrewData(page.getApi().getModel());
    }
    
    /**
     * Call to enable or disable the play button and the slider
     * @param enabled true for enabled, false for disabled
     */
    public void setButtonsState(boolean enabled) {
        playButton.setEnabled(enabled);
        movezInput.setEnabled(enabled);
    }

    /**
     * Converts the SI position to the default length unit and rounds it to 3 decimals when
     * imperial or 0 otherwise, giving for example "= 12 mm"; any negative value shows N/A.
     */
    protected void updateCurrentPosition(double positionSI) {
        int decimalsNr = Conversion.isImperial() ? 3 : 0;
        Unit unit = Units.LENGTH.getDefault();
        String value = positionSI >= 0 ? 
                U.toString(U.round(unit.fromSiToUnit(positionSI), decimalsNr)) + 
                " " + unit.getAbbreviation() : "N/A"; 
        currentPosition.setText(I18n.getString("sd.current") + " = " + value);
    }
    
    /**
     * Reads the stored tool selection from the model and lets the tool checker resolve it against
     * the screwdriver device types.
     */
    protected int getToolIndex() {
        ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
        int selectedIndex = tidata.get();
        return page.getToolChecker().getToolIndex(
                ScrewdriverProductResources.DEVICE_TYPES, selectedIndex);
    }
    
    @Override
    public void liveUpdate() {
        // Position is polled from the controller on each live update, so the label follows the
        // tool without any change to the model.
        double positionSI = ScrewdriverToolbarController.getPos_SI(getToolIndex());
        updateCurrentPosition(positionSI);
    }

}
