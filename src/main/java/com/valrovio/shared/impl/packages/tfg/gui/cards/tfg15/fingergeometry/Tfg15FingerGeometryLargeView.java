/*
 * Builds the detailed card for editing one tool slot's fingertip diameter and finger length,
 * writing edits straight into the shared Tfg15GripperSetup singleton under toolIndex. The
 * constructor stacks two small cards. The first holds a radio button per fingertip selection plus
 * a diameter input. The second holds a standard-length override checkbox plus a length input.
 * Listeners convert SI input values to millimetres before writing them. update() reads the setup
 * back to check the matching button, fill both inputs, enable them only for custom values, and
 * hide both cards when the fingertip data cannot be read.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.fingergeometry;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15FingertipData;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15FingertipSelection;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputWithUnit;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class Tfg15FingerGeometryLargeView extends CardView
{
    /**
     * Shared null model-key argument handed to every DoubleInput and CheckBox built by this view.
     */
    final String NO_MODEL_KEY = null;

	private final Style style;
	private IGuiCommon page;
    private int toolIndex;
    
	/**
	 * Filled with one button per Tfg15FingertipSelection value while the selection card is built;
	 * update() looks up the stored selection here to check its button.
	 */
	private Map<Tfg15FingertipSelection, JRadioButton> fingertipSelectionToRadioButton = new HashMap<>();
	
	private ButtonGroup radioButtonGroup;
	private JPanel selectionPanel;
	
	private JPanel diameterInputPanel;
    private DoubleInput diameterInput;
    
	private JPanel fingerLengthPanel;
    private DoubleInput fingerLengthInput;
	private CheckBox overrideStandardFingerLengthCheckbox;
	
    public Tfg15FingerGeometryLargeView(IGuiCommon page, int actualToolIndex)
	{
    	this.page = page;
		style = page.getStyle();
		this.toolIndex = actualToolIndex;
		
		view = style.createLargeView();
		view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));

		
		// The call order fixes the stacking order of the two cards inside the vertical flow
		// layout.
		buildFingertipSelectionPanel(view);
		buildFingerLengthPanel(view);
	}

    private void buildFingertipSelectionPanel(JPanel view)
	{
    	Dimension selectionCardDimension = new Dimension(style.getCardSize(1, 3));
		selectionPanel = style.createSmallView(getSelectionPanelTitle(), selectionCardDimension);
		selectionPanel.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
		view.add(selectionPanel);
		
		radioButtonGroup = new ButtonGroup();
		for (Tfg15FingertipSelection selection : Tfg15FingertipSelection.values())
		{
			// The listener reads the diameterInput field only when a button is clicked, which is
			// after this method has assigned it further down. A custom selection just unlocks the
			// input and leaves the write to the input's change handler. A preset shows and stores
			// its fixed diameter, and a failed write shows DeviceUnavailableDialog.
			ActionListener attachmentButtonListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) {
					diameterInput.setEnabled(selection.isCustom());
					if (selection.isCustom() == false)
					{
						double diameter_mm = selection.getFingertipDiameter_mm();
						diameterInput.set(Length.MILLIMETER.fromUnitToSi(diameter_mm));
						
						try {
							data().setFingertipDiameter(diameter_mm, toolIndex);
						} catch (TfgRpcException e1)
						{
							DeviceUnavailableDialog.show();
							return;
						}
					}
			    }
			};
			String buttonText;
	        // A custom entry shows only its description. A preset, e.g. 10 mm, shows the Ø sign,
	        // then 10 mm formatted with TfgCommon.LENGTH_DEFAULT, then a dash and the translated
	        // description.
	        if (selection.isCustom())
	        {
	            buttonText = selection.getTranslatedFingertipDescription();
	        }
	        else
	        {
		        Measurement fingertipDiameterMeasurement = Measurement.from(Length.MILLIMETER, selection.getFingertipDiameter_mm());
		      	String diameterText = fingertipDiameterMeasurement.printableAs(TfgCommon.LENGTH_DEFAULT);
	            buttonText = String.format("\u00d8 %s - %s", diameterText, selection.getTranslatedFingertipDescription());
	        }
	        
	        
			JRadioButton button = new JRadioButton(buttonText);
			button.addActionListener(attachmentButtonListener);
			// Joining the group makes the buttons mutually exclusive, so checking one in update()
			// unchecks the rest.
			radioButtonGroup.add(button);
			selectionPanel.add(button);
			
			fingertipSelectionToRadioButton.put(selection, button);
		}
		
		JPanel diameterTopPanel = new JPanel();
		diameterTopPanel.setLayout(new GridBagLayout());
		selectionPanel.add(diameterTopPanel);
		
		// The input holds SI metres, so the validator range 0 to 0.17 allows diameters up to 170
		// mm.
		diameterInput = new DoubleInput(this.page, style, NO_MODEL_KEY, TfgCommon.LENGTH_DEFAULT, 0.0);
		diameterInput.set(0.0);
		diameterInput.setValidatorSI(0.0, 0.17);
		InputWithUnit diameterInputWithUnit = new InputWithUnit(style, diameterInput);
		diameterInputPanel = diameterInputWithUnit.getAreaPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		// The E-series layout also gets the larger diameter image below; the other branch uses the
		// smaller image with different padding.
		if (Common.isESeries())
		{
			gbc.insets = new Insets(0, 10, 22, 30);
		}
		else
		{
			gbc.insets = new Insets(5, 0, 15, 30);
		}
		diameterTopPanel.add(diameterInputPanel, gbc);

		Image fingertipDiameterImg = Common.isESeries() ?
				Tfg15FingerGeometryImage.getFingertipDiameterImage():
				Tfg15FingerGeometryImage.getCb3FingertipDiameterImage();
		ImageIcon fingertipDiameterImage = new ImageIcon(fingertipDiameterImg);		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		
		diameterTopPanel.add(new JLabel(fingertipDiameterImage), gbc);		
		
		// Converts the SI value back to millimetres before storing, e.g. 0.012 becomes 12 mm.
		// Unlike the button listener, a failure here is only logged and no dialog appears.
		EventHandler<Double> diameterInputChanged = new EventHandler<Double>() {

			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double valueSI) {
				try {
					data().setFingertipDiameter(Length.MILLIMETER.fromSiToUnit(valueSI), toolIndex);
				} catch (TfgRpcException e) {
					Log.severe(e);
				}
			}
		};
		diameterInput.getChange().add(diameterInputChanged );
	}
    
    private void buildFingerLengthPanel(JPanel view)
	{
    	// The card spans 1x2 card cells, and the checkbox area below takes one cell of a
    	// one-column, three-row grid inside it.
    	Dimension fingerLengthCardDimension = new Dimension(style.getCardSize(1, 2));
		fingerLengthPanel = style.createSmallView(getFingerLengthPanelTitle(), fingerLengthCardDimension);
		fingerLengthPanel.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
		view.add(fingerLengthPanel);
		
		Dimension grid = new Dimension(1, 3);
		Dimension span = new Dimension(1, 1);
		Dimension checkBoxAreaSize = style.getSizeInCardGrid(1, 1, grid, span);		
		
		overrideStandardFingerLengthCheckbox = new CheckBox(page, style, NO_MODEL_KEY, false);
		

		// 49 mm is the standard finger length. The same literal decides standard versus custom in
		// fingerLengthOverrideCheckboxChanged, updateFingerLengthUI and the small view, so all of
		// these must change together.
		Measurement fingerLengthMeasure = Measurement.from(Length.MILLIMETER, 49.0);
		
		String fingerLengthTxt = fingerLengthMeasure.printableAs(TfgCommon.LENGTH_DEFAULT);
		String checkboxName = String.format("%s (%s)",I18n.getString("tfg15.finger_length.override_standard"), fingerLengthTxt);

		// createCheckboxArea returns a pair; only its first value is used, and the cast requires
		// it to be a Box.
		Box overrideStdFingerLengthArea = (Box) style.createCheckboxArea(overrideStandardFingerLengthCheckbox, checkboxName, checkBoxAreaSize)
				.getValue0();
		
		fingerLengthPanel.add(overrideStdFingerLengthArea);
    	
		JPanel lengthInputWithImagePanel = new JPanel();
		lengthInputWithImagePanel.setLayout(new GridBagLayout());
		fingerLengthPanel.add(lengthInputWithImagePanel);		
		
		fingerLengthInput = new DoubleInput(page, style, NO_MODEL_KEY, TfgCommon.LENGTH_DEFAULT, 0.0);
		fingerLengthInput.setPositiveOnly(true);
		
		InputWithUnit fingerLengthInputWithUnit = new InputWithUnit(style, fingerLengthInput);		
		JPanel fingerLengthInputPanel = fingerLengthInputWithUnit.getAreaPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		lengthInputWithImagePanel.add(fingerLengthInputPanel, gbc);

		ImageIcon fingertipDiameterImage = new ImageIcon(Tfg15FingerGeometryImage.getFingerLengthImage());	
		gbc = new GridBagConstraints();
			
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		lengthInputWithImagePanel.add(new JLabel(fingertipDiameterImage), gbc);
		
		
		EventHandler<Boolean> overrideCheckBoxChanged = new EventHandler<Boolean>() {
			
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
				fingerLengthOverrideCheckboxChanged(checked);
				
			}
		};
		overrideStandardFingerLengthCheckbox.getChange().add(overrideCheckBoxChanged);
		
		// A failed length write is logged and also shows DeviceUnavailableDialog.
		EventHandler<Double> fingerLengthInputChanged = new EventHandler<Double>() {

			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double fingerLengthSI) {
				try {
					data().setFingerLength(Length.MILLIMETER.fromSiToUnit(fingerLengthSI), toolIndex);
				} catch (TfgRpcException e) {
					Log.severe(e);
					DeviceUnavailableDialog.show();
				}
			}
		};
		fingerLengthInput.getChange().add(fingerLengthInputChanged );
	}
	
	/**
	 * Checking the box loads the stored length into the input and unlocks it. Unchecking writes 49
	 * mm back to the setup, shows it and locks the input. For example, with 55 mm stored, checking
	 * shows 0.055 m editable, and unchecking stores 49 and shows 0.049 m read-only.
	 */
	private void fingerLengthOverrideCheckboxChanged(Boolean checked)
	{
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				try {
					// The stored length is read before branching, so a failed read aborts both
					// branches; the unchecked branch then overwrites the value with the standard.
					double fingerLength = data().getFingerLength_mm(toolIndex);
					if (checked)
					{
						fingerLengthInput.set(Length.MILLIMETER.fromUnitToSi(fingerLength));
						fingerLengthInput.setEnabled(true);
					}
					else
					{
						fingerLength = 49.0;
						data().setFingerLength(fingerLength, toolIndex);
						
						fingerLengthInput.set(Length.MILLIMETER.fromUnitToSi(fingerLength));
						fingerLengthInput.setEnabled(false);
					}						
				} 
				catch (TfgRpcException e) 
				{
					Log.severe(e);
				}
			}
		};

		// Run directly when already on the event dispatch thread, otherwise queue it there.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Titles are rebuilt on each refresh because they embed the current device name for the slot.
	 */
	@Override
	public synchronized void update() 
	{	
		ViewTitleUpdater.updateBorderTitle(selectionPanel, getSelectionPanelTitle());
		ViewTitleUpdater.updateBorderTitle(fingerLengthPanel, getFingerLengthPanelTitle());
		
		overrideStandardFingerLengthCheckbox.update();

        // set the visibility based on data availability.
        boolean visible = true;

        try {
			Tfg15FingertipData fingertipData = data().getFingertipData(toolIndex);
			
			JRadioButton fingertipButton = fingertipSelectionToRadioButton.get(fingertipData.fingertipSelection);
			fingertipButton.setSelected(true);
			
			// A custom selection shows the stored diameter and stays editable. A preset shows the
			// preset's own diameter instead of the stored one and is locked.
			if (fingertipData.fingertipSelection.isCustom())
			{
				diameterInput.set(Length.MILLIMETER.fromUnitToSi(fingertipData.fingertipDiameter_mm));
				diameterInput.setEnabled(true);
			}
			else
			{
				diameterInput.set(Length.MILLIMETER.fromUnitToSi(fingertipData.fingertipSelection.getFingertipDiameter_mm()));
				diameterInput.setEnabled(false);
			}
        }
        catch (TfgRpcException e) {
        	Log.severe(e);
        	// A failed fingertip read hides both cards. The finger-length refresh below still runs
        	// and may show its own dialog.
        	visible = false;
        }

        setPanelVisible(selectionPanel, visible);

        updateFingerLengthUI();		
        // The finger-length card's visibility follows the fingertip read, not the length read.
        setPanelVisible(fingerLengthPanel, visible);
	}
    
    /**
     * Any stored length other than exactly 49.0 counts as custom, by exact double comparison: 49.0
     * leaves the box unchecked and the input locked at 0.049 m, while 49.5 checks the box and
     * shows 0.0495 m editable.
     */
    private void updateFingerLengthUI()
    {
		try {
			double fingerLength = data().getFingerLength_mm(toolIndex);
			boolean isCustomFingerLength = fingerLength != 49.0;
			if (isCustomFingerLength)
			{
				overrideStandardFingerLengthCheckbox.set(true);
				
				fingerLengthInput.set(Length.MILLIMETER.fromUnitToSi(fingerLength));
				fingerLengthInput.setEnabled(true);
			}
			else
			{
				overrideStandardFingerLengthCheckbox.set(false);

				fingerLengthInput.set(Length.MILLIMETER.fromUnitToSi(49.0));
				fingerLengthInput.setEnabled(false);
			}
		} catch (TfgRpcException e) 
		{
			Log.severe(e);
			DeviceUnavailableDialog.show();
		}
    }

    /**
     * Joins the translated title and the device name with a single space; unlike the card titles,
     * there is no dash and no tool index.
     */
    @Override
    public String getTitle() {
       	StringBuilder sb = new StringBuilder();
    	
        sb.append(I18n.getString("tfg15.finger_geometry.title")).append(" ").append(getDeviceName());

        return sb.toString();
    }

    private String getSelectionPanelTitle()
    {
    	StringBuilder sb = new StringBuilder();
    	
        sb.append(I18n.getString("tfg15.fingertip_diameter.title")).append(" - ").append(getDeviceName());

        // The tool index is appended only when it is above zero, e.g. index 2 gives "<title> -
        // <device> (2)"; index 0 adds nothing.
        if (toolIndex > 0) 
        {
            sb.append(" (").append(toolIndex).append(")").toString();
        }

        return sb.toString();
    }

    private String getFingerLengthPanelTitle()
    {
    	StringBuilder sb = new StringBuilder();
    	
        sb.append(I18n.getString("tfg15.finger_length.title")).append(" - ").append(getDeviceName());

        if (toolIndex > 0)
        {
            sb.append(" (").append(toolIndex).append(")").toString();
        }

        return sb.toString();
    }

    /**
     * Returns an empty string when the slot has no device, when the device has no name, or when
     * any link in the lookup chain throws NullPointerException, which is logged.
     */
    private String getDeviceName() 
    {
        try
        {
            DeviceInfo device = this.page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
            if (device == null)
            {
                return "";
            }

            String deviceName = device.getDeviceName();
            if (deviceName == null)
            {
                return "";
            }

            return deviceName;
        } catch (NullPointerException e)
        {
        	Log.severe(e);
        	
            return "";
        }
    }
    
	/*
	 * Accessors	
	 */
	
    private Tfg15GripperSetup data()
    {
    	// Every read and write in this view goes through this singleton, so the small view sees
    	// the same values this view stores.
    	return Tfg15GripperSetup.getInstance();
    }
    
    /**
     * Ignores a null panel, so a refresh that runs before the cards exist does nothing instead of
     * throwing.
     */
    void setPanelVisible(JPanel panel, boolean visible)
    {
        if (panel != null)
        {
            panel.setVisible(visible);
        }
    }
}
