/*
 * Builds a Swing card for a sanding tool's motor speed. It shows a live actual-speed readout, a
 * validated target-speed input, three preset speed buttons and a start/stop toggle button. The
 * constructor builds the layout and subscribes to program-running and XML-RPC value events;
 * openView attaches the button listeners and closeView strips them, so the two calls are expected
 * to alternate. Preset clicks write the target through an undoable change on rpmInput, whose
 * change event switches between the start and stop cards. XML-RPC updates drive the speed readout,
 * the motor-running flag and the toggle icon, while the program-running flag and the connection
 * flag gate when the toggle can be enabled.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm;

import com.valrovio.shared.impl.packages.sander.SanderUtilities;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm.SdrRpmController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.units.rotationalspeed.RotationalSpeed;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * SdrRpmCard displays three pre-defined RPM buttons (values
 * obtained from {@link SdrRpmData#RPM_VALUES}), a target speed field
 * and a toggling {@link JButton} for starting and stopping the tool motor
 * with the target speed.
 */
public class SdrRpmCard extends CardView {
	/**
	 * Taken from the page in the constructor and used for every size, font and section created by
	 * this card.
	 */
	Style style;
	NodeView page;
	/**
	 * Together with stopCard, updateCardVisibility toggles the views so that exactly one of the
	 * two is visible after each call.
	 */
	CardView startCard;
	CardView stopCard;

	public SdrRpmCard (
			NodeView page, 
			CardView startCard,
			CardView stopCard) {
		// The view is created before buildUI runs, using the localized title from getTitle and the
		// style's small view factory.
		style       = page.getStyle();
		this.page   = page;
		view        = style.createSmallView(getTitle(), 2);
		this.startCard = startCard;
		this.stopCard = stopCard;
		
		// buildUI must run before the subscriptions and displayRpmNa, because the handlers touch
		// motorButton and actualSpeedLabel, and buildUI replaces actualSpeedLabel with the label
		// from the output area.
		buildUI();
		robotWatcher.getProgramRunningStateChanged().add(onProgramRunningStateChange);
		SdrXmlRpcVariables.getValueUpdateEvent().add(onXmlRpcValuesUpdate);
		displayRpmNa(); 	// show "not available" until values arrive from the XML-RPC server
	}
	
	/**
	 * Refreshes the input from its stored value, then re-derives which of startCard and stopCard
	 * is visible from the current target speed.
	 */
	public void update () {
		rpmInput.update();
		updateCardVisibility();
	}
	
	public String getTitle () {
		return I18n.getString("sdr.rpm.rpm");
	}
	
	/**
	 * Each call registers a new set of listeners, so without a closeView in between, a click would
	 * run once per registration.
	 */
	public void openView () {
		addActionListeners();
	}
	
	/**
	 * Removes every listener from the preset buttons and the motor button, including any that were
	 * not added by this card.
	 */
	public void closeView () {
		removeActionListeners();
	}
	
	// ----------------
	// IMAGE DATA
	// ----------------
	private static final String IMAGE_PATH = "/images/commands/sdr/rpm/";
	
	// ----------------
	// UI HANDLING
	// ----------------
	/* UI constants */
	private static final int[] RPM_VALUES = SdrRpmData.RPM_VALUES;
	/**
	 * Appended after a space to each preset value to form the button captions.
	 */
	private static final String RPM_UNIT_STRING = RotationalSpeed.RPM.getAbbreviation();
	
	// -------
	// Layout and buttons
	private Image startMotor;
	private Image stopMotor;
	private ImageIcon startMotorIcon;
	private ImageIcon stopMotorIcon;
	private JLabel actualSpeedLabel = new JLabel();
	private JPanel rpmButtonsPanel;
	private JPanel rpmInfoPanel;
	// Buttons for defined RPM settings
	private JButton rpmButtonFirst	= new JButton(RPM_VALUES[0] + " " + RPM_UNIT_STRING);
	private JButton rpmButtonSecond = new JButton(RPM_VALUES[1] + " " + RPM_UNIT_STRING);
	private JButton rpmButtonThird	= new JButton(RPM_VALUES[2] + " " + RPM_UNIT_STRING);
	/**
	 * Used by createRPMButtons and removeActionListeners; RPM_VALUES needs at least three entries,
	 * or the field initializers above throw at construction.
	 */
	private JButton[] buttonArray = {rpmButtonFirst, rpmButtonSecond, rpmButtonThird};
	// Button for starting/stopping motor
	private JButton motorButton = new JButton();
	// NumberInput for setting RPM target speed, and associated components
	private IntNumberInput rpmInput;
	/**
	 * Holds the target area's outer panel, its title box and label, and its inner panel with the
	 * input and unit label; the layout code reaches each part by tuple position.
	 */
	private Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntNumberInput, JLabel>>
		rpmFieldTriplet;
	// Dimension of card required and card grid
	private Dimension cardSpan  = new Dimension(1, 2);
	/**
	 * The card is treated as one column of seven rows: the info panel takes five rows and the
	 * preset buttons take two.
	 */
	private Dimension cardGrid  = new Dimension(1, 7);
	
	private RobotStateWatcher robotWatcher = RobotStateWatcher.instance();
	/**
	 * Local guess of the motor state, flipped on each toggle click and overwritten by every
	 * XML-RPC value update.
	 */
	private boolean isMotorWorking = false;
	private boolean isProgramRunning = false;
	private boolean isDeviceConnected = false;
		
	private void buildUI () {
		rpmInput = new IntNumberInput(page, style, 
				"onestopsanding.ossrpm.ossRPM.targetspeed", 
				Conversion.Unit.RotationPerMinute, 6000);
		InputValidator<Integer> rpmValidator = new InputValidator<Integer>() {
			@Override
			public boolean isValid(Integer value) {
				// Zero is always accepted, and any other value must lie in 1000 to 10000
				// inclusive; for example, 500 and 10001 are rejected, while 0, 1000 and 10000
				// pass.
				if (value != 0 && (1000 > value
						|| value > 10000))
					return false;
				return true;
			}
			@Override
			public String getMessage(Integer value) {
				String message = I18n.getString("sdr.rpm.targetspeed.validator") 
						+ " [" + 1000 + ", " + 10000		
						+ "]";

				return message;
			}
		};
		rpmInput.setValidator(rpmValidator);
		rpmInput.setPositiveOnly(true);
		// Every change to the target re-evaluates which of the start and stop cards is shown.
		rpmInput.getChange().add(onTargetSpeedChange);
		
		/* Get motor button pictures */
		startMotor = U.getImage(IMAGE_PATH + "OSS_Big_Start_Default.png");
		// The running-state icon is the selected variant of the start image.
		stopMotor = U.getImage(IMAGE_PATH + "OSS_Big_Start_Selected.png");
		
		setLayout(new VerticalFlowLayout(0f, 0f, style.spacing_in_cards));
		
		startMotorIcon = new ImageIcon(startMotor);
		stopMotorIcon = new ImageIcon(stopMotor);
		
		// Container panels
		rpmButtonsPanel = createRPMButtons();
		rpmInfoPanel    = createRPMInfoPanel();
		
		// VerticalFlowLayout stacks children in add order, so the info panel sits above the preset
		// buttons.
		add(rpmInfoPanel);
		add(rpmButtonsPanel);
	}
	
	private JPanel createRPMButtons () {
		// Divide card width into 3 (rpmButtonFirst rpmButtonSecond rpmButtonThird)
		JPanel inputPanel = style.createSection(0, 1, 0, 3, 0);
		// The panel takes two of the card's seven rows, and each button takes one cell of a
		// three-by-two grid, so three buttons fit across one row.
		Dimension panelSize = style.getSizeInCardGrid(
				1, 2, cardGrid, cardSpan);
		inputPanel.setPreferredSize(panelSize);
		Dimension buttonGrid = new Dimension(3, 2);
		Dimension buttonSpan = new Dimension(1, 1);
		Dimension buttonSizeDimension = style.getSizeInCardGrid(
				1, 1, buttonGrid, buttonSpan);
		
		// Smaller font size on CB3
		for (int i = 0; i < 3; i++) {
			buttonArray[i].setPreferredSize(buttonSizeDimension);		
			// CB3 gets 8-point button text; other platforms get 10-point.
			if (Common.isCB3()) {
				buttonArray[i].setFont(new Font(style.getTextFont().getFamily(), Font.PLAIN, 8));
			}
	        else {
				buttonArray[i].setFont(new Font(style.getTextFont().getFamily(), Font.PLAIN, 10));			
	        }
			
			buttonArray[i].setFocusable(false);
			inputPanel.add(buttonArray[i]);
		}

		return inputPanel;
	}
	
	private JPanel createRPMInfoPanel () {
		// Divide card width into 3 (2 for speed info, 1 for motor button)
		JPanel inputPanel = style.createSection(0, 0, 0, 0, 0);
		Dimension panelSize = style.getSizeInCardGrid(1, 5, cardGrid, cardSpan);
		panelSize.width += 4;
		inputPanel.setPreferredSize(panelSize);
		
		Dimension panelGrid = new Dimension(3, 1);
		Dimension optionSpan = new Dimension(2, 1);
		Dimension linSpan = new Dimension(1, 1);
		
		// The speed info takes two of three columns and the motor button takes one; each is
		// trimmed by a pixel of width.
		Dimension optionSize = Style.calculateSizeInGrid(optionSpan, panelGrid, style.zeroDim, panelSize);
		optionSize.width -= 1;
		Dimension linSize = Style.calculateSizeInGrid(linSpan, panelGrid, style.zeroDim, panelSize);
		linSize.width -= 1;

		// Spacing between components
		Dimension spacing = style.spacing_between_components ;
		
		JPanel rpmInfoPanel = style.createSection(1, 0,  0, spacing);
		rpmInfoPanel.setPreferredSize(optionSize);
		JPanel motorButtonPanel = style.createSection(1, 1, 0, spacing);
		motorButtonPanel.setPreferredSize(linSize);
		
		// Shadows the field cardGrid so that the actual-speed area and the target area each get
		// two of four rows within the info column.
		Dimension cardGrid = new Dimension(1, 4);
		Dimension areaSpan = new Dimension(1, 2);
		Dimension targetSpan = new Dimension(1, 2);
		
		Dimension areaSize = Style.calculateSizeInGrid(areaSpan, cardGrid, spacing, optionSize);
		Dimension targetSize = Style.calculateSizeInGrid(targetSpan, cardGrid, spacing, optionSize);
		
		rpmInfoPanel.add(createActualSpeedPanel(areaSize));
		rpmInfoPanel.add(createRPMFieldArea(targetSize));
		
		motorButtonPanel.add(Box.createVerticalStrut(4));
		motorButtonPanel.add(motorButton);

		Dimension buttonSizeDimension = style.getSizeInCardGrid(
				1, 1, panelGrid, linSpan);
		buttonSizeDimension.height += 10;
		motorButton.setPreferredSize(buttonSizeDimension);
		motorButton.setIcon(startMotorIcon);
		// The field is replaced by the button the style returns, and that returned button is the
		// one addActionListeners wires and the XML-RPC handler updates.
		motorButton = style.getAutosizedIconButton(motorButton);
		motorButton.setFocusable(false);

		inputPanel.add(rpmInfoPanel);
		inputPanel.add(motorButtonPanel);

		return inputPanel;
	}
	
	public JPanel createActualSpeedPanel(Dimension size) {
		JPanel panel = style.createSection(0, 0, 0);
	    panel.setPreferredSize(size);
		Dimension cardGrid = new Dimension(1,1);
		Dimension areaSpan = new Dimension(1,1);
		
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, JLabel, JLabel>> 
	    	tripletHolder = style.createOutputAreaTop(
	    			I18n.getString("sdr.rpm.actualspeed"), RotationalSpeed.RPM,
	    			style.getSizeInCardGrid(1, 1, cardGrid, areaSpan));

	    // Set fonts of the title, the displayed number and the unit
	    actualSpeedLabel = tripletHolder.getValue2().getValue1();
	    tripletHolder.getValue1().getValue1().setFont(style.getTextFont());
	    actualSpeedLabel.setFont(style.getTextFont());
	    tripletHolder.getValue2().getValue2().setFont(style.getTextFont().deriveFont(Font.BOLD));        
	    
	    panel.add(tripletHolder.getValue0());
		
	    return panel;
	}
	
	public JPanel createRPMFieldArea (Dimension size) {
		// Populate panel containing user rpm field input
		JPanel panel = style.createSection(0, 0, 0);
		panel.setPreferredSize(size);
		Dimension cardGrid = new Dimension(1,1);
		Dimension areaSpan = new Dimension(1,1);
		
		rpmFieldTriplet = style.createIntNumberInputAreaTop(rpmInput, 
				I18n.getString("sdr.rpm.targetspeed"),
				style.getSizeInCardGrid(1, 1, cardGrid, areaSpan));
		// Adds horizontal spacing after the title inside its box, matching the style's spacing
		// between components.
		rpmFieldTriplet.getValue1().getValue0().add(
				Box.createHorizontalStrut(
				style.spacing_between_components.width));
		rpmFieldTriplet.getValue0().setPreferredSize(size);
		rpmFieldTriplet.getValue1().getValue1().setBorder(
				BorderFactory.createEmptyBorder(0, 0, 5, 0));
		rpmFieldTriplet.getValue1().getValue1().setFont(style.getTextFont());
		rpmFieldTriplet.getValue2().getValue2().setFont(
				style.getTextFont().deriveFont(Font.BOLD));
		panel.add(rpmFieldTriplet.getValue0());
		
		return panel;
	}
	
	/**
	 * Captures one preset value; a click writes it as the target and refreshes the cards, which
	 * the input's change event also triggers.
	 */
	class ChangeRPMValueAction implements ActionListener {
		int target 	= 0;
		
		ChangeRPMValueAction (int rpm) {
			target = rpm;
		}
		
		public void actionPerformed(ActionEvent e) {
			setTargetRPM(target);
			updateCardVisibility();
		}
	}
	
	private void addActionListeners () {
		rpmButtonFirst.addActionListener(new ChangeRPMValueAction(RPM_VALUES[0]));
		rpmButtonSecond.addActionListener(new ChangeRPMValueAction(RPM_VALUES[1]));
		rpmButtonThird.addActionListener(new ChangeRPMValueAction(RPM_VALUES[2]));
		
		motorButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				if (!isMotorWorking) {
					// Start sends the tool index with the stored target, which may be zero because
					// the validator allows it; the icon switches before any server confirmation
					// arrives.
					int targetRPM = getData().getRPMTargetSpeed();
					rpc.sdr_start(SanderUtilities.getToolIndex(), targetRPM);
					isMotorWorking = true;
					motorButton.setIcon(stopMotorIcon);
				}
				else { 
					rpc.sdr_stop(SanderUtilities.getToolIndex());
					isMotorWorking = false;
					motorButton.setIcon(startMotorIcon);
				}
			}
		});
	}
	
	private void removeActionListeners () {
		// Remove all possible action listeners on buttons
		for (JButton currentButton : buttonArray) {
			for (ActionListener listener : currentButton.getActionListeners()) {
				currentButton.removeActionListener(listener);
			}
		}
		
		for (ActionListener listener : motorButton.getActionListeners()) {
			motorButton.removeActionListener(listener);
		}
	}
	
	/**
	 * Sets target RPM by changing {@link #rpmInput}, whose change
	 * event is handled by {@link #onTargetSpeedChange}
	 * @param rpm target rpm
	 */
	private void setTargetRPM (final int rpm) {
		// Wrap model changes in UndoableChanges for Undo support
		final int value = rpm;
		// Putting setInUnit inside recorded changes lets the page's undo revert a preset click as
		// a single step.
		UndoableChanges changes = new UndoableChanges () {
			@Override
			public void executeChanges() {
				rpmInput.setInUnit(value);
			}
		};
		page.getApi().getUndoRedo().recordChanges(changes);
	}
	
	private void displayActualRPM (int rpm) {
		actualSpeedLabel.setText(Integer.toString(rpm));
	}
	
	private void displayRpmNa () {
		actualSpeedLabel.setText(I18n.getString("sdr.toolbar.actualspeed.not.available"));
	}
	
	private void setMotorButtonEnabled (boolean enabled) {
		// Enabling is ignored while a program runs or no device is connected, but disabling always
		// applies; for example, enable(true) with a program running leaves the button as it was.
		if (enabled && (isProgramRunning || !isDeviceConnected)) {
			return;
		}
		motorButton.setEnabled(enabled);
	}
	

	// --------------------
	// DATA
	// --------------------
	// Data of the controller, or data from the page's model if there is no controller
	private SdrRpmData getData () {
		SdrRpmController controller = getController();
		// Without a controller, each call builds a new SdrRpmData over the page's model rather
		// than caching one.
		return (controller != null ? controller.getData() : 
			new SdrRpmData(page.getApi().getModel()));
	}

	private SanderRpc rpc = new SanderRpc();

	// Controller of the page, or null if it cannot be retrieved
	private SdrRpmController getController () {
		// Any failure to obtain or cast the provider's controller is logged and turns into null,
		// which getData handles by falling back to the model.
		try {
			return (SdrRpmController) page.getProvider().get();
		}
	    catch (ClassCastException e) {
	        Log.severe("Failed to cast controller as SdrRpmController!", e);
	    }
	    catch (Exception e) {
	        Log.severe(e);
	    }
		return null;
	}
	
	// -------------------
	// HELPER METHODS
	// -------------------

	void enableInputs (boolean enable) {
		// Only the motor button is affected, and the gating in setMotorButtonEnabled still applies
		// on top of the requested state.
		setMotorButtonEnabled(enable);
	}
	
	// -------------------
	// TOOL/NODE CODE
	// -------------------
	/**
	 * Register to {@link SdrXmlRpcVariables#getValueUpdateEvent} 
	 * and update actual speed and motor state
	 */
	EventHandler<Object> onXmlRpcValuesUpdate =
			new EventHandler<Object> () {

		@Override
		public void handle(Object sender,
				ISubscribable<Object> event,
				Object arg) {
			handleXmlVariablesUpdate();
		}
		
	};

	/**
	 * Register to {@link SdrRpmCard#rpmInput} 
	 * and show the stop card if speed is zero, otherwise the start card
	 */
	EventHandler<Integer> onTargetSpeedChange =
			new EventHandler<Integer> () {

		@Override
		public void handle(Object sender,
				ISubscribable<Integer> event,
				Integer arg) {
			updateCardVisibility();
		}
		
	};
	private void updateCardVisibility() {
		// A target of 0 shows the stop card and hides the start card; any other value, for example
		// 3000, does the reverse.
		int speed = getData().getRPMTargetSpeed();
		if(speed == 0) {
			stopCard.getView().setVisible(true);
			startCard.getView().setVisible(false);
		}
		else {
			stopCard.getView().setVisible(false);
			startCard.getView().setVisible(true);
		}
	}
	private void handleXmlVariablesUpdate () {
		// A null VALUES is treated as no device connection, which resets the motor state and shows
		// the not-available text.
		SdrXmlRpcVariables sdr = SdrXmlRpcVariables.VALUES;
		isDeviceConnected = (sdr != null);
		if (isDeviceConnected) {
			// Still subject to the program-running check, so a connected device does not enable
			// the button during a run.
			setMotorButtonEnabled(true);
			displayActualRPM(sdr.getCurrentRpm());
			// Replaces the locally toggled flag with the server's reported state, so the next
			// click sends start or stop to match it.
			isMotorWorking = sdr.getMotorRunning();
			if(isMotorWorking) {
				motorButton.setIcon(stopMotorIcon);
			}
			else {
				motorButton.setIcon(startMotorIcon);
			}
		}
		else {
			setMotorButtonEnabled(false);
			isMotorWorking = false;
			motorButton.setIcon(startMotorIcon);
			displayRpmNa();
		}
	}
	
	/**
	 * Register to {@link RobotStateWatcher#getProgramRunningStateChanged}
	 * and enable inputs when non-running
	 */
	EventHandler<Boolean> onProgramRunningStateChange =
			new EventHandler<Boolean> () {

		@Override
		public void handle(Object sender,
				ISubscribable<Boolean> event,
				Boolean arg) {
			isProgramRunning = arg;
			// Inputs are disabled while a program runs, unless screenshot mode forces them on; a
			// null arg would fail when unboxed.
			boolean enable = !isProgramRunning || Common.screenshot();
			enableInputs(enable);
		}
		
	};
}
