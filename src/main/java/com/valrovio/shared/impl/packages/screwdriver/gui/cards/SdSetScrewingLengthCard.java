/*
 * Builds a card where the user enters the three screw lengths A, B and C next to an A/B/C diagram.
 * The diagram and the row layout depend on Common.isCB3(). Each input's change event runs
 * update(), which refreshes all three inputs and then recomputes their allowed ranges from one
 * another. The ranges keep B plus C below A. updateScrewingLength() reads the combined screwing
 * length from the model and tints all three inputs when it falls outside
 * ScrewingLengthData.SCREWING_LENGTH_MIXMAX.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewingLengthData;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SdSetScrewingLengthCard extends CardView {
    
    /**
     * Background applied to A, B and C together by updateScrewingLength() while the screwing
     * length is out of range.
     */
    private final Color invalidBackgroundColor = new Color(251,238,198);
    
    private NodeView page;
    private Style style;
    private Spacing sp;
    JPanel topPanel;
    
    /** Editable fields */
    private NumberInput AInput, BInput, CInput;
    
    /**
     * Layout grid used by every style.getSizeInCardGrid call: 5 columns by 25 rows. The image
     * takes 2 columns and the full 25 rows, and the length column takes the other 3.
     */
    private Dimension cardSpan = new Dimension(1, 2);
    private Dimension cardGrid = new Dimension(5, 25);
    
    String imagePath = "/images/commands/screwdriver/";
    
    String titleKey;
    
    public SdSetScrewingLengthCard(NodeView page){
        this(page, "sd.set_screwing_length_title");
    }
    
    public SdSetScrewingLengthCard(NodeView page, String titleKey){
        this.titleKey = titleKey;
        this.page = page;
        this.style = page.getStyle();
        
        this.view = style.createSmallView(getTitle(), 2);
        sp = new Spacing(style.spacing_in_cards);
        
        // The view is then given a horizontal flow so the image area and the length column, added
        // in that order below, sit side by side.
        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        
        view.setLayout(new HorizontalFlowLayout(0, 0, new Dimension(sp.getWidth(), 0)));
        
        createImageArea();
        createLengthsArea();
    }

    private void createImageArea() {
        JPanel imagePanel = new JPanel();
        Dimension imgSize = style.getSizeInCardGrid(2, cardGrid.height, cardGrid, cardSpan);
        imagePanel.setPreferredSize(imgSize);
        // Picks the diagram variant that matches the Common.isCB3() check, the same check that
        // picks the row heights in createLengthsArea.
        String imageFullPath = imagePath + ((Common.isCB3())?"A_B_C_Lengths_CB3.png":"A_B_C_Lengths_eSeries.png");
        Image im = U.getSmallImage(imageFullPath, imgSize.width, imgSize.height);
        JLabel imageLabel = new JLabel(new ImageIcon(im));
        add(imageLabel);
    }

    private void createLengthsArea() {
        JPanel lengthsPanel = new JPanel(new VerticalFlowLayout(0, 0, new Dimension(sp.getWidth(), 0)));
        lengthsPanel.setPreferredSize(style.getSizeInCardGrid(3, cardGrid.height, cardGrid, cardSpan));
                
        // From top
        int[] gridHeights = Common.isCB3()?
                                new int[] {3,9,5,6}:
                                new int[] {3,7,4,6};
        // Spacing to align with A, B, C image
        JPanel spacingPanel = new JPanel();
        Dimension panelSize = style.getSizeInCardGrid(3, gridHeights[0], cardGrid, cardSpan);
        spacingPanel.setPreferredSize(panelSize);
        lengthsPanel.add(spacingPanel);
        
        // A starts at the lower screwing-length bound, and B and C start at 0. A non-zero A
        // therefore leaves room for B and C under updateAbcMinMax.
        AInput = createLengthArea(lengthsPanel, gridHeights[1], "sd-length-A", "A", ScrewingLengthData.SCREWING_LENGTH_MIXMAX[0]);
        BInput = createLengthArea(lengthsPanel, gridHeights[2], "sd-length-B", "B", 0.0);
        CInput = createLengthArea(lengthsPanel, gridHeights[3], "sd-length-C", "C", 0.0);
        
        add(lengthsPanel);
    }
    
    /** Updates the min max values of A, B, C length
     * This will ensure that the input fields ensures a correct value based on one another
     */
    private void updateAbcMinMax(){
        // Update A
        AInput.setValidatorSI(ScrewData.lengthMinMax);
        
        // Update B
        double screw = AInput.get();
        double ring = BInput.get();
        // B can maximal be equal to A - C
        double cone = CInput.get();
        // The 0.0001 margin keeps B below A minus C. For example, A = 0.03 and C = 0.01 give a B
        // maximum of 0.0199. If C is already at least A, the bound clamps to 0 rather than going
        // negative.
        BInput.setValidatorSI(0, Math.max(screw - cone - 0.0001, 0));
        
        // Update C
        // C can maximal be equal to A - B
        CInput.setValidatorSI(0, Math.max(screw - ring - 0.0001, 0));
    }

    /**
     * Creates one positive-only length input and subscribes it to its own change event. It wraps
     * the input in a labelled area of the given grid height, appends that area to lengthsPanel and
     * returns the input.
     */
    private NumberInput createLengthArea(JPanel lengthsPanel, int gridHeight, String key, String labelText, double defaultLength) {
        Dimension panelSize = style.getSizeInCardGrid(3, gridHeight, cardGrid, cardSpan);
        NumberInput lengthInput = new NumberInput(page, style, key, Conversion.Unit.Length, defaultLength);
        lengthInput.setPositiveOnly(true);
        
        EventHandler<Double> handleInputChanged = new EventHandler<Double>(){

            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                // Any single edit re-runs update() for the whole card, so the ranges of the other
                // two inputs follow the new value.
                SdSetScrewingLengthCard.this.update();
            }
        };
        lengthInput.getChange().add(handleInputChanged);
        
        JPanel lengthPanel = style.createNumberInputArea(lengthInput, labelText, panelSize).getValue0();
        lengthPanel.setLayout(new HorizontalFlowLayout(0, 0.5F, sp.getWidth(), 0));
        lengthsPanel.add(lengthPanel);
        return lengthInput;
    }
   
    
    /**
     * Reads the tool index stored in the page's model fresh on every call, so it reflects the
     * current selection.
     */
    private int getSelectedIndex(){
        return new ToolIndexData(this.page.getApi().getModel()).get();
    }
    
    /**
     * Maps the selected index through the page's tool checker against the screwdriver device
     * types.
     */
    private int getToolIndex(){
        return this.page.getToolChecker().
                        getToolIndex(
                            ScrewdriverProductResources.DEVICE_TYPES, 
                            this.getSelectedIndex());
    }
    
    
    @Override
    public void update(){
        // NumberInput update
        AInput.update();
        BInput.update();
        CInput.update();
        
        // Update A, B, C ranges for min max value based on each others values
        updateAbcMinMax();
    }
    
    @Override
    public String getTitle(){
        return I18n.getString(titleKey);
    }
    
    public void setPreferredSize(Dimension size){
        this.view.setPreferredSize(size);
    };
    public Dimension getPreferredSize(){
        return this.view.getPreferredSize();
    };
    
    
    /** Update the background color of A, B, C input if screwing length is invalid */
    public void updateScrewingLength(){
        ScrewingLengthData lengthData = getScrewingLengthData();
        double screwingLength_si = lengthData.getScrewingLength();
        double[] minmax = ScrewingLengthData.SCREWING_LENGTH_MIXMAX;
        boolean belowMin = screwingLength_si < minmax[0];
        boolean aboveMax = screwingLength_si > minmax[1];
        boolean screwingLengthInvalid = belowMin || aboveMax;
        if (screwingLengthInvalid) {
            AInput.setBackgroundColor(invalidBackgroundColor);
            BInput.setBackgroundColor(invalidBackgroundColor);
            CInput.setBackgroundColor(invalidBackgroundColor);
            return;
        }
        AInput.resetBackgroundColor();
        BInput.resetBackgroundColor();
        CInput.resetBackgroundColor();
    }
    
    /**
     * Builds a new ScrewingLengthData from the page model on each call instead of caching one.
     */
    ScrewingLengthData getScrewingLengthData(){
        return new ScrewingLengthData(this.page.getApi().getModel());
    }
}
