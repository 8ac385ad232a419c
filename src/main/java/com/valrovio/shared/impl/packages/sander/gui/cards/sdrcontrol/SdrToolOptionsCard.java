/*
 * Builds the tool-options card for SDR control. The top area holds normal force and contact torque
 * inputs beside four tilt-orientation radio buttons, and the bottom area holds an allowed TCP
 * speed variation input and a frame selector combo. The constructor lays all of this out on a 15
 * by 6 cell card grid, and update() later copies the current SdrControlData values, fetched
 * through the page's controller, into the widgets. A tilt click writes the orientation inside an
 * undo/redo recording and refreshes the page, while a torque change re-checks whether the tilt
 * buttons are shown.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.sdrcontrol;

import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class SdrToolOptionsCard extends CardView {

	/**
	 * Owning page, the source of the style, the API used for undo/redo and the model, the
	 * controller provider and the page refresh.
	 */
	final NodeView page;

	private Style style;

	/**
	 * The card covers two by two page slots, which style.getCardSize turns into pixels.
	 */
	private final Dimension cardSpan = new Dimension(2, 2);

	/**
	 * Inner grid that every getSizeInCardGrid call divides the card into: the top area takes 4 of
	 * the 6 rows and the bottom area takes the other 2.
	 */
	private final Dimension cardGrid = new Dimension(15, 6);

	private static final String IMAGE_PATH = "/images/commands/sdr/control/";

	private final Dimension topAreaGridSize = new Dimension(cardGrid.width, 4);

	private JPanel dynamicArea;

	private JRadioButton[] orientationButtons;

	private ButtonGroup radioGroup;

	/**
	 * Base names in the same order as the TiltOrientation constants; "_Default.png" and
	 * "_Selected.png" are appended to load each button's two icons.
	 */
	private String[] tiltImageNames = { "OSS_Big_Tilt_Direction_RXN", "OSS_Big_Tilt_Direction_RXP",
			"OSS_Big_Tilt_Direction_RYN", "OSS_Big_Tilt_Direction_RYP", };

	/* Keep F normal and contact torque inputs */
	protected DoubleInput normalForceInput;
	protected DoubleInput contactTorqueInput;

	// Allowed TCP speed variation input
	private DoubleInput tcpVarInput;
	private ComboBoxUid<ITextComboElementUid> frameSelectorCombo;
	/**
	 * Pixels taken off the combo box's preferred width in buildFrameSelector.
	 */
	private int frameComboDimExtension = 42;

	/**
	 * Left padding in pixels before the force and torque input panels; CB3 uses 18 and 16 instead
	 * of 28 and 26.
	 */
	private int forceLeftBorder = 28;
	private int radiusLeftBorder = 26;

	/**
	 * Pixels added to the bottom row's width beyond the full card-grid width.
	 */
	private static final int BOTTOM_ROW_WIDTH_EXTENSION = 100;

	public SdrToolOptionsCard(NodeView page) {
		this.page = page;
		style = page.getStyle();
		Dimension cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
		view = style.createSmallView(getTitle(), cardSize);
		setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

		if (Common.isCB3()) {
			forceLeftBorder = 18;
			radiusLeftBorder = 16;
		}

		// Top Area
		JPanel topArea = new JPanel();
		// With topAreaGridSize this is 15 cells wide and 4 rows tall.
		Dimension topAreaSize = style.getSizeInCardGrid(topAreaGridSize.width, topAreaGridSize.height, cardGrid,
				cardSpan);
		topArea.setPreferredSize(topAreaSize);
		topArea.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

		// Image and Inputs
		buildImageNuminputArea(topArea);
		// Dynamic Area
		buildDynamicArea(topArea);

		add(topArea);

		// Built before buildVariationArea so that its null check finds the combo and adds this
		// instance to the bottom row, rather than building a second one.
		buildFrameSelector();

		buildVariationArea();
	}

	private void buildImageNuminputArea(JPanel parentArea) {
		// Left top area
		JPanel area = new JPanel();
		// 15 * 2 / 5 = 6 cells wide by 4 rows; buildDynamicArea takes the remaining 15 * 3 / 5 = 9
		// cells.
		Dimension areaGridDim = new Dimension(cardGrid.width * 2 / 5, topAreaGridSize.height);
		Dimension areaSize = style.getSizeInCardGrid(areaGridDim.width, areaGridDim.height, cardGrid, cardSpan);

		area.setPreferredSize(areaSize);

		// 2 columns in the area
		Dimension columnSize = style.getSizeInCardGrid(areaGridDim.width / 2, areaGridDim.height, cardGrid, cardSpan);
		// Each column is 6 / 2 = 3 cells wide, then made 10 px narrower and 20 px taller.
		columnSize.width -= 10;
		columnSize.height += 20;

		// First column in the area
		JPanel firstColumn = new JPanel();
		firstColumn.setPreferredSize(columnSize);
		firstColumn.setLayout(new VerticalFlowLayout(0.5f, 0, style.zeroDim));

		// Second column in the area
		JPanel secondColumn = new JPanel();
		secondColumn.setPreferredSize(columnSize);
		secondColumn.setLayout(new VerticalFlowLayout(0.5f, 0, style.zeroDim));

		// Normal force input
		Dimension numInputElementSize = style.getSizeInCardGrid(areaGridDim.width / 2, 1, cardGrid, cardSpan);
		numInputElementSize.width -= 10;
		normalForceInput = new DoubleInput(page, style, SdrControlData.CONTROL_NORMAL_FORCE_KEY,
				Units.FORCE.getDefault(), SdrControlData.CONTROL_NORMAL_FORCE_DEFAULT);
		normalForceInput.setInputFieldWidth(style, 0.4);
		normalForceInput.setPositiveOnly(true);
		// Accepts SI values from 5 to 200; the torque input below allows 0 to 5.
		normalForceInput.setValidatorSI(5, 200);

		// getValue0 of the returned triplet is the panel holding the label and the field, which is
		// what gets padded and added.
		JPanel normalForcePanel = (JPanel) style
				.createDoubleInputArea(normalForceInput, "F&nbsp;", numInputElementSize).getValue0();
		normalForcePanel.setBorder(BorderFactory.createEmptyBorder(0, forceLeftBorder, 0, 0));

		firstColumn.add(Style.setDebugBorder(normalForcePanel));

		// Icon label
		ImageIcon forceIcon = new ImageIcon(U.getImage("/images/commands/sdr/control/OSS_Big_OSS_Fz.png"));
		JLabel forceIconLabel = new JLabel(forceIcon);
		firstColumn.add(Style.setDebugBorder(forceIconLabel));

		// Contact torque input
		contactTorqueInput = new DoubleInput(page, style, "oss-control-contact-torque",
				Units.TORQUE.getDefault(), 0.0);
		contactTorqueInput.setInputFieldWidth(style, 0.4);
		contactTorqueInput.setPositiveOnly(true);
		contactTorqueInput.setValidatorSI(0, 5);
		JPanel contactTorquePanel = (JPanel) style
				.createDoubleInputArea(contactTorqueInput, "T&nbsp;", numInputElementSize).getValue0();
		contactTorquePanel.setBorder(BorderFactory.createEmptyBorder(0, radiusLeftBorder, 0, 0));

		// Add event handler for input
		contactTorqueInput.getChange().add(new EventHandler<Double>() {
			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double arg) {
				updateDynamicArea();
				page.update();
			}
		});

		secondColumn.add(Style.setDebugBorder(contactTorquePanel));

		// Icon label
		ImageIcon radiusIcon = new ImageIcon(U.getImage("/images/commands/sdr/control/OSS_Big_OSS_Torque.png"));
		JLabel radiusIconLabel = new JLabel(radiusIcon);
		secondColumn.add(Style.setDebugBorder(radiusIconLabel));

		// Put component into panel
		area.add(Style.setDebugBorder(firstColumn));
		area.add(Style.setDebugBorder(secondColumn));

		parentArea.add(area);
	}

	private void buildDynamicArea(JPanel parentArea) {
		Dimension areaGridDim = new Dimension(cardGrid.width * 3 / 5, topAreaGridSize.height);
		Dimension dynamicAreaSize = style.getSizeInCardGrid(areaGridDim.width, areaGridDim.height, cardGrid, cardSpan);
		// The arrow takes 1 cell and the four button columns take 2 cells each, giving 1 + 4 × 2 =
		// 9 cells, the full dynamic-area width.
		Dimension arrowColumnSize = style.getSizeInCardGrid(1, areaGridDim.height, cardGrid, cardSpan);
		Dimension columnSize = style.getSizeInCardGrid(2, areaGridDim.height, cardGrid, cardSpan);

		dynamicArea = new JPanel();
		dynamicArea.setSize(dynamicAreaSize);
		dynamicArea.setLayout(new HorizontalFlowLayout(0.5f, 0, style.zeroDim));

		// Arrow icon
		ImageIcon arrowIcon = new ImageIcon(U.getImage("/images/commands/sdr/control/OSS_Esmall_Right_Arrow.png"));
		JLabel arrowLabel = new JLabel(arrowIcon);
		arrowLabel.setPreferredSize(arrowColumnSize);
		dynamicArea.add(arrowLabel);

		orientationButtons = new JRadioButton[4];
		radioGroup = new ButtonGroup();

		for (int i = 0; i < 4; i++) {
			JPanel column = new JPanel();
			column.setPreferredSize(columnSize);
			column.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));

			// Read icon image
			ImageIcon tiltIcon = new ImageIcon(U.getImage(IMAGE_PATH + tiltImageNames[i] + "_Default.png"));
			ImageIcon tiltSelectedIcon = new ImageIcon(U.getImage(IMAGE_PATH + tiltImageNames[i] + "_Selected.png"));

			// Centered in the column, a radio button showing the tilt icon
			orientationButtons[i] = new JRadioButton(tiltIcon);

			// Set Icons for buttons
			orientationButtons[i].setIcon(tiltIcon);
			// The button returned by the style replaces the array entry, so the icon setters,
			// listener and group below all apply to that returned button.
			orientationButtons[i] = style.getAutosizedIconButton(orientationButtons[i], true);
			// Rollover and disabled show the plain icon, and pressed or selected show the selected
			// icon, so a button's look depends only on whether it is selected.
			orientationButtons[i].setRolloverIcon(tiltIcon);
			orientationButtons[i].setDisabledIcon(tiltIcon);
			orientationButtons[i].setPressedIcon(tiltSelectedIcon);
			orientationButtons[i].setSelectedIcon(tiltSelectedIcon);
			orientationButtons[i].setRolloverSelectedIcon(tiltSelectedIcon);
			orientationButtons[i].setDisabledSelectedIcon(tiltSelectedIcon);

			orientationButtons[i]
					.addActionListener(radioButtonAction(SdrControlData.TiltOrientation.values()[i].getIndex()));
			radioGroup.add(orientationButtons[i]);
			column.add(Style.setDebugBorder(orientationButtons[i]));

			dynamicArea.add(Style.setDebugBorder(column));
		}

		parentArea.add(dynamicArea);
	}

	private void buildVariationArea() {
		// Bottom area
		JPanel bottomArea = new JPanel();
		// Full width and the last 2 of the 6 grid rows, under the 4-row top area.
		Dimension bottomAreaSize = style.getSizeInCardGrid(cardGrid.width, 2, cardGrid, cardSpan);
		bottomArea.setPreferredSize(bottomAreaSize);
		bottomArea.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

		// Gap
		Dimension gap = new Dimension(10, 0);

		// Row 1, text
		JPanel topRow = new JPanel();
		Dimension rowSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);
		topRow.setPreferredSize(rowSize);
		topRow.setLayout(new HorizontalFlowLayout(0, 1, gap));

		JLabel maintainLabel = new JLabel(I18n.getString("sdr.control.tooloption.maintainrpm"));
		maintainLabel.setFont(style.getTextFont());
		topRow.add(maintainLabel);

		// Row 2, inputs
		JPanel bottomRow = new JPanel();
		// rowSize was already used for the text row; widening it here sizes the input row 100 px
		// wider than the card grid.
		rowSize.width += BOTTOM_ROW_WIDTH_EXTENSION;
		bottomRow.setPreferredSize(rowSize);
		bottomRow.setLayout(new HorizontalFlowLayout(0, 0.5f, gap));

		// The default is 0.1 in the Fraction.PERCENTAGE unit, and the validator below bounds the
		// SI value to 0 to 50.
		tcpVarInput = new DoubleInput(page, style, "oss-control-tcp-speed-variation", Fraction.PERCENTAGE,
				0.1);
		Dimension tcpInputPanelDim = style.getSizeInCardGrid(9, 1, cardGrid, cardSpan);

		tcpVarInput.setValidatorSI(0, 50);
		tcpVarInput.setPositiveOnly(true);
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> tcpInputTriplet = style
				.createDoubleInputArea(tcpVarInput, I18n.getString("sdr.control.tooloption.allowedspeedvar"),
						tcpInputPanelDim);
		// Extra spacing after the label
		tcpInputTriplet.getValue1().getValue0().add(Box.createHorizontalStrut(style.spacing_between_components.width));
		tcpInputTriplet.getValue1().getValue1().setFont(style.getTextFont());

		JPanel tcpInputPanel = (JPanel) tcpInputTriplet.getValue0();
		tcpInputPanel.setPreferredSize(tcpInputPanelDim);
		bottomRow.add(tcpInputPanel);
		// In the normal constructor order the combo already exists here, so this branch only runs
		// if this method is reached first.
		if (frameSelectorCombo == null) {
			buildFrameSelector();
		}
		bottomRow.add(frameSelectorCombo.getComboBox());

		// Put all things together
		bottomArea.add(topRow);
		bottomArea.add(bottomRow);

		add(bottomArea);
	}

	/**
	 * Binds the combo to the SDR_CONTROL_FRAME key with its default, fills it with the frame
	 * choices, narrows it by frameComboDimExtension and sets the text font; the result is stored
	 * in the field as well as returned.
	 */
	private ComboBoxUid<ITextComboElementUid> buildFrameSelector() {
		frameSelectorCombo = new ComboBoxUid<ITextComboElementUid>(this.page, style,
				SdrControlData.SDR_CONTROL_FRAME.getKey(), SdrControlData.SDR_CONTROL_FRAME.getDefault());
		frameSelectorCombo.changeElements(SdrControlData.SDR_CONTROL_FRAME_ARRAY);
		Dimension frameSelectorComboDimension = frameSelectorCombo.getComboBox().getPreferredSize();
		frameSelectorComboDimension.width -= frameComboDimExtension;
		frameSelectorCombo.getComboBox().setPreferredSize(frameSelectorComboDimension);
		frameSelectorCombo.getComp().setFont(style.getTextFont());
		return frameSelectorCombo;
	}

	/**
	 * Pushes the data values into the card: the tilt selection, whether the tilt area is visible,
	 * the enabled state of the force and torque inputs, and the TCP variation value.
	 */
	@Override
	public void update() {
		// Update options selection
		int radioIndex = getData().getTiltOrientation();
		// The stored orientation must be 0 to 3 because it indexes the four-element button array.
		radioGroup.setSelected(orientationButtons[radioIndex].getModel(), true);

		// Update dynamic area
		updateDynamicArea();

		// Update F/T inputs
		updateFTInputs();

		tcpVarInput.update();
	}

	private void updateDynamicArea() {
		// A torque of 0.0, the input default, is below 0.0001 and hides the tilt buttons; 0.5
		// shows them.
		double contactRadiusThreshold = 0.0001;
		if (getData().getContactTorque() < contactRadiusThreshold) {
			dynamicArea.setVisible(false);
		} else {
			dynamicArea.setVisible(true);
		}
	}

	private void updateFTInputs() {
		// A keep-force or keep-torque value above zero enables the matching input, and zero or
		// below disables it.
		boolean isForceEnabled = getData().getKeepForce() > 0;
		boolean isTorqueEnabled = getData().getKeepTorque() > 0;

		normalForceInput.setEnabled(isForceEnabled);
		contactTorqueInput.setEnabled(isTorqueEnabled);

		// Both inputs are refreshed from the data whether or not they are enabled.
		normalForceInput.update();
		contactTorqueInput.update();
	}

	/**
	 * The returned listener stores its button's orientation index in the data when that button is
	 * clicked.
	 */
	private ActionListener radioButtonAction(int buttonIndex) {

		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Wrapping the setter in recordChanges makes the orientation change one undoable
				// step.
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						getData().setTiltOrientation(buttonIndex);
					}
				});
				// Refreshes the page after the change is recorded so the views show the new
				// orientation.
				page.update();
			}
		};
		return listener;
	}

	@Override
	public String getTitle() {
		return I18n.getString("sdr.control.tooloption.title");
	}

	/**
	 * With no usable controller, a fresh SdrControlData built from the API model is returned.
	 */
	private SdrControlData getData() {
		SdrControlController controller = getController();
		return (controller != null ? controller.getData() : new SdrControlData(page.getApi().getModel()));
	}

	/**
	 * Returns null when the provider throws or supplies something other than an
	 * SdrControlController; both cases are logged as severe.
	 */
	private SdrControlController getController() {
		SdrControlController controller = null;
		try {
			controller = (SdrControlController) page.getProvider().get();
		} catch (ClassCastException e) {
			Log.severe("Failed to cast controller as SdrControlController!", e);
		} catch (Exception e) {
			Log.severe(e);
		}
		return controller;
	}

}
