package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Specifies how the payload is set. Either TCP or CoG is used.
 */
public class TcpPayloadCard extends CardView {

	private final NodeView page;
	
	private boolean isNode;
	/**
	 * 1 or 2 on a dual adapter; also used as the suffix in the title.
	 */
	private int index; // Tool ID to create payload card for
	private final Style style;
	private static final String COMMAND_IMAGE_PATH = "/images/commands/common/";
	
	CheckBox payloadEnabledCheckBox;
	JRadioButton tcpRadioButton;
	JRadioButton cogRadioButton;
	/**
	 * Holds the x, y and z CoG inputs, which createOffsetSection fills.
	 */
	InputArea[] cogInputAreas = new InputArea[3];
	
	DoubleInput massInput;
	InputArea massInputArea;
	JLabel massIcon;
	
	/**
	 * The card is laid out on a 1x7 grid. The checkbox and mass rows take one cell each, and the
	 * CoG offsets take three.
	 */
	Dimension cardSpan = new Dimension(1, 3);
	Dimension cardGrid = new Dimension(1, 7);
	
	Box payloadEnabledBox;
	

	public TcpPayloadCard(NodeView page, boolean isNode, int index) {
		this.index = index;
		this.page = page;
		this.isNode = isNode;
		this.style = page.getStyle();
		view = style.createSmallView(getTitle(), 3); // Create card containing the 4 below elements
		setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_between_components));
		
		payloadEnabledBox = createPayloadEnabledBox();
		add(payloadEnabledBox); // At top of card, create a checkbox to allow the user to set payload

		JPanel massInputPanel = createMassInputPanel();
		add(massInputPanel); // Adds mass input to indicate what mass is of the payload
		
		JPanel radioButtonPanel = createRadioButtonPanel();
		add(radioButtonPanel); //Adds tcp or cog  specfication , either uses End Point data to calculate payload or CoG
		
		JPanel cogInputPanel = createCogInputPanel();
		add(cogInputPanel); //Creates the x,y,z input panel for frame that user wants to set as CoG
	}

	@Override
	public void update() {
		view.setVisible(needed());
		// The enable checkbox is shown only in a program node. In the installation it stays hidden
		// and keeps its default of checked.
		payloadEnabledBox.setVisible(isNode);
		
		payloadEnabledCheckBox.update();
		if (needed())
			view.setBorder(style.createTitledBorder(getTitle()));

		boolean set = payloadEnabledCheckBox.get();

		updateMass(set);//updating the mass input
		setRadioButtonsEnabled(set);//update the radio buttons enabled/disabled
		
		int temp = getData().getPayloadCogMode(index);
		// Mode 0 selects TCP and 1 selects CoG; any other stored value leaves both buttons
		// unselected.
		tcpRadioButton.setSelected(temp == 0);
		cogRadioButton.setSelected(temp == 1);
		
		// CoG offsets can be edited only when the payload is set and CoG mode is chosen.
		setCogInputsEnabled(set && cogRadioButton.isSelected());
		
		for (InputArea input : cogInputAreas)
			input.update();
	}

	@Override
	public String getTitle() {
		StringBuilder count = new StringBuilder();
		count.append(I18n.getString("installation.tcp.payload"));
		count.append(" - ").append(getDeviceName());
		if (isDual())
			count.append(" (").append(index).append(")");
		
		return count.toString();
	}
	
	private Box createPayloadEnabledBox() {
		// Payload check box, checked by default only when not used in a program node
		boolean defaultValue = !isNode; 
		payloadEnabledCheckBox = new CheckBox(page, style, TcpData.getIndexedPayloadEnabledKey(index), defaultValue);
		
		EventHandler<Boolean> checkboxAction = new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
				updateMass(checked);
				setRadioButtonsEnabled(checked);
				// cogRadioButton is created after this handler, so it is read only when the event
				// fires.
				setCogInputsEnabled(checked && cogRadioButton.isSelected());
			}
		};
		payloadEnabledCheckBox.getChange().add(checkboxAction);

		String text = I18n.getString("installation.tcp.payloadset");
		Dimension checkBoxDimension = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
		
		return (Box) style.createCheckboxArea(payloadEnabledCheckBox, text, checkBoxDimension).getValue0();
	}
	
	private JPanel createMassInputPanel() {
		
		//Create JPanel for mass input panel
		JPanel inputPanel = style.createSection(0, 0.0F, 0.0F, 0, 0);
		Dimension panelSize = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
		
		// create grid inside last space of panel
		Dimension panelGrid    = new Dimension(2,1);
		Dimension massSpan  = new Dimension(1,1);
		// The mass area takes one of the two columns in the row.
		Dimension massSize = Style.calculateSizeInGrid(massSpan, panelGrid, style.zeroDim, panelSize);
		
		inputPanel.add(createMassSection(massSize));

		return inputPanel;
	}
	
	private JPanel createRadioButtonPanel() {
		
		//Initializing and creating panel that containst the radio buttons to select what method to specify the payload
		JPanel radioPanel = style.createSection(0, 0.0F, 0.0F, 0, 0);
		
		radioPanel.setLayout(new VerticalFlowLayout(0.0F, 0.0F, 0, 0));
		ButtonGroup buttonGroup = new ButtonGroup();
		
		//Adding the two buttons. First button uses TCP data, second button uses the CoG data
		tcpRadioButton = new JRadioButton(I18n.getString("installation.tcp.payloadusetcp"));
		cogRadioButton = new JRadioButton(I18n.getString("installation.tcp.payloadusecog"));
		
		//Adding the action listeners and adding to the button group
		tcpRadioButton.addActionListener(radioButtonAction(0));
		cogRadioButton.addActionListener(radioButtonAction(1));
		buttonGroup.add(tcpRadioButton);
		buttonGroup.add(cogRadioButton);
		
		radioPanel.add(tcpRadioButton);
		radioPanel.add(cogRadioButton);
		
		return radioPanel;
	}
	
	private JPanel createCogInputPanel() {
		//Creating and initializing the JPanel that contains CoG inputs so the user can specify the offsets
		//in x,y,z coordinate system
		JPanel inputPanel = style.createSection(0, 0.0F, 0.0F, 0, 0);
		Dimension panelSize = style.getSizeInCardGrid(1, 3, cardGrid, cardSpan);
		
		Dimension panelGrid    = new Dimension(2,3); // create new grid inside cell
		Dimension cogOffsetSize = new Dimension(1,3);
		Dimension cogOffsetDim = Style.calculateSizeInGrid(cogOffsetSize, panelGrid, style.zeroDim, panelSize);
	    
		JPanel cogOffset = new TcpCommon(page).createOffsetSection(null, cogInputAreas,
				TcpData.COG_NAMES,TcpData.getIndexedCogKeys(index), Units.LENGTH.getDefault(), 
				cogOffsetDim, TcpData.TCP_OFFSET_COG);

		// Indents the offset inputs under the radio buttons.
		inputPanel.add(Box.createHorizontalStrut(25));
		inputPanel.add(cogOffset);
		
		return inputPanel;
	}
	
	private JPanel createMassSection(Dimension panelSize) {
		Dimension frame = style.spacing_between_components;

		// Create section panel
		JPanel massPanel = style.createSection(0, 0.0F, 0.0F, frame);
		
		// Define grid in panel
		Dimension panelGrid = new Dimension(1,1);
		
		// Make grid value
		Dimension areaDim = Style.calculateSizeInGrid(panelGrid, panelGrid, frame, panelSize);
		areaDim.height += 1; // increase height by 1 when making it into cell 
		
		ImageIcon massIcon = new ImageIcon(U.getImage(COMMAND_IMAGE_PATH + "mass.png"));
		double mass = 0.0; // default mass
		
		massInput = new DoubleInput(page, style, TcpData.getIndexedPayloadMassKey(index), Units.WEIGHT.getDefault(), mass);
		// Mass is kept in SI units, between 0 and the maximum payload for the robot model.
		massInput.setValidatorSI(0.0, SetPayloadData.getMaxWeightByRobotModel()); // Set minimum to zero as payloads don't have negative masses
		massInput.setPositiveOnly(true);
		
		/*
		 * Creating the input mass area where if mass checkbox is enabled the user 
		 * can specify mass of payload
		 */
		massInputArea = new InputArea(style, massInput, massIcon, areaDim, .5f);
		massInputArea.setLayoutHorizontal(.5f);
		massInputArea.setInputFieldWidth(style.default_input_width_mult);
		
		massPanel.add(massInputArea.getAreaPanel());
		massPanel.add(Box.createVerticalStrut(15));
		
		return massPanel;
	}
	
	/**
	 * Determines whether this card/view should be shown. On a dual adapter the card is shown for the
	 * selected tool index, otherwise only for index 1.
	 * 
	 * @return whether this card should be shown
	 */
	private boolean needed() {
		int toolIndex = new ToolIndexData(page.getProvider().get().getApi().getModel()).get();
		// On a dual adapter only the card for the selected tool is shown: with tool index 2, card
		// 2 is visible and card 1 is hidden. Without a dual adapter only card 1 is shown.
		return index == (isDual() ? toolIndex : 1);
	}
	/**
	 * Action listener which recordChanges() to take advantage of the undo/redo mechanism. Sets the payload
	 * cog mode to selected
	 */
	private ActionListener radioButtonAction(final int index) { //use int index for the two radio buttons as the values 0 and 1
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						// The card's tool index selects which tool's mode is written; the button's
						// value is the mode.
						getData().setPayloadCogMode(TcpPayloadCard.this.index, index);
					}
				});
				page.update();
			}
		};
	}
	
	private void updateMass(boolean enabled) {
		massInputArea.setEnabled(enabled);
		massInputArea.update();
	}
	
	private void setRadioButtonsEnabled(boolean enabled) {
		tcpRadioButton.setEnabled(enabled);
		cogRadioButton.setEnabled(enabled);
	}
	
	private void setCogInputsEnabled(boolean enabled) {
		for (InputArea inA : cogInputAreas) {
			inA.setEnabled(enabled);
		}
	}
	
	private TcpData getData() {
		return new TcpData(page.getApi().getModel());
	}
	
	// Name of the device for this card's tool index
	private String getDeviceName() {
		try {
			// On a dual adapter the card's index selects its slot; otherwise the single slot is
			// used.
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(
					(isDual()) ? ProductUtilities.getDeviceSlot(index) : ProductUtilities.DeviceSlot.SINGLE);
			
			//Fall back to the device on the CAN slot
			if (device == null)
				device = page.getToolChecker().getData().getDeviceAtSlot(ProductUtilities.DeviceSlot.CAN);
			if (device != null) {
				String name = device.getDeviceName();
				if (name != null) {
					return name;
				}
			}
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return I18n.getString("devices.qctoolside");
	}
	
	// Whether a dual quick changer is connected
	private boolean isDual() {
		try {
			return page.getToolChecker().dualQc();
		} catch (NullPointerException e) {
			Log.severe(e);
			return false;
		}
	}

}
