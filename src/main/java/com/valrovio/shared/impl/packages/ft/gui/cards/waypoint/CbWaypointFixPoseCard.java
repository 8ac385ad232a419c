/*
 * Card for setting a waypoint's target in three modes: a fixed pose taken from the robot, relative
 * X/Y/Z/RX/RY/RZ inputs, or a selectable variable, with the type selector choosing which detail
 * panel shows. The pose lives in the CbWaypointData reached through the page's controller.
 * update() reads it into the labels and inputs, while the define-pose button and tool-button
 * capture write to it inside undo-redo records. A one-second timer and an XML-RPC value event both
 * run xmlRpcUpdate, which enables the tool-button checkbox when the device is reported and
 * captures the current TCP pose on a button press edge. openView and closeView gate that capture
 * and switch the tool-button LED.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.waypoint;

import com.valrovio.shared.impl.gui.popup.OkDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbWaypointData;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointController;
import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * The card is built and wired entirely in the constructor, so all component fields are non-null
 * once construction returns.
 */
public class CbWaypointFixPoseCard extends CardView {

	private IGuiCommon page;
	private Style style;
	private Dimension cardSpan = new Dimension(2, 1);
	/**
	 * The card is laid out on a 13 by 2 grid spanning 2 by 1 cells, and the number-input and
	 * checkbox sizes are derived from these.
	 */
	private Dimension cardGrid = new Dimension(13, 2);
	private Dimension constantTargetNumberInputSize;
	private final Dimension dimension = new Dimension(8, 0);

	/**
	 * Static and rewritten by initVars on every construction, so every card shares the display
	 * length unit most recently chosen.
	 */
	private static Length.Unit displayLengthUnit;
	private static Angle.Unit displayAngleUnit = Angle.Unit.DEG;

	// Containers
	private JPanel waypointPanel, buttonPanel, typePanel, fixedPanel, relativePanel, variablePanel, detailPanel;
	private JPanel xPanel, yPanel, zPanel, rxPanel, ryPanel, rzPanel, vPanel;

	// NumberInputs
	private NumberInput xNumberInput, yNumberInput, zNumberInput, rxNumberInput, ryNumberInput, rzNumberInput;

	// Labels
	private JLabel positionLabel, angleLabel;

	// Toolbutton
	private CheckBox toolButtonCheckBox;
	private JLabel checkBoxLabel;
	private JComponent toolButtonCheckboxPanel;

	// Buttons
	private JButton definePoseButton;
	private JButton gotoPoseButton;

	// Selectors
	private ComboBoxUid<ITextComboElementUid> typeSelector;
	private ComboBoxUid<ITextComboElementUid> variableSelector;
	private ArrayList<String> varList = new ArrayList<String>();
	
	private String positionText;
	private String angleText;
	/**
	 * Used for both the position line and the angle line, giving one decimal per component.
	 */
	private final String stringFormatFixPose = "%.1f, %.1f, %.1f";

	// ui constants
	private int waypointPanelLeftBorder = 17;
	private int verticalPanelStrut = 5;
	private int verticalValueStrut = 3;
	private int verticalVariableStrut = 80;
	private int typeSelectorWidth = 293;
	private int valuesWidth = 255;
	/**
	 * Set in the constructor before buildUI, because both pose buttons read it when they are
	 * created.
	 */
	private Dimension buttonSize;

	private RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
	private boolean isViewOpen = false;
	/**
	 * Holds the latest and previous samples of the tool button, so a press or release can be
	 * detected by comparing the two.
	 */
	private boolean isBUTTON_PRESSED;
	private boolean isBUTTON_PRESSED_PREVIOUS_STATUS;
	private boolean addWaypointCondition;
	/**
	 * False selects the released-to-pressed edge, so a waypoint is captured when the button goes
	 * down rather than when it is let go.
	 */
	private static boolean ADD_WAYPOINT_ON_TOOL_BUTTON_RELEASE = false;
	/**
	 * Holds the last captured TCP pose so that overWriteDialogEvent can still apply it after the
	 * user answers the dialog.
	 */
	private double[] actualPose;
	private Pose pose;
	private ToolChecker toolChecker;
	/**
	 * Index of the tool device, looked up again in updateToolButtonLigth because the attached tool
	 * can change.
	 */
	private int toolIndex;
	private final SanderRpc sanderRpc = new SanderRpc();
	/**
	 * Runs checkSdrTask on the Timer's own background thread, not on the Swing event thread.
	 */
	protected Timer sdrCheckTimer = new Timer();
	protected TimerTask checkSdrTask = new sdrCheckTimerTask();

	/**
	 * Order matters: sizes and widths must be set before buildUI reads them, and the event
	 * subscription and timer must come after buildUI, because xmlRpcUpdate uses toolButtonCheckBox
	 * and checkBoxLabel, which buildUI creates.
	 */
	public CbWaypointFixPoseCard(IGuiCommon page) {
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), 2);
		constantTargetNumberInputSize = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
		initVars();
		setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
		toolChecker = ToolChecker.getLatest();
		if (toolChecker != null) {
			toolIndex = toolChecker.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
		}
		// Narrower widths for CB3. The button width is half the selector width minus a 5 px gap,
		// with integer division: (250-5)/2 = 122 here, or (293-5)/2 = 144 otherwise.
		if (Common.isCB3()) {
			typeSelectorWidth = 250;
			valuesWidth = 220;
			buttonSize = new Dimension((typeSelectorWidth-5)/2, 30);
		}
		else {
			buttonSize = new Dimension((typeSelectorWidth-5)/2, 35);
		}
		buildUI();
		SdrXmlRpcVariables.getValueUpdateEvent().add(onXmlRpcValuesUpdate);
		// From here xmlRpcUpdate runs at once and then every second, as well as on each XML-RPC
		// value update.
		startTimer();
	}

	/**
	 * Picks inches or millimetres for the displayed fixed-pose values; angles always show in
	 * degrees.
	 */
	private void initVars() {
		if (Conversion.isImperial())
			displayLengthUnit = Length.Unit.IN;
		else
			displayLengthUnit = Length.Unit.MM;
	}

	/**
	 * EventHandler for XML-RPC Data
	 */
	EventHandler<Object> onXmlRpcValuesUpdate = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			xmlRpcUpdate();
		}
	};
	/**
	 * Enables the tool-button checkbox only while XML-RPC values exist and the page's tool checker
	 * reports a positive sdr() count, and disables it otherwise. When the checkbox is ticked and
	 * the view is open, it samples the button, captures a pose on the chosen edge, and finally
	 * refreshes the LED.
	 */
	private void xmlRpcUpdate() {

		ToolChecker toolChecker = page.getToolChecker();
		if (SdrXmlRpcVariables.VALUES != null && toolChecker.sdr() > 0) {
			setCheckboxEnabled(true);
			// The button is sampled only in this state, so the previous status still holds
			// whatever was read before the checkbox was cleared or the view was closed.
			if (toolButtonCheckBox.get() && isViewOpen) {
				isBUTTON_PRESSED_PREVIOUS_STATUS = isBUTTON_PRESSED;
				isBUTTON_PRESSED = SdrXmlRpcVariables.VALUES.getButtonPressed();
				// Pressed -> Released OR Released -> Pressed
				addWaypointCondition = ADD_WAYPOINT_ON_TOOL_BUTTON_RELEASE ? isBUTTON_PRESSED_PREVIOUS_STATUS && !isBUTTON_PRESSED : !isBUTTON_PRESSED_PREVIOUS_STATUS && isBUTTON_PRESSED;					
				// With the press edge selected, previous=false and current=true gives a capture,
				// while holding the button (true, true) gives none, so one press makes one
				// capture.
				if (addWaypointCondition) {
					// A pose is read only when the robot is both normal and ready; otherwise an
					// alert listing two reasons is shown.
					if (RobotStateWatcher.instance().isRobotNormal() && RobotStateWatcher.instance().isRobotReady()) {	
						setWaypointPoseAsCurrent();
						updateGotoButton();
					}
					else {
						// Builds an HTML alert from localized strings: an intro line followed by a
						// two-item bullet list.
						String alert = "";
						alert += I18n.getString("cb.onwaypoint.popup.cannotset.alert0");
						alert += "<br/>";
						alert += "<ul>";
						alert += "<li>" + I18n.getString("cb.onwaypoint.popup.cannotset.alert1") + "</li>";
						alert += "<li>" + I18n.getString("cb.onwaypoint.popup.cannotset.alert2") + "</li>";
						alert += "</ul>";
						OkDialog.show(style, I18n.getString("cb.onwaypoint.title"), alert, alertDialogEvent);
					}
				}
			}
			// Runs on every poll with data present, keeping the go-to button's enabled state in
			// step with whether a fixed pose is stored.
			updateGotoButton();
		}
		else {
			setCheckboxEnabled(false);
		}
		updateToolButtonLigth();
	}
	
	/**
	 * Its handler is empty, so closing the alert has no further effect.
	 */
	OkDialog.DialogEvent alertDialogEvent = new OkDialog.DialogEvent() {

	};

	/**
	 * Reads the actual TCP pose and writes it straight away if both fixed-pose labels still show
	 * the no-data text; otherwise it asks before overwriting. The fields pose and actualPose carry
	 * the values into the dialog callback.
	 */
	private void setWaypointPoseAsCurrent() {
		actualPose = robotStateWatcher.getActualTcpPose();
		// The watcher's array is taken as metres and radians in the order x, y, z, rx, ry, rz.
		pose = page.getApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(actualPose[0], actualPose[1], actualPose[2], actualPose[3], actualPose[4], actualPose[5], Length.Unit.M, Angle.Unit.RAD);
		// The no-data label text acts as the marker for "no pose set yet", so any change to that
		// text or to updateFixedLabels affects whether the user is prompted.
		if (positionLabel.getText().trim().equalsIgnoreCase(I18n.getString("cb.onwaypoint.setup.nodata").trim()) && 
				(angleLabel.getText().trim().equalsIgnoreCase(I18n.getString("cb.onwaypoint.setup.nodata").trim()))) {
			updateWithCurrentPosition(pose, actualPose);
		}
		else {
			YesNoDialog.show(style, 
					I18n.getString("cb.onwaypoint.popup.title"), 
					I18n.getString("cb.onwaypoint.popup.overwrite.question1") + "\n\n"
					+  I18n.getString("cb.onwaypoint.popup.overwrite.question2"), 
					overWriteDialogEvent);
		}
	}

	/**
	 * Applies the pose captured before the dialog opened only when the user answers yes; a no
	 * leaves the stored pose unchanged.
	 */
	YesNoDialog.DialogEvent overWriteDialogEvent = new YesNoDialog.DialogEvent() {
		@Override
		public void close(boolean dialogResult) {
			if (dialogResult) {
				updateWithCurrentPosition(pose, actualPose);
			}
		}
	};
	
	/**
	 * Posts the write to the Swing event thread, because it can be called from the timer thread.
	 * It stores the pose on the controller inside undo-redo recording and then reformats the fixed
	 * labels in display units.
	 */
	public void updateWithCurrentPosition(final Pose pose, final double[] poseValues) {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
							@Override
							public void executeChanges() {
								try {
									// Any failure here, including a provider that does not return
									// a CbWaypointController, is logged and the labels keep their
									// old text.
									CbWaypointController waypointController = (CbWaypointController) page.getProvider().get();
									waypointController.setFixPose(pose);
									// Converts to the display units, for example 0.4 m becomes
									// 400.0 with MM selected.
									double[] poseValues = pose.toArray(displayLengthUnit, displayAngleUnit);
									updateFixedLabels(poseValues);
								} catch (Exception e) {
									Log.severe("Error setting current pose:" + ExceptionUtils.getStackTrace(e));
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Stacks the type selector, a spacer, the detail panel and the buttons vertically, then starts
	 * in fixed mode with the checkbox disabled until xmlRpcUpdate finds XML-RPC data.
	 */
	private void buildUI() {
		waypointPanel = new JPanel();
		waypointPanel.setLayout(new VerticalFlowLayout(0f, 0f, style.zeroDim));
		waypointPanel.setBorder(BorderFactory.createEmptyBorder(0, waypointPanelLeftBorder, 0, 0));
		detailPanel = createDetailPanel();
		buttonPanel = createButtonPanel();
		typePanel = createTypePanel();
		waypointPanel.add(typePanel);
		waypointPanel.add(Box.createVerticalStrut(verticalPanelStrut));
		waypointPanel.add(detailPanel);
		waypointPanel.add(buttonPanel);
		fixedPanel.setVisible(true);
		relativePanel.setVisible(false);
		variablePanel.setVisible(false);
		// Disabled until the first poll confirms device data.
		setCheckboxEnabled(false);

		view.add(waypointPanel);
	}

	/**
	 * ###############################
	 * Create Buttons
	 * ###############################
	 */

	private JPanel createButtonPanel() {
        // Places define-pose on the left and go-to-pose on the right, with the panel as wide as
        // the type selector.
        buttonPanel = style.createSection(0, 1f, 0f, dimension);
        buttonPanel.setLayout(new BorderLayout(0, 2));
        buttonPanel.setPreferredSize(new Dimension(typeSelectorWidth, 35));
        buttonPanel.add(createDefinePoseButton(), BorderLayout.WEST);
        buttonPanel.add(createGotoPoseButton(), BorderLayout.EAST);
        return Style.setDebugBorder(buttonPanel);
    }

	/**
	 * ###############################
	 * Create Type Selector
	 * ###############################
	 */

	private JPanel createTypePanel() {
		typePanel = style.createSection(0, 1f, 0f, dimension);
		typePanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
		typePanel.add(createTypeLabel());
		typePanel.add(Box.createVerticalStrut(verticalValueStrut));
		typePanel.add(createTypeSelector());
		return typePanel;
	}

	private JComponent createTypeLabel() {
		String text = Style.wrapInHtml(I18n.getString("general.typeselect"));
		JLabel label = new JLabel(text);
		return Style.setDebugBorder(label);
	}

	private JComponent createTypeSelector() {
		// Bound to the waypoint-type data key, so a selection change is stored under that key and
		// also fires the handler that switches the detail panels.
		typeSelector = new ComboBoxUid<ITextComboElementUid>(page, style, CbWaypointData.WAYPOINT_TYPE.getKey(), CbWaypointData.WAYPOINT_TYPE.getDefault());
		typeSelector.changeElements(CbWaypointData.WAYPOINT_TYPE_ARRAY);
		typeSelector.getChange().add(getTypeChangeEventHandler());
		// Only the width is forced; the combo box keeps its own preferred height.
		Dimension typeSelectorPreferredSize = typeSelector.getComp().getPreferredSize();
        typeSelectorPreferredSize.width = typeSelectorWidth;
        typeSelector.getComp().setPreferredSize(typeSelectorPreferredSize);
	    return typeSelector.getComp();
	}

	private EventHandler<String> getTypeChangeEventHandler() {
		return new EventHandler<String>() {
			@Override
			public void handle(Object sender, ISubscribable<String> event, String arg) {
				updateDetailPanel(arg);
			}
		};
	}

	/**
	 * Shows the panel and buttons for the chosen type, matched without regard to case: fixed shows
	 * both buttons, relative shows neither, and variable shows only go-to. Any other value leaves
	 * the visibility unchanged.
	 */
	private void updateDetailPanel(String arg) {
		if (arg.equalsIgnoreCase("fixed")) {
			fixedPanel.setVisible(true);
			relativePanel.setVisible(false);
			variablePanel.setVisible(false);
			definePoseButton.setVisible(true);
			gotoPoseButton.setVisible(true);
		} else if (arg.equalsIgnoreCase("relative")) {
			fixedPanel.setVisible(false);
			relativePanel.setVisible(true);
			variablePanel.setVisible(false);
			definePoseButton.setVisible(false);
			gotoPoseButton.setVisible(false);
		}
		else if (arg.equalsIgnoreCase("variable")) {
			fixedPanel.setVisible(false);
			relativePanel.setVisible(false);
			variablePanel.setVisible(true);
			definePoseButton.setVisible(false);
			gotoPoseButton.setVisible(true);
		}
	}

	/**
	 * ###############################
	 * Create Detail Panel
	 * ###############################
	 */

	private JPanel createDetailPanel() {
		// All three mode panels are added here, and their visibility, set in buildUI and
		// updateDetailPanel, decides which one shows.
		detailPanel = style.createSection(0, 1f, 0f, dimension);
		detailPanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
		fixedPanel = createFixedPanel();
		relativePanel = createRelativePanel();
		variablePanel = createVariablePanel();
		detailPanel.add(fixedPanel);
		detailPanel.add(relativePanel);
		detailPanel.add(variablePanel);
		return detailPanel;
	}

	/**
	 * Shows the stored pose as two read-only lines, position and rotation, each with a unit label,
	 * followed by the tool-button capture checkbox.
	 */
	private JPanel createFixedPanel() {
		JPanel fixedPanel = new JPanel();
		fixedPanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
		JLabel robotPoseLabel = new JLabel(I18n.getString("cb.onwaypoint.setup.robotpose"));

		JPanel positionPanel = new JPanel();
		positionPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		// Starts with the no-data text, which setWaypointPoseAsCurrent treats as "nothing set
		// yet".
		positionLabel = new JLabel(I18n.getString("cb.onwaypoint.setup.nodata"));
		positionLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		JLabel positionUnitLabel = new JLabel(" " + Conversion.getDefaultUnit(Conversion.Unit.Length));
		Dimension positionLabelPreferredSize = positionLabel.getPreferredSize();
        positionLabelPreferredSize.width = valuesWidth;
		positionLabel.setPreferredSize(positionLabelPreferredSize);
		positionPanel.add(positionLabel);
		positionPanel.add(positionUnitLabel);

		JPanel anglePanel = new JPanel();
		anglePanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		angleLabel = new JLabel(I18n.getString("cb.onwaypoint.setup.nodata"));
		angleLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		// Reuses the position label's size object so that both value boxes are the same width.
		angleLabel.setPreferredSize(positionLabelPreferredSize);
		// A degree sign, matching displayAngleUnit, which is always DEG.
		JLabel angleUnitLabel = new JLabel(" " + "\u00b0\u200b");
		anglePanel.add(angleLabel);
		anglePanel.add(angleUnitLabel);

		// Creating the checkbox also sets toolButtonCheckBox and checkBoxLabel, which
		// setCheckboxEnabled and xmlRpcUpdate depend on.
		toolButtonCheckboxPanel = createCheckbox(CbWaypointData.ONROBOT_WAYPOINT_TOOL_BUTTON, "waypoint.toolbutton");
		
		fixedPanel.add(robotPoseLabel);
		fixedPanel.add(Box.createVerticalStrut(verticalValueStrut));
		fixedPanel.add(positionPanel);
		fixedPanel.add(Box.createVerticalStrut(verticalValueStrut));
		fixedPanel.add(anglePanel);
		fixedPanel.add(toolButtonCheckboxPanel);
		return fixedPanel;
	}

	/**
	 * Builds two columns of bound number inputs, X/Y/Z as lengths and RX/RY/RZ as rotations, each
	 * stored under its own data key and rounded to 2 decimals.
	 */
	private JPanel createRelativePanel() {
		JPanel xyzPanel = new JPanel();
		xyzPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
		xPanel = style.createSection(0, 1f, 0f, dimension);
		xPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));

		JLabel xLabel = new JLabel("X ");
		xNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_X_DATA.getKey(), Conversion.Unit.Length, CbWaypointData.ONROBOT_WAYPOINT_X_DATA.getDefault());
		// The first element of the returned pair is the outer panel that is placed into the row.
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> xNumberInputArea = style.createNumberInputArea(xNumberInput, constantTargetNumberInputSize);
		xNumberInput.setRoundingDecimal(2);
		xPanel.add(xLabel);
		xPanel.add(xNumberInputArea.getValue0());

		yPanel = style.createSection(0, 1f, 0f, dimension);
		yPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		JLabel yLabel = new JLabel("Y ");
		yNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_Y_DATA.getKey(), Conversion.Unit.Length, CbWaypointData.ONROBOT_WAYPOINT_Y_DATA.getDefault());
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> yNumberInputArea = style.createNumberInputArea(yNumberInput, constantTargetNumberInputSize);
		yNumberInput.setRoundingDecimal(2);
		yPanel.add(yLabel);
		yPanel.add(yNumberInputArea.getValue0());

		zPanel = style.createSection(0, 1f, 0f, dimension);
		zPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		JLabel zLabel = new JLabel("Z ");
		zNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_Z_DATA.getKey(), Conversion.Unit.Length, CbWaypointData.ONROBOT_WAYPOINT_Z_DATA.getDefault());
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> zNumberInputArea = style.createNumberInputArea(zNumberInput, constantTargetNumberInputSize);
		zNumberInput.setRoundingDecimal(2);
		zPanel.add(zLabel);
		zPanel.add(zNumberInputArea.getValue0());
		
		leftPanel.add(xPanel);
		leftPanel.add(yPanel);
		leftPanel.add(zPanel);

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
		rxPanel = style.createSection(0, 1f, 0f, dimension);
		rxPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));

		JLabel rxLabel = new JLabel("RX ");
		rxNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_RX_DATA.getKey(), Conversion.Unit.Rotation, CbWaypointData.ONROBOT_WAYPOINT_RX_DATA.getDefault());
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> rxNumberInputArea = style.createNumberInputArea(rxNumberInput, constantTargetNumberInputSize);
		rxNumberInput.setRoundingDecimal(2);
		rxPanel.add(rxLabel);
		rxPanel.add(rxNumberInputArea.getValue0());

		yPanel = style.createSection(0, 1f, 0f, dimension);
		yPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		ryPanel = style.createSection(0, 1f, 0f, dimension);
		ryPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		
		JLabel ryLabel = new JLabel("RY ");
		ryNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_RY_DATA.getKey(), Conversion.Unit.Rotation, CbWaypointData.ONROBOT_WAYPOINT_RY_DATA.getDefault());
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> ryNumberInputArea = style.createNumberInputArea(ryNumberInput, constantTargetNumberInputSize);
		ryNumberInput.setRoundingDecimal(2);
		ryPanel.add(ryLabel);
		ryPanel.add(ryNumberInputArea.getValue0());

		rzPanel = style.createSection(0, 1f, 0f, dimension);
		rzPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0, 0));
		JLabel rzLabel = new JLabel("RZ ");
		rzNumberInput = new NumberInput(page, style, CbWaypointData.ONROBOT_WAYPOINT_RZ_DATA.getKey(), Conversion.Unit.Rotation, CbWaypointData.ONROBOT_WAYPOINT_RZ_DATA.getDefault());
		Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> rzNumberInputArea = style.createNumberInputArea(rzNumberInput, constantTargetNumberInputSize);
		rzNumberInput.setRoundingDecimal(2);
		rzPanel.add(rzLabel);
		rzPanel.add(rzNumberInputArea.getValue0());

		rightPanel.add(rxPanel);
		rightPanel.add(ryPanel);
		rightPanel.add(rzPanel);

		xyzPanel.add(leftPanel);
		xyzPanel.add(rightPanel);

		return xyzPanel;
	}
	
	/**
	 * Builds the variable-mode selector, bound to the variable data key, plus a tall spacer below
	 * it.
	 */
	private JPanel createVariablePanel() {
		vPanel = style.createSection(0, 1f, 0f, dimension);
		vPanel.setLayout(new VerticalFlowLayout(0f, 0.5f, 0, 0));
        variableSelector = new ComboBoxUid<ITextComboElementUid>(page, style, CbWaypointData.WAYPOINT_UR_VARIABLE.getKey(), CbWaypointData.WAYPOINT_UR_VARIABLE.getDefault());
		variableSelector.changeElements(CbWaypointData.WAYPOINT_UR_VARIABLE_ARRAY);
		variableSelector.getChange().add(getTypeChangeEventHandler());
		Dimension variableSelectorPreferredSize = variableSelector.getComp().getPreferredSize();
		variableSelectorPreferredSize.width = typeSelectorWidth;
		variableSelector.getComp().setPreferredSize(variableSelectorPreferredSize);
		
		// Numbers the names in varList from 1 upward because of the pre-increment, so the first
		// name maps to 1 and the second to 2.
		int index = 0;
		for (String globalVar : varList) {
			CbWaypointData.WAYPOINT_UR_VARIABLE_DICTIONARY.put(globalVar, ++index);
		}
		
		vPanel.add(variableSelector.getComp());
		vPanel.add(Box.createVerticalStrut(verticalVariableStrut));
		return vPanel;
	}
	
	/**
	 * #############################
	 * Create Toolbutton Checkbox
	 * #############################
	 */
	
	private JComponent createCheckbox(DataElement<Boolean> dataMember, String i18nKey) {
		// Bound to the tool-button data key, so its ticked state is stored with the program node.
		toolButtonCheckBox = new CheckBox(page, style, dataMember.getKey(), dataMember.getDefault());
		// Spans the full 13-column card width on one row.
		Dimension areaSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);
		Triplet<Box, CheckBox, JLabel> checkboxAreaTriplet = style.createCheckboxArea(toolButtonCheckBox, I18n.getString(i18nKey), areaSize);
		toolButtonCheckBox.update();
		checkBoxLabel = checkboxAreaTriplet.getValue2();
		checkBoxLabel.setFont(style.getTextFont());
		Box checkboxArea = checkboxAreaTriplet.getValue0();
		// The listener is attached both to the checkbox and to its surrounding area, so a click on
		// either sends the LED state.
		toolButtonCheckBox.getComp().addMouseListener(onClickEventHandler);
		checkboxAreaTriplet.getValue0().addMouseListener(onClickEventHandler);
		return checkboxArea;
	}
	/**
	 * Sets the tool-button LED to match the checkbox as read when the click event arrives.
	 */
	public final MouseInputAdapter onClickEventHandler = new MouseInputAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			if (toolButtonCheckBox.get()) {
				sanderRpc.sdr_setButtonLed(toolIndex, true);
			} else {
				sanderRpc.sdr_setButtonLed(toolIndex, false);
			}
		}
	};

	/**
	 * ################################
	 * Create and add button listeners
	 * ################################
	 */

	private JButton createDefinePoseButton() {
		String text = I18n.getString("cb.onwaypoint.setup.definepose");
		definePoseButton = new JButton(text);
		definePoseButton.setBackground(Style.ur_blue);
		definePoseButton.setForeground(Color.BLACK);
		definePoseButton.addActionListener(definePoseButtonAction);
		definePoseButton.setPreferredSize(buttonSize);
		return Style.setDebugBorder(definePoseButton);
	}

	/**
	 * Opens the platform's dialog for defining a robot position; nothing changes unless the user
	 * confirms it.
	 */
	ActionListener definePoseButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			page.getApi().getUiApi().getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
				@Override
				public void onOk(final Pose pose, final JointPositions q) {
					// Clears the path data derived from this waypoint before the new pose is
					// recorded. Failures are only logged, so recording still goes ahead.
					clearAncestorPathData();

					// The pose and the joint positions near it are recorded as one undoable
					// change, so a single undo reverts both.
					page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
						@Override
						public void executeChanges() {
							getData().setFixPose(pose);
							getData().setQNear(q);
						}
					});
					// Refreshes the go-to button and then reloads every label and input from the
					// stored data.
					updateGotoButton();
					update();
				}
			});
		}
	};

	private JButton createGotoPoseButton() {
		String text = I18n.getString("cb.onwaypoint.setup.gotopose");
		gotoPoseButton = new JButton(text);
		gotoPoseButton.addActionListener(gotoPoseButtonAction);
		gotoPoseButton.setPreferredSize(buttonSize);
		return Style.setDebugBorder(gotoPoseButton);
	}

	/**
	 * Does nothing when no fixed pose is stored. Otherwise it hands the pose to the platform's
	 * move screen, whose completion callback is empty.
	 */
	ActionListener gotoPoseButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
            Pose targetPose = getFixPose();
			if (targetPose != null) {
				RobotMovement rm = page.getApi().getUiApi().getUserInteraction().getRobotMovement();
				rm.requestUserToMoveRobot(getFixPose(), new RobotMovementCallback() {
                    @Override
                    public void onComplete(MovementCompleteEvent event) {}
				});
			}
		}
	};

	/**
	 * True once a fixed pose has been stored by the define button or by tool-button capture.
	 */
	public boolean isDefined() {
		return getData().getFixPose() != null;
	}

	public Pose getFixPose() { return getData().getFixPose(); }

	/**
	 * Requires a stored pose: with none, toArray is called on null and throws a
	 * NullPointerException, so check isDefined first.
	 */
	public double[] getFixPose(Length.Unit lengthUnit, Angle.Unit angleUnit) {
		return getFixPose().toArray(lengthUnit, angleUnit);
	}

	/**
	 * Toggles the checkbox and its label together so that the label greys out with the control.
	 */
	private void setCheckboxEnabled(boolean value) {
		toolButtonCheckBox.getComp().setEnabled(value);
		checkBoxLabel.setEnabled(value);
	}

	/**
	 * Copies the stored pose into both views, the formatted fixed labels and the six number inputs
	 * in display units, or no-data text and zeros when no pose is stored. It then re-syncs the
	 * checkbox, the type selector, the panel visibility and the LED.
	 */
	@Override
	public void update() {
		Pose fixPose = getFixPose();

		if (fixPose != null) {
			double[] poseValues = fixPose.toArray(displayLengthUnit, displayAngleUnit);
			updateFixedLabels(poseValues);
			updateRelativeLabels(poseValues[0], poseValues[1], poseValues[2], poseValues[3], poseValues[4], poseValues[5]);
	    } else {
			updateFixedLabels(null);
			updateRelativeLabels(0,0,0,0,0,0);
		}
		updateGotoButton();

        toolButtonCheckBox.update();
		typeSelector.update();
		// Panel visibility is derived from the selector's stored value, so reopening a node
		// restores the right mode.
		updateDetailPanel(typeSelector.get());
		updateToolButtonLigth();

	}

	/**
	 * Re-reads the latest tool checker and tool index. The LED is sent only while the view is open
	 * and the checkbox is ticked: lit when the robot is normal and ready, and off otherwise. In
	 * any other state nothing is sent.
	 */
	public void updateToolButtonLigth()  {
		toolChecker = ToolChecker.getLatest();
		boolean setLight = false;
		if (toolChecker != null) {
			toolIndex = toolChecker.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
			if (isViewOpen && toolButtonCheckBox.get()) {
				if (RobotStateWatcher.instance().isRobotNormal() && RobotStateWatcher.instance().isRobotReady()) {
					setLight = true;
				}
				sanderRpc.sdr_setButtonLed(toolIndex, setLight);
			}
		}
	}

	/**
	 * Fills the position line from values 0 to 2 and the rotation line from values 3 to 5. For
	 * example, 123.456, -7, 250 becomes "123.5, -7.0, 250.0" in the JVM default locale. A null
	 * array restores the no-data text.
	 */
	public void updateFixedLabels(double[] poseValues) {
		if(poseValues != null) {
			// update position labels
			positionText = String.format(stringFormatFixPose, poseValues[0], poseValues[1], poseValues[2]);
			positionLabel.setText(positionText);
			angleText = String.format(stringFormatFixPose, poseValues[3], poseValues[4], poseValues[5]);
			angleLabel.setText(angleText);
		} else {
			positionLabel.setText(I18n.getString("cb.onwaypoint.setup.nodata"));
			angleLabel.setText(I18n.getString("cb.onwaypoint.setup.nodata"));
		}
	}

	/**
	 * Sets the six bound inputs; the values are expected in the display units produced by update.
	 */
	public void updateRelativeLabels(final double x, final double y, final double z,
								     final double rx, final double ry, final double rz) {
		xNumberInput.set(x);
		yNumberInput.set(y);
		zNumberInput.set(z);
		rxNumberInput.set(rx);
		ryNumberInput.set(ry);
		rzNumberInput.set(rz);
	}

    /**
     * Go-to is enabled only while a fixed pose is stored.
     */
    private void updateGotoButton() { gotoPoseButton.setEnabled(getFixPose() != null); }

	@Override
	public String getTitle() {
		return I18n.getString("cb.onwaypoint.setup.title");
	}

	/**
	 * Never returns null: without a controller it returns a new data object built over the page
	 * model.
	 */
	private CbWaypointData getData() {
		CbWaypointController controller = getController();
		return controller != null ? controller.getData() : new CbWaypointData(page.getApi().getModel());
	}
	
	/**
	 * Marks the card as showing, which enables tool-button capture and LED control in xmlRpcUpdate
	 * and updateToolButtonLigth.
	 */
	public void openView() {
		isViewOpen = true;
    }

	/**
	 * Stops tool-button capture and switches the LED off for the last known tool index.
	 */
	public void closeView() {
		isViewOpen = false;
		sanderRpc.sdr_setButtonLed(toolIndex, false);
	}

	/**
	 * Starts after a delay of 0 and repeats every 1000 ms.
	 */
	private void startTimer() {
		sdrCheckTimer.schedule(checkSdrTask, 0l, 1000);
	}

	/**
	 * A class to run a repeated task using a {@link Timer}
	 *
	 */
	private class sdrCheckTimerTask extends TimerTask {
		/**
		 * Runs the same polling step as the XML-RPC value event, so both sources go through
		 * xmlRpcUpdate.
		 */
		@Override
		public void run() {
			xmlRpcUpdate();
		}
	}

	private void clearAncestorPathData() {
		// A missing controller (getController returning null) or any other failure is logged here
		// and not rethrown.
		try {
			getController().clearAncestorPathData();
		} catch (Exception e) {
			final String msg = "Something went wrong while set the " + CbWaypointController.class.getName()
					+ "'s Trajectory/Path Data dirty. ";
			Log.severe(msg, e);
		}
	}

	/**
	 * Returns null, after logging, when the provider's object is not a CbWaypointController or the
	 * lookup throws.
	 */
	public CbWaypointController getController() {
		try {
			return (CbWaypointController) page.getProvider().get();
		} catch (ClassCastException e) {
			Log.severe("Failed to cast controller as CbWaypointController!", e);
		} catch (Exception e) {
			Log.severe(e);
		}
		return null;
	}

}
