/*
 * Swing toolbar panel for jogging an RG gripper: pick one of two grippers, set a force, hold open
 * or close, watch the width, and reset a gripper in safety through a power cycle. buildUI creates
 * the sections once. openView refreshes force limits and starts a java.util.Timer that, every 200
 * ms, queries the running program and calls liveUpdate on the timer thread. liveUpdate reads width
 * and status through RgToolbarController and RgCommon, then pushes Swing changes through
 * invokeLater. Pressing a button starts motion, and releasing it stops the gripper and runs the
 * auto TCP task. Every tool index comes from the radio selection mapped by RgCommon.getToolIndex.
 */
package com.valrovio.shared.impl.packages.rg.gui.toolbar;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.impl.packages.rg.gui.cards.RgCommon;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RgToolbarView implements SwingToolbarContribution, IGuiCommon {

	// Images
	private static final String IMAGE_PATH = "/images/commands/rg/";

	// GUI
	private ControllerProvider provider;
	private ApiProvider api;
	private Style style = Style.getDefault();
	private JPanel view;

	// Selection panel
	private JPanel gripperSelectionPanel;
	/**
	 * Holds two entries: radios[0] gives selection 1 and radios[1] gives selection 2, as returned
	 * by getSelectedIndex.
	 */
	private JRadioButton[] radios;

	// Status panel
	private JLabel widthLabel;

	// Force panel
	private NumberInput forceInput = null;

	// Tool Checker
	private ToolChecker toolChecker;

	// Buttons
	private JButton openButton;
	private JButton closeButton;
	private JButton resetSafetyButton;

	// Misc
	private volatile boolean open;

	/**
	 * A new timer is created on each openView and cancelled in closeView, so polling runs only
	 * while the view is open.
	 */
	Timer uiTimer;

	/**
	 * A press starts opening with the current force, and a release stops the gripper and runs the
	 * auto TCP task asynchronously. The enabled checks make presses do nothing while liveUpdate
	 * has the buttons disabled.
	 */
	MouseAdapter openAdapter = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {

			if (openButton.isEnabled()) {
				RgToolbarController.openGripper(getToolIndex(), forceInput.get());
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			if (openButton.isEnabled()) {
				RgToolbarController.stopGripper(getToolIndex());
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};

	MouseAdapter closeAdapter = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {

			if (closeButton.isEnabled()) {
				RgToolbarController.closeGripper(getToolIndex(), forceInput.get());
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			if (closeButton.isEnabled()) {
				RgToolbarController.stopGripper(getToolIndex());
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};

	/**
	 * Wired to the reset safety button. Depending on the tool checker, it may show a warning
	 * instead of power cycling.
	 */
	ActionListener powerCycleAction = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			RgToolbarController.powerCycleWithWarning(getToolIndex());
		}
	};

	public RgToolbarView(ToolbarContext context) {

		this.api = new ApiProvider(context.getAPIProvider());
		this.provider = ControllerProvider.createFakeProvider(api);

		this.toolChecker = ToolChecker.getLatestOrConfig();
	}

	@Override
	public JPanel getView() {

		return view;
	}

	@Override
	public void buildUI(JPanel panel) {

		view = panel;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel titlePanel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0f, 0, 0);
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		gripperSelectionPanel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.spacing_between_components);
		buildGripperSelectionPanel(gripperSelectionPanel);
		panel.add(gripperSelectionPanel);

		JPanel widthPanel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.spacing_between_components);
		buildWidthPanel(widthPanel);
		panel.add(widthPanel);

		JPanel forcePanel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.spacing_between_components);
		buildForcePanel(forcePanel);
		panel.add(forcePanel);

		JPanel buttonPanel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.spacing_between_components);
		buildButtonPanel(buttonPanel);
		panel.add(buttonPanel);

		panel.revalidate();
		panel.repaint();
	}

	private void setEnableButtons(boolean enable) {

		openButton.setEnabled(enable);
		closeButton.setEnabled(enable);
	}

	@Override
	public void openView() {

		open = true;

		// A null checker leaves the previous one in place, so the view keeps its last known
		// configuration.
		ToolChecker tc = ToolChecker.getLatestOrConfig();

		if (tc != null) {
			toolChecker = tc;
		}

		// Selection visibility and force limits are refreshed before polling starts.
		update();

		uiTimer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				PlayingProgram.query();
				boolean running = PlayingProgram.isLoadedProgramRunning();

				liveUpdate(running);
			}
		};

		// The first run is immediate, then one follows every 200 ms. The task runs on the timer
		// thread, not on the Swing event thread.
		uiTimer.schedule(task, 0, 200);
	}

	@Override
	public void closeView() {

		uiTimer.cancel();
		open = false;
	}

	/** Refreshes the selection panel and the force limits for the active gripper */
	@Override
	public void update() {

		updateGripperSelectionPanel();

		RgCommon.RgDevice active = RgCommon.getActiveDeviceType(getToolChecker(), getToolIndex());

		forceInput.update();
		int[] limits = RgCommon.getForceLimitsInUnit(active);
		forceInput.setValidator(limits[0], limits[1]);
		forceInput.setPositiveOnly(true);

		// clamp the force value to the min/max
		if (active != null) {
			// Clamping happens only when a device is known. For example, with limits of 20 and 40,
			// a value of 50 becomes 40 and 10 becomes 20.
			double value = Math.max(limits[0], Math.min(limits[1], forceInput.get()));
			forceInput.set(value);
		}
	}

	private void liveUpdate(boolean runningProgram) {
		double w = -2.0;
		// Indexed directly by tool index, so it covers indices 0 to 2.
		boolean[] safetyAct = new boolean[] { false, false, false };
		int index = 0;

		// Without an active tool, only the label and the buttons change. The radios are left as
		// they are.
		if (!ToolChecker.isLatestActive()) {
			updateWidthLabel(RgToolbarController.RG_NOT_AVAILABLE);

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setEnableButtons(false);
				}
			});

			return;
		}

		try {
			index = getToolIndex();

			w = getWidth(index);
			RgStatus status = RgCommon.getRgStatus(index);
			// A null status throws here and is caught below, which leaves the defaults in place.
			safetyAct[index] = status.shouldRestart();

			if (toolChecker.rg() > 1) {
				// Maps 1 to 2 and 2 to 1, so with more than one RG the other gripper's status is
				// read as well.
				int i2 = 3 - index;
				RgStatus statusOther = RgCommon.getRgStatus(i2);
				safetyAct[i2] = statusOther.shouldRestart();
			}

		}
		catch (NullPointerException e) {
			Common.log(e);
		}

		updateWidthLabel(w);

		// Switch selected RG if the other one is in safety status.
		// Otherwise, enable switch.
		if (index > 0) {
			// If only slot 1 is in safety, the first radio is clicked and both radios are locked.
			// If only slot 2 is in safety, the second radio is clicked and both are locked. If
			// neither or both are in safety, the radios are unlocked. A click fires the change
			// listener, which calls update.
			final Boolean select1;

			if (safetyAct[1]) {
				if (!safetyAct[2]) {
					select1 = Boolean.TRUE;
				}
				else {
					select1 = null;
				}
			}
			else {
				if (safetyAct[2]) {
					select1 = Boolean.FALSE;
				}
				else {
					select1 = null;
				}
			}

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					if (select1 != null) {
						radios[select1.booleanValue() ? 0 : 1].doClick();
						radios[0].setEnabled(false);
						radios[1].setEnabled(false);
					}
					else {
						radios[0].setEnabled(true);
						radios[1].setEnabled(true);
					}
				}
			});
		}

		// Buttons
		final boolean safety = safetyAct[index];
		// A gripper in any slot being in safety disables open and close. The reset button shows
		// only for the selected index.
		final boolean anySafety = safetyAct[0] || safetyAct[1] || safetyAct[2];

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Availability is checked again on the event thread because it may have changed
				// since the poll.
				boolean isRGAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().rg() > 0;
				boolean isPowerCycle = RgToolbarController.isPowerCycle();

				setEnableButtons(isRGAvailable && (!runningProgram) && !anySafety && !isPowerCycle);

				resetSafetyButton.setVisible(safety);
				// While the power-cycle flag is up, the reset button can stay visible but is
				// disabled, which blocks repeated cycles.
				resetSafetyButton.setEnabled(!isPowerCycle);
			}
		});

	}

	private double getWidth(int index) {

		return RgToolbarController.getWidth(index);
	}

	// ------------------------------------------
	// Build UI
	// ------------------------------------------

	/** Fill title panel. */
	private void fillTitlePanel(JPanel panel) {

		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		titleLabel.setText(getTitle());

		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}

	private void buildGripperSelectionPanel(JPanel panel) {

		radios = new JRadioButton[2];
		ButtonGroup gripperButtonGroup = new ButtonGroup();

		for (int i = 0; i < 2; i++) {
			JRadioButton b = new JRadioButton(I18n.getString("devices.gripper" + (i + 1)));
			radios[i] = b;
			b.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent arg0) {

					// buildGripperSelectionPanel runs before buildForcePanel, so setSelected on
					// the first radio fires this while forceInput is still null. The check skips
					// update in that case.
					if (forceInput != null) {
						update();
					}
				}
			});
			gripperButtonGroup.add(b);
			panel.add(b);
		}

		radios[0].setSelected(true);

	}

	private void buildWidthPanel(JPanel panel) {
		widthLabel = new JLabel();
		panel.add(widthLabel);
	}

	private void buildForcePanel(JPanel panel) {

		// With no device detected, RG2 defaults seed the force input.
		RgCommon.RgDevice active = RgCommon.getActiveDeviceType(getToolChecker(), getToolIndex());

		if (active == null) {
			active = RgCommon.RgDevice.RG2;
		}

		double forceDefault = active.getForceDefault();

		forceInput = new NumberInput(this, style, null, Conversion.Unit.Force, forceDefault);

		String name = I18n.getString("general.force");
		Dimension size = new Dimension(300, 60);
		panel.add((Component) style.createNumberInputArea(forceInput, name, size).getValue0());
	}

	private void buildButtonPanel(JPanel panel) {

		Image openImage = U.getImage(IMAGE_PATH + "open_icon.png");
		openButton = new JButton(new ImageIcon(openImage));
		openButton.addMouseListener(openAdapter);
		panel.add(openButton);

		Image closeImage = U.getImage(IMAGE_PATH + "close_icon.png");
		closeButton = new JButton(new ImageIcon(closeImage));
		closeButton.addMouseListener(closeAdapter);
		panel.add(closeButton);

		panel.add(Box.createHorizontalStrut(10));

		Image resetSafetyImage = U.getImage(IMAGE_PATH + "resetsafety_icon.png");
		resetSafetyButton = new JButton(new ImageIcon(resetSafetyImage));
		resetSafetyButton.setBackground(Color.RED);
		resetSafetyButton.addActionListener(powerCycleAction);
		resetSafetyButton.setVisible(false);
		panel.add(resetSafetyButton);
	}

	// ------------------------------------------
	// Dynamic Update
	// ------------------------------------------

	/** Set width label. */
	private void updateWidthLabel(double width) {

		String base = I18n.getString("toolbar.rg.currentwidth");

		// Any value not above -999 shows N/A. Otherwise the number is shown with the default
		// length unit from Conversion.
		String value = (width > RgToolbarController.RG_NOT_AVAILABLE ? width + " " + Conversion.getDefaultUnit(Conversion.Unit.Length) : "N/A");

		widthLabel.setText(base + " = " + value);
	}

	/** Show gripper selection panel if necessary. */
	private void updateGripperSelectionPanel() {

		// Shown only when a tool is active and rg() on the stored checker exceeds 1.
		gripperSelectionPanel.setVisible(ToolChecker.isLatestActive() && toolChecker.rg() > 1);
	}

	/**
	 * Returns 1 or 2 for the selected radio, or 0 when none is selected.
	 */
	private int getSelectedIndex() {

		for (int i = 0; i < 2; i++) {
			if (radios[i].isSelected()) {
				return i + 1;
			}
		}

		return 0;
	}

	private int getToolIndex() {

		return RgCommon.getToolIndex(toolChecker, getSelectedIndex());
	}

	// ------------------------------------------
	// Getters
	// ------------------------------------------

	@Override
	public ControllerProvider getProvider() {

		return this.provider;
	}

	@Override
	public ApiProvider getApi() {

		return this.api;
	}

	@Override
	public Style getStyle() {

		return this.style;
	}

	@Override
	public String getTitle() {

		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.rg");
	}

	@Override
	public ToolChecker getToolChecker() {

		return toolChecker;
	}

	@Override
	public boolean isOpen() {

		return this.open;
	}
}
