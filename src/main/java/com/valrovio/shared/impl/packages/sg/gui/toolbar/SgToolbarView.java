/*
 * Builds and drives the gripper toolbar panel, with a title, radio buttons for gripper 1 or 2, a
 * current-width label, and open, close, home and initialize buttons. openView starts a timer that
 * runs every 200 ms. Each tick checks whether a program is running and whether the gripper is
 * available and initialized, then enables or disables the motion buttons, shows initialize only on
 * a tool-id mismatch, and refreshes the label; closeView cancels it. Holding open or close starts
 * a second 100 ms timer that keeps commanding small width steps until the button is released. All
 * gripper calls go through SgToolbarController, using a tool index derived from the selected radio
 * and the ToolChecker.
 */
package com.valrovio.shared.impl.packages.sg.gui.toolbar;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgVariables;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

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

public class SgToolbarView implements SwingToolbarContribution, IGuiCommon {

	// GUI features
	private ControllerProvider provider;
	private ApiProvider api;
	private Style style = Style.getDefault();
	/**
	 * Re-read on each openView, so getToolIndex, selection-panel visibility and usingQCIO follow
	 * the configuration current when the toolbar is shown.
	 */
	private ToolChecker toolChecker;

	// Gripper interface features
	private JPanel view, gripperSelectionPanel;
	private JRadioButton[] radios;
	private JLabel widthLabel;
	private JButton openButton, closeButton, homeButton, initializeButton;
	/**
	 * Last width target sent during a press-and-hold; -1 makes the first tick always send a
	 * command.
	 */
	private int prevWidth = -1;
	/**
	 * volatile, so a read of isOpen on another thread sees the value last written by openView or
	 * closeView.
	 */
	private volatile boolean open;
	/**
	 * When true, widths are raw values shown as a percentage and stepped by 4; otherwise they are
	 * lengths stepped in millimetres.
	 */
	private boolean usingQCIO;

	// Timers
	Timer uiTimer;
	/**
	 * Replaced on each open or close press and cancelled on release.
	 */
	private Timer buttonActionTimer;

	/**
	 * Only wraps the API and takes the current ToolChecker; the components are created later in
	 * buildUI, so getView returns null until then.
	 */
	public SgToolbarView(ToolbarContext context) {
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

		// title panel
		JPanel titlePanel = style.createSection(BoxLayout.Y_AXIS, 0.5F, 0.0F, 0, 0);
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		// gripper selection panel
		gripperSelectionPanel = style.createSection(BoxLayout.X_AXIS, 0.0F, 0.0F,
				style.spacing_between_components);
		buildGripperSelectionPanel(gripperSelectionPanel);
		panel.add(gripperSelectionPanel);

		// content panel
		JPanel contentPanel = style.createSection(BoxLayout.Y_AXIS, 0.0F, 0.0F,
				style.spacing_between_components);
		// A maximal preferred size lets this section take the remaining space in the vertical
		// BoxLayout.
		contentPanel.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

		// width label row
		JPanel widthPanel = style.createSection(BoxLayout.X_AXIS, 0.0F, 0.0F,
				style.spacing_between_components);
		buildWidthPanel(widthPanel);
		contentPanel.add(widthPanel);

		// button panel
		JPanel buttonPanel = style.createSection(BoxLayout.X_AXIS, 0.0F, 0.0F, style.zeroDim);
		buildButtonsPanel(buttonPanel);
		contentPanel.add(buttonPanel);

		panel.add(contentPanel);

		panel.revalidate();
		panel.repaint();
	}

	@Override
	public void openView() {
		open = true;
		// Reload the configuration before the first update so panel visibility and the width unit
		// match the current setup.
		toolChecker = ToolChecker.getLatestOrConfig();
		usingQCIO = toolChecker.ioQc();
		update();
		uiTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				PlayingProgram.query();
				// The gripper counts as available only when a latest tool configuration is active
				// and reports at least one SG.
				boolean isSGAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().sg() > 0;
				boolean running = PlayingProgram.isLoadedProgramRunning();
				Boolean initialized = SgToolbarController.getInitialized(getToolIndex());
				// initialized is null when the query failed; null is treated like false, so the
				// buttons stay disabled.
				setEnableButtons(isSGAvailable && !running && initialized != null && initialized);
				
				checkForToolMismatch(isSGAvailable);
				
				update();
			}

		};
		// Runs at once, then every 200 ms, until closeView cancels it.
		uiTimer.schedule(task, 0, 200);
	}

	@Override
	public void closeView() {
		// uiTimer is only created in openView, so closeView must follow an openView.
		uiTimer.cancel();
		open = false;
	}

	@Override
	public void update() {
		updateGripperSelectionPanel();
		updateVariables();
	}

	/**
	 * Compares the tool id stored in installation data for the selected index with the one the
	 * gripper reports. If the variables cannot be read, mismatch stays false and initialize stays
	 * hidden; it is shown only when the ids differ and the gripper is available.
	 */
	private void checkForToolMismatch(boolean enabled) {
		int toolIndex = getToolIndex();
		boolean mismatch = false;
		SgVariables vars = SgToolbarController.getAllVariables(toolIndex);
		if (vars != null) {
			int sgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
			int currentTooldId = vars.getSgToolId();
			mismatch = sgToolId != currentTooldId;
		}
		this.initializeButton.setVisible(mismatch && enabled);		
	}
	
	private void setEnableButtons(final boolean enable) {
		// Posted to the Swing event thread because the caller is the timer task; the initialize
		// button is handled separately.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				SgToolbarView.this.openButton.setEnabled(enable);
				SgToolbarView.this.closeButton.setEnabled(enable);
				SgToolbarView.this.homeButton.setEnabled(enable);
			}

		});
	}

	/**
	 * Returns the 1-based number of the checked radio, or 0 if neither is checked.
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
		// Turns the 1-based selection into the tool index that every SgToolbarController call
		// takes.
		return toolChecker.getToolIndex(SgProductResources.GRIPPER_TYPES, getSelectedIndex());
	}

	private void updateGripperSelectionPanel() {
		// The radio row is shown only when more than one SG is configured; otherwise the default
		// first radio stays selected.
		this.gripperSelectionPanel.setVisible(toolChecker.sg() > 1);
	}

	private void buildGripperSelectionPanel(JPanel panel) {
		this.radios = new JRadioButton[2];
		ButtonGroup gripperButtonGroup = new ButtonGroup();
		for (int i = 0; i < 2; i++) {
			JRadioButton radioButton = new JRadioButton(SgProductResources.SG.getName() + " (" + (i + 1) + ")");
			this.radios[i] = radioButton;
			gripperButtonGroup.add(radioButton);
			panel.add(radioButton);
		}
		// Default, so getSelectedIndex returns 1 before any user choice.
		this.radios[0].setSelected(true);
	}

	private void buildWidthPanel(JPanel panel) {
		this.widthLabel = new JLabel();
		panel.add(widthLabel);
	}

	/**
	 * Uses press and release instead of an action event, so the gripper keeps moving while the
	 * button is held.
	 */
	MouseAdapter openAdapter = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			if (openButton.isEnabled()) {
				final int toolIndex = getToolIndex();
				int toolId = SgToolbarController.getSGToolId(toolIndex);
				// Step in millimetres per tick: 3 when the gripper reports tool id 4, otherwise 2;
				// an uninitialized gripper gives -1, hence 2.
				final int step = toolId == 4 ? 3 : 2;
				
				SgToolbarView.this.prevWidth = -1;
				SgToolbarView.this.buttonActionTimer = new Timer();
				// Starts now and ticks every 100 ms; each tick reads the current width and targets
				// one step beyond it.
				SgToolbarView.this.buttonActionTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						double width = SgToolbarController.getWidth(toolIndex, usingQCIO);
						int nextWidth;
						if (usingQCIO) {
							nextWidth = (int) width + 4;
						} else {
							// Converts the shown width to SI metres and multiplies by 1000 to get
							// millimetres, then truncates and adds the step; e.g. 40.0 mm becomes
							// 0.040 m, then 40, then 42 with step 2.
							nextWidth = (int) (Conversion.toSI(width, Conversion.Unit.Length) * 1000) + step;
						}
						// Sends only when the target changes, so a gripper that has stopped is not
						// sent the same width every tick.
						if (prevWidth != nextWidth) {
							prevWidth = nextWidth;
							SgToolbarController.grip(toolIndex, nextWidth, false, false);
						}
					}

				}, 0, 100);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Cancels even if the button was disabled while it was held; the null check covers a
			// release with no earlier press timer.
			if (buttonActionTimer != null) {
				buttonActionTimer.cancel();
			}
			if (openButton.isEnabled()) {
				update();
				// After moving, refresh the label and run the install controller's autoTcpRunnable
				// off this thread.
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}

	};

	MouseAdapter closeAdapter = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			if (closeButton.isEnabled()) {
				final int toolIndex = getToolIndex();
				int toolId = SgToolbarController.getSGToolId(toolIndex);
				final int step = toolId == 4 ? 3 : 2;
				
				prevWidth = -1;
				SgToolbarView.this.buttonActionTimer = new Timer();
				SgToolbarView.this.buttonActionTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						double width = SgToolbarController.getWidth(toolIndex, usingQCIO);
						int nextWidth;
						if (usingQCIO) {
							nextWidth = (int) width - 4;
						} else {
							nextWidth = (int) (Conversion.toSI(width, Conversion.Unit.Length) * 1000) - step;
						}
						// Clamped at 0 so the close target is never negative; e.g. 1 mm minus step
						// 2 gives -1, which is sent as 0.
						nextWidth = Math.max(nextWidth, 0);
						if (prevWidth != nextWidth) {
							prevWidth = nextWidth;
							SgToolbarController.grip(toolIndex, nextWidth, false, false);
						}
					}

				}, 0, 100);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (buttonActionTimer != null) {
				buttonActionTimer.cancel();
			}
			if (closeButton.isEnabled()) {
				update();
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}

	};

	/**
	 * Home and initialize issue one call per click, with no timer.
	 */
	private ActionListener homeAction = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			int sgIndex = getToolIndex();
			SgToolbarController.home(sgIndex);
		}

	};

	private ActionListener initializeAction = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			int sgIndex = getToolIndex();
			// Uses the installation tool id, the same value checkForToolMismatch compares against,
			// so a successful initialize clears the mismatch.
			int sgToolId = SgCommon.getInstallationData().getSGToolId(sgIndex);
			SgToolbarController.initialize(sgIndex, sgToolId);
		}

	};

	private void buildButtonsPanel(JPanel panel) {

		JPanel buttonsPanel = style.createSection(BoxLayout.Y_AXIS, 0.5F, 0.0F, 0,
				style.spacing_between_components.height * 2);

		JPanel row1 = style.createSection(BoxLayout.X_AXIS, 0.0F, 0.0F, style.spacing_between_components);
		
		// open button
		Image imageOpen = U.getImage("/images/commands/sg/open_icon.png");
		this.openButton = new JButton(new ImageIcon(imageOpen));
		this.openButton.addMouseListener(openAdapter);
		row1.add(this.openButton);

		// close button
		Image imageClose = U.getImage("/images/commands/sg/close_icon.png");
		this.closeButton = new JButton(new ImageIcon(imageClose));
		this.closeButton.addMouseListener(closeAdapter);
		row1.add(this.closeButton);

		// home button
		Image imageHome = U.getScaledImage("/images/commands/sg/home_icon.png", -1, 24);
		this.homeButton = new JButton(new ImageIcon(imageHome));
		this.homeButton.addActionListener(homeAction);
		row1.add(this.homeButton);		
		
		this.initializeButton = new JButton();
		this.initializeButton.setText(I18n.getString("sg.command.initialize"));
		this.initializeButton.addActionListener(initializeAction);
		// Stays hidden until checkForToolMismatch finds a mismatch.
		this.initializeButton.setVisible(false);
		
		buttonsPanel.add(row1);
		buttonsPanel.add(this.initializeButton);
		panel.add(buttonsPanel);
	}

	private void updateVariables() {
		int sg = getToolIndex();
		double width = SgToolbarController.getWidth(sg, this.usingQCIO);
		updateCurrentWidthLabel(width);
	}

	private void updateCurrentWidthLabel(double width) {
		String base = I18n.getString("sg.command.currentWidth");
		String unit = Conversion.getDefaultUnit(usingQCIO ? Conversion.Unit.Percentage : Conversion.Unit.Length);
		// A negative width means the read failed (-1 from the controller) and is shown as N/A.
		String value = (width >= 0 ? (width + " " + unit) : "N/A");
		widthLabel.setText(base + " = " + value);
	}

	private void fillTitlePanel(JPanel panel) {
		// Title label
		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		titleLabel.setText(getTitle());

		// Title Panel
		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}

	public ControllerProvider getProvider() {
		return provider;
	}

	public ApiProvider getApi() {
		return api;
	}

	public Style getStyle() {
		return style;
	}

	@Override
	public String getTitle() {
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.sg");
	}

	@Override
	public ToolChecker getToolChecker() {
		return this.toolChecker;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

}
