/*
 * Builds and drives a toolbar panel for jogging a two-finger gripper: the user picks one of up to
 * two grippers, an external or internal grip and a force, then holds an open or close button while
 * the device moves. buildUI creates the sections and must run before openView, because update and
 * the timer task use the force input, radio buttons and width label it creates. openView refreshes
 * the tool checker and starts a timer that polls width and program state off the Swing thread,
 * then posts control changes back through invokeLater. closeView cancels that timer. The selected
 * gripper radio maps through TwoFgCommon.getToolIndex to the tool index every gripper command
 * uses.
 */
package com.valrovio.shared.impl.packages.twofg.gui.toolbar;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgWidthData;
import com.valrovio.shared.impl.packages.twofg.gui.panel.extintselection.TwoFgExtIntSelectPanel;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class TwoFgToolbarView implements SwingToolbarContribution, IGuiCommon {
	/**
	 * Taken from a fresh JLabel so the width label uses the look-and-feel's default label font,
	 * only made bold.
	 */
	static final Font font = new JLabel().getFont();
	static final Font boldFont = font.deriveFont(Font.BOLD);

	private ControllerProvider provider;
	private ApiProvider api;
	private Style style = Style.getDefault();

	private JPanel view;
	private JPanel gripperSelectionPanel;
	private JRadioButton[] radios;
	private DoubleInput forceInput = null;
	private ToolChecker toolChecker;
	private JButton openButton;
	private JButton closeButton;
	/**
	 * Written by openView and closeView and reported by isOpen; volatile makes the latest value
	 * visible to any thread that reads it.
	 */
	private volatile boolean open;
	/**
	 * Written by the grip radio actions on the Swing thread and read by the timer thread to pick
	 * external or internal width; true matches radio index 0.
	 */
	private boolean isExtSelected = true;

	Timer uiTimer;

	/**
	 * Press starts opening with the current force and release stops the motion. Swing still
	 * delivers mouse events to a disabled JButton, so each handler checks isEnabled, which
	 * liveUpdate sets.
	 */
	private MouseAdapter openAdapter = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (openButton.isEnabled()) {
				try {
					// A failed RPC shows the device-unavailable dialog instead of propagating out
					// of the event handler.
					TwoFgToolbarController.openGripper(getToolIndex(), (Double) forceInput.get());
				} catch (TwoFgRpcException ex) {
					DeviceUnavailableDialog.show();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (openButton.isEnabled()) {
				try {
					TwoFgToolbarController.stopGripper(getToolIndex());
				} catch (TwoFgRpcException ex) {
					DeviceUnavailableDialog.show();
				}
				// Runs after every release, even when the stop call failed, and off the event
				// thread so the UI does not block.
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};

	/**
	 * Same press-to-move and release-to-stop pattern as openAdapter, but closing.
	 */
	private MouseAdapter closeAdapter = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					TwoFgToolbarController.closeGripper(getToolIndex(), (Double) forceInput.get());
				} catch (TwoFgRpcException ex) {
					DeviceUnavailableDialog.show();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					TwoFgToolbarController.stopGripper(getToolIndex());
				} catch (TwoFgRpcException ex) {
					DeviceUnavailableDialog.show();
				}
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};
	private JLabel widthValueLabel;
	private TwoFgExtIntSelectPanel twoFgExtIntSelectPanel;

	/**
	 * Builds no UI, so getView returns null until buildUI runs. The checker found here may be
	 * null; openView only replaces it with a non-null one.
	 */
	public TwoFgToolbarView(ToolbarContext context) {
		api = new ApiProvider(context.getAPIProvider());
		provider = ControllerProvider.createFakeProvider(api);
		toolChecker = ToolChecker.getLatestOrConfig();
	}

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

		JPanel twoFgExtIntSelectPanelSection = style.createSection(BoxLayout.X_AXIS, 0f, 0f,
				style.spacing_between_components);
		panel.add(twoFgExtIntSelectPanelSection);
		buildExtIntSelectionPanel(twoFgExtIntSelectPanelSection);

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

	private void buildExtIntSelectionPanel(JPanel twoFgExtIntSelectPanelSection) {
		twoFgExtIntSelectPanel = new TwoFgExtIntSelectPanel();
		JRadioButton[] b = twoFgExtIntSelectPanel.getJRadioButtons();
		// Index 0 selects external grip and index 1 internal, matching isExtSelected.
		b[0].addActionListener(createExtIntSelectAction(0));
		b[1].addActionListener(createExtIntSelectAction(1));

		twoFgExtIntSelectPanelSection.add(twoFgExtIntSelectPanel.getJPanel());
	}

	private ActionListener createExtIntSelectAction(final int selectIndex) {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				isExtSelected = (selectIndex == 0);
			}
		};
	}

	/**
	 * Touches Swing components, so liveUpdate only calls it through invokeLater.
	 */
	private void setEnableButtons(boolean enable) {
		openButton.setEnabled(enable);
		closeButton.setEnabled(enable);
		JRadioButton[] b = twoFgExtIntSelectPanel.getJRadioButtons();
		forceInput.setEnabled(enable);
		b[0].setEnabled(enable);
		b[1].setEnabled(enable);
	}

	@Override
	public void openView() {
		open = true;
		ToolChecker tc = ToolChecker.getLatestOrConfig();
		if (tc != null)
			toolChecker = tc;
		update();

		// A new Timer is made on each open and cancelled by closeView. The task runs at once and
		// then every 200 ms.
		uiTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					boolean running = (RobotStateWatcher.instance().isLoadedProgramRunning());
					liveUpdate(running);
				} catch (Exception e) {
					Log.severe("TimerTask: got exception: ", e);
				}
			}
		};
		uiTimer.schedule(task, 0L, 200L);
	}

	public void closeView() {
		uiTimer.cancel();
		open = false;
	}

	/**
	 * Runs on open and on radio state changes. It re-applies the force limits of the newly
	 * selected tool and passes the current force through getForceValueClamped.
	 */
	public void update() {
		// update gripper selection
		updateGripperSelectionPanel();

		forceInput.update();
		int[] limits = TwoFgCommon.getForceLimits(getToolIndex());
		forceInput.setValidatorSI(limits[0], limits[1]);
		forceInput.setPositiveOnly(true);
		forceInput.set(TwoFgCommon.getForceValueClamped(forceInput.get(), getToolIndex()));
	}

	/**
	 * Runs on the timer thread. With no active checker it shows N/A and disables the controls.
	 * Otherwise it reads the width over RPC here, then on the Swing thread enables the controls
	 * only when a two-finger gripper exists and no program runs.
	 */
	private void liveUpdate(final boolean runningProgram) {
		final int index = getToolIndex();

		if (!ToolChecker.isLatestActive()) {
			updateWidthLabelNA();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setEnableButtons(false);
				}
			});
			return;
		}
		updateCurrentWidth(index);
		final JRadioButton[] buttons = twoFgExtIntSelectPanel.getJRadioButtons();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Checked again on the Swing thread because the checker can change between the
				// poll and this run.
				boolean isTwoFgAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().twofg() > 0;
				setEnableButtons(isTwoFgAvailable && !runningProgram);
				int selectedButtonIndex = isExtSelected ? 0 : 1;
				// Brings the radios back in line with isExtSelected and clears the other button
				// explicitly so only one shows as selected.
				if (!buttons[selectedButtonIndex].isSelected()) {
					buttons[selectedButtonIndex].setSelected(true);
					buttons[1 - selectedButtonIndex].setSelected(false);
				}
			}
		});
	}

	/*
	 * section with name
	 */
	private void fillTitlePanel(JPanel panel) {
		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		titleLabel.setText(getTitle());
		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}

	private void buildGripperSelectionPanel(JPanel panel) {
		// Exactly two gripper radios, labelled from the devices.gripper1 and devices.gripper2
		// keys.
		radios = new JRadioButton[2];
		// add radio buttons
		ButtonGroup gripperButtonGroup = new ButtonGroup();
		for (int i = 0; i < 2; i++) {
			final JRadioButton b = new JRadioButton(I18n.getString("devices.gripper" + (i + 1)));
			radios[i] = b;

			b.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// setSelected on radio 0 below fires this listener during buildUI, before
					// buildForcePanel has created forceInput, so the null check is required.
					if (forceInput != null)
						update();
				}

			});

			gripperButtonGroup.add(b);
			panel.add(b);
		}
		radios[0].setSelected(true);
	}

	private void buildWidthPanel(JPanel panel) {
		JPanel widthsPanel = new JPanel();
		widthsPanel.setLayout(new GridBagLayout());
		panel.add(widthsPanel);

		int row = 0;
		{
			widthValueLabel = new JLabel();
			widthValueLabel.setFont(boldFont);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = row++;
			gbc.anchor = GridBagConstraints.WEST;

			widthsPanel.add(widthValueLabel, gbc);
		}
	}

	private void buildForcePanel(JPanel panel) {
		int forceDefault = TwoFgCommon.getToolbarForceDefault();

		// Starts at the toolbar default force; the limits for the chosen tool are only set later
		// in update.
		forceInput = new DoubleInput(this, style, null, Units.FORCE.getDefault(), forceDefault);
		String name = I18n.getString("general.force");
		// Fixed area size for the force input.
		Dimension size = new Dimension(300, 60);

		panel.add(style.createDoubleInputArea(forceInput, name, size).getValue0());
	}

	private void buildButtonPanel(JPanel panel) {
		openButton = new JButton(new ImageIcon(TwoFgCommon.getOpenButtonImage()));
		openButton.addMouseListener(openAdapter);
		panel.add(openButton);

		closeButton = new JButton(new ImageIcon(TwoFgCommon.getCloseButtonImage()));
		closeButton.addMouseListener(closeAdapter);
		panel.add(closeButton);

		panel.add(Box.createHorizontalStrut(10));
	}

	final String NA = "N/A";

	private void updateWidthLabelNA() {
		updateWidthLabel(NA);
	}

	/**
	 * Widths arrive in millimetres and are rounded into the system unit. isExtSelected picks the
	 * external or internal value, and an RPC failure shows N/A.
	 */
	private void updateCurrentWidth(int toolIndex) {
		try {
			TwoFgWidthData widths = TwoFgCommon.getCurrentWidths_mm(toolIndex);

			String txtValue = TwoFgCommon.mmValueToRoundedToSystemUnitString(isExtSelected ? widths.getExternalWidth()
					: widths.getInternalWidth(), true);
			updateWidthLabel(txtValue);
		} catch (TwoFgRpcException e) {
			updateWidthLabelNA();
		}
	}

	/**
	 * Called from the timer thread, so the text is set through invokeLater. The text is the
	 * localized base, then " = ", then the width, for example "<base> = N/A".
	 */
	public void updateWidthLabel(final String width) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				String base = I18n.getString("toolbar.twofg.currentwidth");
				String txt = base + " = " + width;

				widthValueLabel.setText(txt);
			}

		});
	}

	private void updateGripperSelectionPanel() {
		// Shown only when the latest checker is active and the field checker reports more than one
		// two-finger gripper.
		gripperSelectionPanel.setVisible(ToolChecker.isLatestActive() && toolChecker.twofg() > 1);
	}

	/**
	 * Returns a 1-based position: 1 or 2 for the selected radio, or 0 when none is selected.
	 * getToolIndex passes that number on.
	 */
	private int getSelectedIndex() {
		for (int i = 0; i < 2; i++) {
			if (radios[i].isSelected())
				return i + 1;
		}

		// invalid selection
		return 0;
	}

	private int getToolIndex() {
		return TwoFgCommon.getToolIndex(toolChecker, getSelectedIndex());
	}

	@Override
	public ControllerProvider getProvider() {
		return provider;
	}

	@Override
	public ApiProvider getApi() {
		return api;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public String getTitle() {
		// The localized brand and device names joined by one space; buildUI also uses this as the
		// header text.
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.twofg");
	}

	@Override
	public ToolChecker getToolChecker() {
		return toolChecker;
	}

	/**
	 * True between openView and closeView.
	 */
	@Override
	public boolean isOpen() {
		return open;
	}

}
