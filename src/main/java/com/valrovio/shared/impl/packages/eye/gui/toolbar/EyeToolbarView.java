/*
 * Toolbar panel for Eye that shows a bold title and a connection status line. buildUI fills the
 * given panel and creates the status label, so it must run before update or openView. openView
 * refreshes the tool checker, updates the label and starts a timer that queries the playing
 * program and refreshes the label every 200 ms. closeView cancels that timer and marks the view
 * closed.
 */
package com.valrovio.shared.impl.packages.eye.gui.toolbar;

import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Font;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EyeToolbarView implements SwingToolbarContribution, IGuiCommon {

	private Style style = Style.getDefault();

	private ControllerProvider provider;
	private ToolChecker toolChecker;
	private JPanel view;
	private final ApiProvider api;
	/**
	 * Volatile so that isOpen sees changes made by openView and closeView from another thread.
	 */
	private volatile boolean open = false;
	/**
	 * A fresh timer is created on each openView; closeView expects openView to have run first.
	 */
	private Timer uiTimer;

	private JLabel cameraLabel;

	/**
	 * Constructor
	 *
	 * @param toolbarContext
	 */
	public EyeToolbarView(ToolbarContext toolbarContext) {
		api = new ApiProvider(toolbarContext.getAPIProvider());
		// we use a fake controller
		this.provider = ControllerProvider.createFakeProvider(api);
		this.toolChecker = ToolChecker.getLatestOrConfig();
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
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.eye");
	}

	@Override
	public ToolChecker getToolChecker() {
		return toolChecker;
	}

	@Override
	public JPanel getView() {
		return view;
	}

	@Override
	public void update() {
		updateCameraLabel();
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void buildUI(JPanel panel) {

		view = panel;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel titlePanel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0f, 0, 0);
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		JPanel cameraPanel = style.createSection(BoxLayout.X_AXIS, 0f, 0, style.spacing_between_components);
		buildCameraPanel(cameraPanel);
		panel.add(cameraPanel);

		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Ran when the toolbar opens
	 */
	@Override
	public void openView() {
		open = true;
		ToolChecker tc = ToolChecker.getLatestOrConfig();
		// Keeps the previous checker when no newer one is available.
		if (tc != null) {
			toolChecker = tc;
		}
		update();
		uiTimer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, not on the Swing event thread.
				PlayingProgram.query();
				PlayingProgram.isLoadedProgramRunning();
				liveUpdate();
			}
		};

		// First run fires immediately, then every 200 ms, about five times a second.
		uiTimer.schedule(timerTask, 0, 200);
	}

	/**
	 * Ran when the toolbar is closed
	 */
	@Override
	public void closeView() {
		uiTimer.cancel();
		open = false;
	}

	private void fillTitlePanel(JPanel panel) {
		JLabel title = new JLabel();
		title.setFont(title.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		title.setText(getTitle());
		panel.add(Box.createVerticalStrut(5));
		panel.add(title);
	}

	private void buildCameraPanel(JPanel panel) {
		// Other methods use this label, so it must exist before update is called.
		cameraLabel = new JLabel();
		panel.add(cameraLabel);
	}

	private void liveUpdate() {
		updateCameraLabel();
	}

	/**
	 * Builds "status: value", where value is the not-connected text unless isConnected returns
	 * true.
	 */
	private void updateCameraLabel() {

		String connected = I18n.getString("toolbar.eye.status");
		String value = I18n.getString("toolbar.eye.notconnected");

		if (EyeToolbarController.isConnected()) {
			value = I18n.getString("toolbar.eye.connected");
		}

		cameraLabel.setText(connected + ": " + value);
	}
}
