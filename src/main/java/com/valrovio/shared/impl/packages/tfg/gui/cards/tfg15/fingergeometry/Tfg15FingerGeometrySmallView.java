/*
 * Summary card for one tool slot that shows the finger length and fingertip diameter as two text
 * labels. An expand area opens a Tfg15FingerGeometryLargeView built for the same page and slot.
 * The card starts hidden. update() shows it only when TfgCommon.isCardNeeded allows it, then
 * refreshes the border title and queues a label refresh on the Swing event thread. The refresh
 * reads both values from the Tfg15GripperSetup singleton.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.fingergeometry;

import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class Tfg15FingerGeometrySmallView extends CardView
{
    /**
     * Translation key for the card title; getTitle() adds the device name and any tool index to
     * it.
     */
    static final String titleKey = "tfg15.finger_geometry.title";

    private JLabel fingertipDiameterLabel;
    private JLabel fingerLengthLabel;
    
    private NodeView page;
    private final Style style;
    private int toolIndex;
    
    public Tfg15FingerGeometrySmallView(NodeView page, int toolIndex) 
    {
    	this.page = page;
        this.toolIndex = toolIndex;

        // Init Small info View.
		style = page.getStyle();
        // page and toolIndex must be assigned first, because getTitle() resolves the device name
        // through them.
        view = style.createSmallView(getTitle(), 1);

        // Uses the style's in-card horizontal spacing with no vertical gap. The 1x6 grid only
        // sizes the expand area, as one column by two rows of it.
        Dimension cardSpace = new Dimension(style.spacing_in_cards.width, 0);
        Dimension cardSpan = new Dimension(1, 1);
        Dimension cardGrid = new Dimension(1, 6);
        this.setLayout(new VerticalFlowLayout(0, 0, cardSpace));

        
        // Add the information labels
        fingertipDiameterLabel = new JLabel();
        add(fingertipDiameterLabel);
        add(Spacing.vgap(5));
        
        fingerLengthLabel = new JLabel();
        add(fingerLengthLabel);
        add(Spacing.vgap(5));
        
        
        // Add the detail full size view
        Tfg15FingerGeometryLargeView fingerGeometryDetailView = new Tfg15FingerGeometryLargeView(page, toolIndex);
        
        Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(page, fingerGeometryDetailView, style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
        this.view.add(expandArea.getValue0());

        // Hidden until update() finds the card is needed.
        this.view.setVisible(false);
    }

    @Override
    public void update() 
    {
        boolean needed = needed();
        this.view.setVisible(needed);

        if (needed)
        {
            ViewTitleUpdater.updateBorderTitle(this.view, getTitle());
        	updateUI();
        }
    }
    
    private void updateUI() 
    {
    	Tfg15GripperSetup data = data();
    	// The RPC reads happen when the runnable runs on the event thread. The length label is set
    	// first, so if the length read fails, the diameter label is not updated either.
    	SwingUtilities.invokeLater(new Runnable() {
    		
    		private String getStandardOrCustom(boolean standard)
    		{
    			return I18n.getString(standard ? "tfg15.finger.standard" : "tfg15.finger.custom");
    		}
    		
    		private String getFingerLengthText() throws TfgRpcException
    		{
    	    	double fingerLength_mm = data.getFingerLength_mm(toolIndex);
				// Exactly 49.0 is labelled standard and anything else custom, e.g. 49.0 gives
				// "<length> = <49 mm formatted> (<standard>)".
				boolean isStdFingerLength = fingerLength_mm == 49.0;
				String fingerStdOrCust = getStandardOrCustom(isStdFingerLength);
				Measurement fingerLengthMeasurement = Measurement.from(Length.MILLIMETER, fingerLength_mm);
				String fingerLengthTxt = fingerLengthMeasurement.printableAs(TfgCommon.LENGTH_DEFAULT);
				String lengthText = String.format("%s = %s (%s)", I18n.getString("tfg15.finger.length"), fingerLengthTxt, fingerStdOrCust);
				return lengthText;
    		}
    		
    		private String getFingertipDiameterText() throws TfgRpcException
    		{
    			// Shows the stored diameter as is, whereas the large view shows the preset's own
    			// diameter for non-custom selections.
    			double fingertipDiameter_mm = data.getFingertipData(toolIndex).fingertipDiameter_mm;
				Measurement fingertipDiameterMeasurement = Measurement.from(Length.MILLIMETER, fingertipDiameter_mm);
				String fingertipDiameterTxt = fingertipDiameterMeasurement.printableAs(TfgCommon.LENGTH_DEFAULT);
				return String.format("%s = %s", I18n.getString("tfg15.fingertip"), fingertipDiameterTxt);
    		}
    		
			@Override
			public void run() 
			{
				try 
				{
					fingerLengthLabel.setText(getFingerLengthText());
					fingertipDiameterLabel.setText(getFingertipDiameterText());
				} catch (TfgRpcException e) {
					Log.severe(e);
				}
				
			}
		});
    	
    }

    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();

        sb.append(I18n.getString(titleKey)).append(" - ").append(getDeviceName());
        // Same rule as the large view: the index suffix appears only for indexes above zero.
        if (toolIndex > 0) {
            sb.append(" (").append(toolIndex).append(")").toString();
        }
        return sb.toString();
    }

    private String getDeviceName() {
        return TfgCommon.getDeviceName(page, toolIndex);
    }

    /**
     * Drives both the card's visibility and whether update() refreshes its contents.
     */
    boolean needed() { return TfgCommon.isCardNeeded(page, toolIndex); }
	
	/*
	 * Accessors	
	 */
	
    private Tfg15GripperSetup data()
    {
    	// Same singleton the large view writes to, so a label refresh picks up edits made there.
    	return Tfg15GripperSetup.getInstance();
    }
}
