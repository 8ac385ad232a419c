/*
 * Shows the current and achieved torque of the selected screwdriver tool as two text labels under
 * a bold heading. Both update() and liveUpdate() call updateLabels. That method resolves the tool
 * index again, reads both torques in SI from ScrewdriverToolbarController and formats each in the
 * default torque unit.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;

import javax.swing.JLabel;

public class SdTorqueFeedbackCard extends CardView implements ILiveUpdatable {
    
    private IGuiCommon page;
    private Style style;
    JLabel currentTorquePanel;
    JLabel achievedTorquetopPanel;
   
    /**
     * Grid of one column by 9 rows. Each of the three labels takes 3 rows, so together they fill
     * the card.
     */
    Dimension cardGrid = new Dimension(1, 9);
    Dimension cardSpan = new Dimension(1, 1);
    /** Pass the page this card is created in; the selected tool is looked up in that page's model. */
    public SdTorqueFeedbackCard(IGuiCommon page){
        this.page = page;
        this.style = page.getStyle();

        this.view = style.createSmallView(getTitle(), 1);       
        setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
        createTorqueFeedbackArea();
    }
    
     private void createTorqueFeedbackArea() {
        // One size shared by the heading and both value labels.
        Dimension cardDim = style.getSizeInCardGrid(1,3,cardGrid, cardSpan);
        
        JLabel torqueFeedbackLabel = new JLabel(I18n.getString("sd.torque_feedback"));
        torqueFeedbackLabel.setFont(style.boldFont);
        torqueFeedbackLabel.setPreferredSize(cardDim);
        
        currentTorquePanel = new JLabel();
        currentTorquePanel.setPreferredSize(cardDim);
      
        achievedTorquetopPanel = new JLabel();
        achievedTorquetopPanel.setPreferredSize(cardDim);
        
        add(torqueFeedbackLabel);
        add(currentTorquePanel);
        add(achievedTorquetopPanel);
        
        
    }
    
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
        updateLabels();
    }
    
     @Override
    public String getTitle(){
        return I18n.getString("sd.torque_feedback");
    }
     
     private void updateLabels(){
        // getToolIndex is resolved separately for each reading, so each read uses the selection
        // current at that moment.
        double currentTorque = ScrewdriverToolbarController.getCurrentTorque_SI(getToolIndex());
        double achievedTorque = ScrewdriverToolbarController.getAchievedTorque_SI(getToolIndex());
        currentTorquePanel.setText(
                getFeedbackLabelTest("sd.current_torque", currentTorque));
        achievedTorquetopPanel.setText(
                getFeedbackLabelTest("sd.achieved_torque", achievedTorque));
    }
    
    /**
     * A negative torque is shown as N/A, so -1 yields the looked-up text followed by " = N/A".
     * Zero or more is converted from SI to the default torque unit, passed to U.round with 3, and
     * followed by a space and the unit name.
     */
    private String getFeedbackLabelTest(String stringKey, double torque){
        String value = torque >= 0 ? 
                    U.round(Conversion.fromSI(torque, Conversion.Unit.Torque), 3) + " " + Conversion.getDefaultUnit(Conversion.Unit.Torque)
                    : "N/A";
        
        return I18n.getString(stringKey) + " = " + value;
    }
    
    @Override
    public void liveUpdate(){
        updateLabels();
    }
}
