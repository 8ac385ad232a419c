/*
 * Builds a settings card where the user picks a fingertip type for one gripper tool, and sends the
 * resulting fingertip offset to the device. Each fingertip selection gets its own radio button. A
 * fixed type writes its width into a length input and locks it, while the custom type unlocks the
 * input so that edits drive the offset instead. Offsets are always sent as half the width in
 * millimetres, through a background worker on the shared gripper setup. update() reads the stored
 * fingertip data back through that setup, informs registered listeners, and refreshes the controls
 * on the event thread.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.TwoFgFingerSettingsWorkExecutor;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.TwoFgFingerGeometryImage;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class TwoFgFingertipWidthCard extends CardView {

	// ====================

	private final Style style;
	private IGuiCommon page;
	/**
	 * Tool slot this card edits. It is used for every offset write, for reading fingertip data and
	 * for the device name, and it is appended to the panel title when above zero.
	 */
	private int toolIndex;
	final String NO_MODEL_KEY = null;
	/**
	 * Filled once during construction with one button per selection value, so update() can look up
	 * the button for the stored selection.
	 */
	private Map<TwoFgFingertipSelection, JRadioButton> fingertipSelectionToRadioButton = new HashMap<>();
	private ButtonGroup radioButtonGroup;
	private JPanel selectionPanel;
	private JPanel offsetInputPanel;
	private DoubleInput offsetInput;
	private JLabel fingertipWidthImageLabel;
	private ImageSelector fingertipWidthImageSelector;
	/**
	 * Listeners told about each selection, both from button clicks and from every update() that
	 * succeeds.
	 */
	private List<ITwoFgFingerSelectionChanged> fingerSelectionChanged = new ArrayList<>();

	// ====================

	public TwoFgFingertipWidthCard(IGuiCommon page, JPanel view, int actualToolIndex) {

		super(view);
		this.page = page;
		style = page.getStyle();
		toolIndex = actualToolIndex;
		fingertipWidthImageSelector = TwoFgFingerGeometryImage.createFingertipWidthImageSelector();
		// Built here so that selectionPanel, offsetInput and the image label exist before update()
		// or any listener dereferences them.
		buildFingertipSelectionPanel();
	}

	// ====================

	private void buildFingertipSelectionPanel() {

		Dimension selectionCardDimension = new Dimension(style.getCardSize(1, 3));
		selectionPanel = style.createSmallView(getSelectionPanelTitle(), selectionCardDimension);
		selectionPanel.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
		add(selectionPanel);

		radioButtonGroup = new ButtonGroup();

		// Each listener captures its own selection, so a click reads that entry's width and custom
		// flag.
		for (TwoFgFingertipSelection selection : TwoFgFingertipSelection.values()) {

			ActionListener attachmentButtonListener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the custom selection leaves the input editable. A fixed 20 mm fingertip
					// sets the input to 0.02 (SI metres) and sends 10.0, which is half the width
					// in millimetres.
					offsetInput.setEnabled(selection.isCustom());
					if (!selection.isCustom()) {
						double width_mm = selection.getFingertipWidth_mm();
						offsetInput.set(width_mm / 1000.0);
						setFingertipOffsetInBackground(width_mm / 2.0, toolIndex);
					}
					// The image swap and the listener notification happen for every selection,
					// custom included.
					showFingerWidthImage(selection);
					notifyFingerChanged(selection);
				}
			};

			String buttonText;

			// Custom buttons show only their description. Fixed ones are prefixed with the width
			// in the default length unit, giving the form width, dash, description.
			if (selection.isCustom()) {
				buttonText = selection.getTranslatedFingertipDescription();
			} else {
				double width_mm = selection.getFingertipWidth_mm();
				Measurement measure = Measurement.from(Length.MILLIMETER, width_mm);
				String widthText = measure.printableAs(Units.LENGTH.getDefault());
				buttonText = String.format("%s - %s", widthText, selection.getTranslatedFingertipDescription());
			}

			JRadioButton button = new JRadioButton(buttonText);
			button.addActionListener(attachmentButtonListener);
			radioButtonGroup.add(button);
			selectionPanel.add(button);
			fingertipSelectionToRadioButton.put(selection, button);
		}

		JPanel offsetTopPanel = new JPanel();
		offsetTopPanel.setLayout(new GridBagLayout());
		selectionPanel.add(offsetTopPanel);

		// The input holds SI metres. The validator keeps it between 0 and 0.05, which is at most
		// 50 mm, and it starts at zero until update() fills it.
		offsetInput = new DoubleInput(page, style, NO_MODEL_KEY, Units.LENGTH.getDefault(), 0.0);
		offsetInput.setPositiveOnly(true);
		offsetInput.setValidatorSI(0.0, 0.05);
		offsetInput.set(0.0);
		// Only the panel part of the pair returned by the style is placed in the layout.
		offsetInputPanel = (JPanel) style.createDoubleInputWithUnit(offsetInput).getValue0();

		{
			// Add offset input
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			offsetTopPanel.add(offsetInputPanel, gbc);
		}
		{
			// Add image
			fingertipWidthImageLabel = new JLabel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			// Keeps 20 px between the input and the image, plus 25 px of padding below the image.
			gbc.insets = new Insets(0, 20, 25, 0);
			gbc.anchor = GridBagConstraints.EAST;
			offsetTopPanel.add(fingertipWidthImageLabel, gbc);
		}

		// ====================

		EventHandler<Double> offsetInputChanged = new EventHandler<Double>() {

			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double width) {

				// Note that we send half of the width.
				setFingertipOffsetInBackground(width / 2.0 * 1000.0, toolIndex);
			}
		};

		// Every input change is converted from SI metres to half the width in millimetres and sent
		// to the device, so entering 0.03 sends 15.0.
		offsetInput.getChange().add(offsetInputChanged);
	}

	private void notifyFingerChanged(TwoFgFingertipSelection fingertipSelection) {
		// Listeners are called in registration order on the caller's thread.
		for (ITwoFgFingerSelectionChanged changed : fingerSelectionChanged) {
			changed.notifyFingerSelectionChanged(fingertipSelection);
		}
	}

	/**
	 * Runs the RPC off the event thread through the shared settings executor. An RPC failure is
	 * logged and the device-unavailable dialog shown, and the worker result is null in every case.
	 */
	private void setFingertipOffsetInBackground(final double offset, final int toolIndex) {

		SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {

			@Override
			protected Boolean doInBackground() throws Exception {

				try {
					Log.info("Starting setFingertipOffset");
					data().setFingertipOffset(offset, toolIndex);
					Log.info("Fingertip offset set to " + offset);
				} catch (TwoFgRpcException e) {
					Log.severe(e);
					DeviceUnavailableDialog.show();
				}
				return null;
			}
		};
		TwoFgFingerSettingsWorkExecutor.execute(worker);
	}

	private void showFingerWidthImage(TwoFgFingertipSelection fingertip) {

		// The image loads on the calling thread with the selection's getUseAluImage flag, and only
		// the icon swap is queued onto the event thread.
		final Image image = fingertipWidthImageSelector.loadImage(false, fingertip.getUseAluImage());

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				fingertipWidthImageLabel.setIcon(new ImageIcon(image));
			}

		});
	}

	// ====================

	public void addFingerSelectionChangedListener(ITwoFgFingerSelectionChanged listener) {
		fingerSelectionChanged.add(listener);
	}

	// ====================

	@Override
	public synchronized void update() {
		// The title is refreshed first, so a changed device name or index shows even when the data
		// read below fails.
		ViewTitleUpdater.updateBorderTitle(selectionPanel, getSelectionPanelTitle());
		boolean visible = true;
		try {
			// Listeners are notified right away on this thread. The button, the input value
			// (stored width in mm divided by 1000) and its lock state are applied later on the
			// event thread.
			final TwoFgFingertipData fingertipData = data().getFingertipData(toolIndex);
			final TwoFgFingertipSelection fingertipSelection = fingertipData.fingertipSelection;

			notifyFingerChanged(fingertipSelection);
			final JRadioButton radioButton = fingertipSelectionToRadioButton.get(fingertipSelection);

			Runnable updateUI = new Runnable() {
				@Override
				public void run() {
					radioButton.setSelected(true);

					if (fingertipSelection.isCustom()) {
						offsetInput.set(fingertipData.getBestFingertipWidth_mm() / 1000.0);
						offsetInput.setEnabled(true);
					} else {
						offsetInput.set(fingertipData.getBestFingertipWidth_mm() / 1000.0);
						offsetInput.setEnabled(false);
					}
					showFingerWidthImage(fingertipSelection);
				}
			};
			SwingUtilities.invokeLater(updateUI);
		} catch (TwoFgRpcException e) {
			Log.severe(e);
			// A failed read hides the whole selection panel, and a later successful update() shows
			// it again.
			visible = false;
		}
		setPanelVisible(selectionPanel, visible);
	}

	// ====================

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("twofg.finger_geometry.title")).append(" ").append(getDeviceName());
		return sb.toString();
	}

	// ====================

	private String getSelectionPanelTitle() {

		// For tool index 2 this yields title, dash, device name and then "(2)", while index 0 adds
		// no suffix.
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("twofg.fingertip_width.title")).append(" - ").append(getDeviceName());

		if (toolIndex > 0) {
			sb.append(" (" + toolIndex + ")");
		}
		return sb.toString();
	}

	// ====================

	private String getDeviceName() {
		// A null anywhere along the tool-checker chain lands in the catch, so the title gets an
		// empty device name instead of failing.
		try {
			DeviceInfo device = this.page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
			if (device == null) {
				return "";
			}

			String deviceName = device.getDeviceName();
			return (deviceName == null) ? "" : deviceName;

		} catch (NullPointerException e) {
			Log.severe(e);
			return "";
		}
	}

	// ====================

	private TwoFgGripperSetup data() {
		// All fingertip reads and offset writes go through this single shared setup instance.
		return TwoFgGripperSetup.getInstance();
	}

	// ====================

	void setPanelVisible(JPanel panel, boolean visible) {
		// Tolerates a null panel so that callers need no check of their own.
		if (panel != null) {
			panel.setVisible(visible);
		}
	}
}
