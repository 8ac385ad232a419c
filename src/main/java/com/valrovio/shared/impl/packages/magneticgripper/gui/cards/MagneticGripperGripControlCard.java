/*
 * Displays a magnetic gripper's current magnet strength as a percentage and provides buttons that
 * act on it. In the toolbar style, the card shows a 0–100 slider with grip and release buttons
 * that send RPC commands. In the other style, it shows a release button and, for the GRIP command
 * type, a save button that writes the last reading into the program data. update reads the
 * strength over RPC into forceRatio, which feeds both the label and the save action. setEnabled
 * keeps every control disabled until forceRatio holds a non-negative reading and while calibration
 * runs.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperData;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

public class MagneticGripperGripControlCard extends CardView implements ILiveUpdatable, IEnableDisable {
    private final Style style;
    private final IGuiCommon page;
	private final MagneticGripperCommon.MGCommandType commandType;
	private final Dimension cardSpan;
	/**
	 * Layout grid of 4 columns by 8 rows that every getSizeInCardGrid call in this card measures
	 * against.
	 */
	private final Dimension cardGrid = new Dimension(4, 8);

	private JLabel currentValue;

	/**
	 * Holds the last strength reading as a fraction (0.42 for 42 %). The initial -1 means no valid
	 * reading yet, which keeps setEnabled from enabling controls and stops the save action from
	 * writing.
	 */
	private double forceRatio = -1;

    private JButton saveButton;
	private JButton releaseButton;
	private JButton gripButton;
	private JSlider forceSlider;

	public MagneticGripperGripControlCard(IGuiCommon page, MagneticGripperCommon.MGCommandType commandType) {
        this.page = page;
		this.commandType = commandType;
        style = page.getStyle();
		// The toolbar style gives the card two rows of height instead of one, to fit the extra
		// slider row.
		if (style.isToolbarStyle()) {
			cardSpan = new Dimension(1, 2);
		} else {
			cardSpan = new Dimension(1, 1);
		}
        // style must be assigned first because getTitle reads it, and view must exist before
        // buildUI adds to it.
        view = style.createSmallView(getTitle(), cardSpan.height);
        buildUI();
	}

	private void buildUI() {
		addCurrentValueLabel();
		addSlider();
		addButtons();
	}

	private void addCurrentValueLabel() {
		JPanel valuePanel = style.createSection(0, 0, 0, style.zeroDim);
		// The value label gets 3 of the 8 grid rows, or 2 in the toolbar, where the slider panel
		// below it takes 3 rows.
		int gridHeight = 3;
		if (style.isToolbarStyle()) {
			gridHeight = 2;
		}
		valuePanel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width, gridHeight, cardGrid, cardSpan));
		currentValue = new JLabel();
		valuePanel.add(currentValue);
		add(valuePanel);
	}

	private void addSlider() {
		boolean limitedView = style.isToolbarStyle();
		if (limitedView) {
			// The slider is only shown in the toolbar view.
			JPanel controlPanel = new JPanel();
			controlPanel.setLayout(new HorizontalFlowLayout(0.5f, 0, style.zeroDim));
			controlPanel.add(getForceSlider());
			add(controlPanel);
		}
	}

	private void addButtons() {
		boolean limitedView = style.isToolbarStyle();
        Image imageSave = MagneticGripperCommon.getSaveImage();

		Dimension buttonDim;
		Dimension panelDim;
		if (limitedView) {
			buttonDim = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);
			panelDim = style.getSizeInCardGrid(1, 5, cardGrid, cardSpan, style.zeroDim);
			// In the toolbar the grip and release buttons sit side by side, so their one-column
			// sizes are widened by half.
			buttonDim.width *= 1.5;
			panelDim.width *= 1.5;
		} else {
			buttonDim = style.getSizeInCardGrid(1, 4, cardGrid, cardSpan);
			panelDim = style.getSizeInCardGrid(1, 5, cardGrid, cardSpan, style.zeroDim);
		}
		// Double-width sizes are used only for the release button outside the toolbar, where it
		// fills the space next to the save panel.
		Dimension doubleWidthButtonDim = style.getSizeInCardGrid(2, 4, cardGrid, cardSpan);
		Dimension doubleWidthPanelDim = style.getSizeInCardGrid(2, 5, cardGrid, cardSpan, style.zeroDim);

		JPanel buttonPanel = style.createSection(0, 0.5F, 0.5F, style.zeroDim);
		buttonPanel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width, 5, cardGrid, cardSpan, style.zeroDim));
		buttonPanel.setLayout(new HorizontalFlowLayout(0, 0.5F, style.zeroDim));

		JPanel savePanel = style.createSection(0, 0, 0, style.spacing_in_cards);
		savePanel.setPreferredSize(style.getSizeInCardGrid(2, 5, cardGrid, cardSpan, style.zeroDim));
		// Both buttons are created in every style, so setEnabled can touch releaseButton and
		// isEnabled can read saveButton even when the save button is not added.
		saveButton = new JButton();
		releaseButton = new JButton();

		// The save button appears only outside the toolbar and only for GRIP commands; otherwise
		// savePanel stays empty.
		if (!limitedView && commandType == MagneticGripperCommon.MGCommandType.GRIP) {
			saveButton.setIcon(new ImageIcon(imageSave));
			saveButton.setPreferredSize(buttonDim);
			saveButton.addActionListener(saveAction);
			savePanel.add(saveButton);
		}

		if (limitedView) {
			// gripButton stays null outside the toolbar, which is why setEnabled checks it for
			// null.
			gripButton = new JButton();
			gripButton.setPreferredSize(buttonDim);
			gripButton.setText(I18n.getString("toolbar.vg.grip"));
			gripButton.addActionListener(gripAction);

			JPanel gripPanel = style.createSection(0, 0, 0, style.spacing_in_cards);
			gripPanel.setPreferredSize(panelDim);
			gripPanel.add(gripButton);

			buttonPanel.add(gripPanel);
			// Overwrite the layout set above for the toolbar view.
			buttonPanel.setLayout(new HorizontalFlowLayout(0.5F, 0.5F, style.zeroDim));
		}

		JPanel releasePanel = style.createSection(0, 0, 0, style.spacing_in_cards);
		releasePanel.setPreferredSize(panelDim);
		releaseButton.setText(I18n.getString("toolbar.vg.release"));

		if (!limitedView) {
			// savePanel is added before releasePanel, even when empty, so the release button keeps
			// its position on the right.
			buttonPanel.add(savePanel);
			releaseButton.setPreferredSize(doubleWidthButtonDim);
			releasePanel.setPreferredSize(doubleWidthPanelDim);
		} else {
			releaseButton.setPreferredSize(buttonDim);
		}

		releaseButton.addActionListener(releaseAction);
		releasePanel.add(releaseButton);

		buttonPanel.add(releasePanel);
		add(buttonPanel);
	}

	private JPanel getForceSlider() {
		Dimension panelDim = style.getSizeInCardGrid(cardGrid.width, 3, cardGrid, cardSpan);
		Dimension labelDim = style.getSizeInCardGrid(1, 3, cardGrid, cardSpan);
		Dimension sliderDim = style.getSizeInCardGrid(2, 3, cardGrid, cardSpan);

		JLabel sliderLabel = new JLabel(I18n.getString("mg.target.title"));

		JPanel sliderLabelPanel = new JPanel();
		sliderLabelPanel.setPreferredSize(labelDim);
		sliderLabel.setPreferredSize(labelDim);
		sliderLabelPanel.add(sliderLabel);
		sliderLabelPanel.setLayout(new HorizontalFlowLayout(1.0f, 0.0f, style.zeroDim));

		// Integer range 0–100 maps directly to the percentage sent by sendGripCommand; only the
		// two end labels are painted.
		forceSlider = new JSlider(0,100);
		forceSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		forceSlider.setPaintLabels(true);
		forceSlider.setPreferredSize(sliderDim);

		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(0, new JLabel("0%"));
		labels.put(100, new JLabel("100%"));
		forceSlider.setLabelTable(labels);

		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
		sliderPanel.setPreferredSize(panelDim);
		sliderPanel.add(sliderLabelPanel);
		sliderPanel.add(forceSlider);

		return sliderPanel;
	}

	private void sendGripCommand() {
		double value = forceSlider.getValue();
		int newForcePercentage = (int) value;
		// Caps the value at 100; with the slider's maximum of 100, a value such as 73 passes
		// through unchanged.
		newForcePercentage = Math.min(newForcePercentage, 100);
		boolean smartGrip = false;

		try {
			// Controls are disabled while the command runs and re-enabled only after the busy flag
			// clears or the wait times out.
			setEnabled(false);
			MagneticGripperRpc mgRpc = new MagneticGripperRpc();
			mgRpc.mg_grip(getToolIndex(), newForcePercentage, smartGrip);

			// The busy flag is first read 50 ms after the command, then every 20 ms. Once 51 polls
			// have passed with the gripper still busy (about 50 + 51×20 = 1070 ms), a timeout
			// dialog is shown and waiting stops.
			U.sleep(50);
			int timeoutCounter = 0;
			while(mgRpc.mg_get_busy(getToolIndex())) {
				if (timeoutCounter > 50) {
					BasicDialog.show("mg.command.timeout");
					break;
				}
				U.sleep(20);
				timeoutCounter++;
			}
			U.sleep(100);
			// Re-enabling still goes through the forceRatio and calibration checks in setEnabled.
			setEnabled(true);
		} catch (MagneticGripperRpcException e) {
			DeviceUnavailableDialog.show();
		}
	}

	private void sendReleaseCommand() {
		try {
			setEnabled(false);
			MagneticGripperRpc mgRpc = new MagneticGripperRpc();
			// Same disable, poll and re-enable sequence as sendGripCommand, with the same timeout.
			mgRpc.mg_release(getToolIndex());

			U.sleep(50);
			int timeoutCounter = 0;
			while(mgRpc.mg_get_busy(getToolIndex())) {
				if (timeoutCounter > 50) {
					BasicDialog.show("mg.command.timeout");
					break;
				}
				U.sleep(20);
				timeoutCounter++;
			}
			U.sleep(100);
			setEnabled(true);
		} catch (MagneticGripperRpcException e) {
			DeviceUnavailableDialog.show();
		}
	}

	/**
	 * The listeners are field initializers, so they already exist when the constructor's
	 * addButtons registers them.
	 */
	ActionListener releaseAction = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			sendReleaseCommand();
		}
	};

	ActionListener gripAction = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			sendGripCommand();
		}
	};

	ActionListener saveAction = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// The write goes through the undo/redo recorder so it can be undone. Nothing is
			// written when no valid reading has been taken.
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					if (forceRatio>=0) {
						getData().setTargetForce(forceRatio);
					}
				}
			});

			U.sleep(50);
			// After a short pause the page refreshes so the saved value shows in the rest of the
			// UI.
			page.update();
		}
	};

	private void updateForce(double forcePercent) {
		final Unit percentageUnit = Units.FRACTION.getDefault();
		final Unit ratioUnit = Fraction.DECIMAL;

		// For example, a reading of 42 gives 0.42, which is converted from SI into the decimal
		// fraction unit and rounded to that unit's default decimals. A negative reading makes the
		// ratio negative, so the label shows N/A.
		forceRatio = forcePercent / 100.0d;
		forceRatio = U.round(ratioUnit.fromSiToUnit(forceRatio), ratioUnit.getDefaultRoundingDecimals());

		// The "#" pattern drops decimals, so the label reads like "42 %" followed by the default
		// fraction unit's abbreviation.
		DecimalFormat df = new DecimalFormat("#");
		String value = (forceRatio >= 0.0) ? (df.format(forcePercent) + " " + percentageUnit.getAbbreviation()) : "N/A";
		if (style.isToolbarStyle()) {
			value = I18n.getString("mg.current.strength") + "=" + value;
		}

		final String displayText = value;

		// The label text is set on the Swing event thread, whichever thread called update.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				currentValue.setText(displayText);
			}
		});
	}

	@Override
	public void update() {
		MagneticGripperRpc mgRpc = new MagneticGripperRpc();
		// Strength is read only when the gripper is idle, or during calibration even if it reports
		// busy. Otherwise the previous value and label stay in place.
		if (!mgRpc.mg_get_busy(getToolIndex()) || MagneticGripperToolbarController.calibrationInProgress()) {
			int currentForcePercent = mgRpc.mg_get_magnet_strength_percent(getToolIndex());
			updateForce(currentForcePercent);
		}
	}

	@Override
	public void liveUpdate() {
		update();
	}

	@Override
	public String getTitle() {
		if(style.isToolbarStyle()) {
			return I18n.getString("mg.target.strength");
		} else {
			return I18n.getString("mg.current_force.title");
		}
    }

	@Override
	public void setEnabled(boolean enable) {
		enable = enable && forceRatio >= 0; // Only allow commands once a valid strength has been read
		enable = enable && !MagneticGripperToolbarController.calibrationInProgress();
		// The save button, grip button and slider may be absent or unshown depending on style and
		// command type, so each one is guarded or simply receives the state.
		if (saveButton != null) {
			saveButton.setEnabled(enable);
		}
		if (gripButton != null) {
			gripButton.setEnabled(enable);
		}
		releaseButton.setEnabled(enable);
		if (forceSlider != null) {
			forceSlider.setEnabled(enable);
		}
	}

	@Override
	public boolean isEnabled() {
        // setEnabled gives the same state to every control, so the save button's state stands for
        // the whole card.
        return saveButton.isEnabled();
    }

	private int getToolIndex() {
		// The tool index is resolved afresh on each call from the page and its tool checker.
		return MagneticGripperCommon.getToolIndex(page, page.getToolChecker());
	}

	private MagneticGripperData getData() {
		// Wraps the page's current data model in a new accessor on each call.
		return new MagneticGripperData(page.getApi().getModel());
	}
}
