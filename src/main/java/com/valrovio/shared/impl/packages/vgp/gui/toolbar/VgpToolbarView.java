/*
 * Builds and drives a Swing toolbar panel for a four-channel vacuum gripper: a title, then four
 * stacked grid sections showing channel names, live vacuum readings, per-channel grip/release
 * toggle buttons with grip-all and release-all buttons, and a target vacuum slider. User actions
 * go from the button item listeners and the slider listener into VgpToolbarController start and
 * stop vacuum calls, for the tool index resolved through the ToolChecker. While the view is open,
 * a java.util.Timer polls the device every 200 ms. The poll writes vacuum values and release
 * status back to the widgets on the Swing thread, and enables the controls only when the device
 * answers and no program is running. buildUI must run before openView, and openView before
 * closeView.
 */
package com.valrovio.shared.impl.packages.vgp.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.VgpReleaseStatus;
import com.valrovio.shared.impl.packages.vgp.data.VgpAllVariables;
import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.impl.packages.vgp.data.VgpStatusLogging;
import com.valrovio.shared.impl.packages.vgp.gui.cards.VgpVacuumSlider;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversionFactory;
import com.valrovio.shared.impl.packages.vgp.gui.popup.VgpDualVgpUnsupported;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.BitSet;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VgpToolbarView implements SwingToolbarContribution, IGuiCommon {

	// Vacuum slider's preferred width in pixels is used in
	// Vacuum target slider panel.

	private static final int VACUUM_SLIDER_PREF_WIDTH = Common.isESeries() ? 350 : 290;

	// Horizontal gaps in pixels between consecutive columns in the main panel.

	private static final int COLUMN_HGAP = 10;

	// After a toggle button was pressed, live update of the toggle buttons
	// from the channel states is suspended for this period.

	private static final long NO_BUTTON_LIVE_UPDATE_PERIOD = 1500; // millis

	// Empty channel set passed as the channels that require a grip.

	private static final BitSet DO_NOT_REQUIRE_GRIP = new BitSet(4);

	private ControllerProvider provider;
	private ApiProvider api;
	private Style style = Style.getDefault();
	private JPanel view;
	private ToolChecker toolChecker;
	/**
	 * Set by openView and closeView and returned by isOpen; volatile, so a read from another
	 * thread sees the latest write.
	 */
	private volatile boolean open;
	/**
	 * Filled by buildCurrentVacuumSection with one label per channel, and passed as a whole array
	 * to VgpCommon, which writes either the readings or N/A into it.
	 */
	private JLabel[] vacuumValueLabel = new JLabel[4];
	private JLabel vacuumValueUnitLabel = new JLabel(VacuumConversionFactory.getInstance().getUnitDesignator());

	private JButton gripAllButton;
	private JButton releaseAllButton;
	private JButton[] gripToggleButtons = new JButton[4];
	/**
	 * True only while updateToggleButtonStatesFromChannelStates sets buttons from device state.
	 * The item listener then swaps icons but sends no command, so syncing from the device does not
	 * echo back as new grip or stop requests.
	 */
	private boolean updatingToggleButtons = false;
	/**
	 * A new timer is created on each openView and cancelled in closeView; a cancelled
	 * java.util.Timer cannot be scheduled again.
	 */
	private Timer uiTimer;
	private VgpAllVariables vgpAllVariables; // Holds null when VGP connection fails

	private VgpCommon vgpCommonInstance = VgpCommon.getInstance();
	private VgpStatusLogging vgpStatusLogging = new VgpStatusLogging();

	private ImageIcon gripIcon;
	private ImageIcon releaseIcon;
	private ImageIcon releaseBlueBgIcon;

	private static final String[] SECTION_HEADERS = new String[] {
		I18n.getString("vgp.channel"),
		I18n.getString("toolbar.vgp.current_vacuum"),
		I18n.getString("toolbar.vgp.grip_release"),
		I18n.getString("toolbar.vg.targetvacuum")
	};

	// Vertical gaps in pixels after section headers and section bodies.

	private static final int AFTER_SECTION_HEADER_VGAP = 4;
	private static final int AFTER_SECTION_BODY_VGAP = 20;

	// The 4 sections are stacked vertically; each section header starts
	// in the left-most main panel column and spans 4 columns.

	private static final int HEADER_GRIDX = 0;
	private static final int HEADER_SPANX = 4;

	// Extra horizontal gap between the toggle buttons and the
	// grip/release-all panel.

	private static final int HGAP_AFTER_TOGGLE_BUTTONS = Common.isESeries() ? 60 : 30;

	private JSlider vacuumSlider;
	private JLabel targetVacuumValueLabel;
	/**
	 * Wall-clock deadline in milliseconds, set to now + 1500 on each user toggle. For example, a
	 * press at t=10000 blocks device-to-button syncing until t=11500, so a device state that has
	 * not caught up yet does not flip the button back.
	 */
	private long noButtonLiveUpdateUntilTime;
	private VgpVacuumSlider vacuumSliderElement;

	public VgpToolbarView(ToolbarContext context) {
		api = new ApiProvider(context.getAPIProvider());
		provider = ControllerProvider.createFakeProvider(api);
		// May be null here; openView replaces it only with a non-null result.
		toolChecker = ToolChecker.getLatestOrConfig();
		gripIcon = new ImageIcon(vgpCommonInstance.getGripButtonImage());
		releaseIcon = new ImageIcon(vgpCommonInstance.getReleaseButtonImage());
		releaseBlueBgIcon = new ImageIcon(vgpCommonInstance.getReleaseButtonBlueBgImage());
	}

	@Override
	public JPanel getView() {
		return view;
	}

	@Override
	public void buildUI(JPanel panel) {
		view = panel;
		// Axis 1 is BoxLayout.Y_AXIS, which stacks the title panel above the grid.
		panel.setLayout(new BoxLayout(panel, 1));
		JPanel titlePanel = style.createSection(1, 0.5f, 0, 0, 0);
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		panel.add(mainPanel);
		buildMainPanel(mainPanel);

		// Listeners are attached after buildMainPanel because that is where the buttons they
		// reference are created; in the reverse order the button fields would still be null.
		addGripOrReleaseAllButtonListeners();
		addToggleButtonListeners();
	}

	private MouseAdapter createGripOrReleaseAllAdaptor(boolean gripAll) {
		MouseAdapter gripAdapter = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Selecting all four toggles reuses the per-channel item listeners, so each
				// channel whose state actually changes sends its own start or stop command.
				// DefaultButtonModel fires no item event for a button already in the requested
				// state.
				JButton button = gripAll ? gripAllButton : releaseAllButton;
				if (button.isEnabled()) {
					for (int i = 0; i < 4; i++) {
						gripToggleButtons[i].setSelected(gripAll);
					}
				}
			}
		};
		return gripAdapter;
	}

	private MouseAdapter createGripMouseAdaptor(final int index) {
		MouseAdapter gripAdapter = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				JButton button = gripToggleButtons[index];
				// JButton does not toggle by itself. Flipping the selected flag here is what fires
				// the item listener that talks to the device; disabled buttons are left unchanged.
				if (button.isEnabled()) {
					boolean isSelected = button.isSelected();
					button.setSelected(!isSelected);
				}
			}
		};
		return gripAdapter;
	}

	private ItemListener createGripToggleListener(final int index) {
		ItemListener gripToggleListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				JButton button = gripToggleButtons[index];
				boolean selected = itemEvent.getStateChange() == ItemEvent.SELECTED;
				// A selected button shows the release icon on blue, the action its next press will
				// perform; a deselected one shows the grip icon.
				ImageIcon icon = selected ? releaseBlueBgIcon : gripIcon;
				button.setIcon(icon);
				if (updatingToggleButtons) {
					// We're simply changing one or more toggle
					// button states to match the currently active
					// channels (C.f. updateToggleButtonStatesFromChannelStates
					// method).
					return;
				}
				// Only enabled buttons send commands. The deadline is set before the call so the
				// polling loop does not overwrite the button while the command settles.
				if (button.isEnabled()) {
					try {
						noButtonLiveUpdateUntilTime = System.currentTimeMillis() + NO_BUTTON_LIVE_UPDATE_PERIOD;
						BitSet channels = new BitSet(4);
						channels.set(index);
						// Grip uses the slider's current value as the target vacuum; release stops
						// only this one channel.
						if (selected) {
							VgpToolbarController.startVacuum(getToolIndex(),
								channels, DO_NOT_REQUIRE_GRIP,
								vacuumSlider.getValue());
						} else {
							VgpToolbarController.stopVacuum(getToolIndex(), channels);
						}
					} catch (VgpRpcException e) {
						ToolChecker.clearActive();
						DeviceUnavailableDialog.show();
					}
				}
			}
		};
		return gripToggleListener;
	}

	private JButton createToggleGripButton(final int index) {
		JButton toggleButton = new JButton();
		toggleButton.setIcon(gripIcon);
		// getAutosizedIconButton returns the button to use, so its result replaces the local
		// reference.
		toggleButton = style.getAutosizedIconButton(toggleButton, true);
		toggleButton.setFocusable(false);
		toggleButton.setFocusPainted(false);
		return toggleButton;
	}

	private JButton createAllChannelsButton(boolean grip) {
		JButton b = new JButton();
		ImageIcon i = (grip ? gripIcon : releaseIcon);
		b.setIcon(i);
		b.setFocusPainted(false);
		// Preferred size is the icon's size plus the style's padding in each dimension.
		b.setPreferredSize(new Dimension(
			style.default_button_padding_size + i.getIconWidth(),
			style.default_button_padding_size + i.getIconHeight()
		));
		return b;
	}

	private void buildMainPanel(JPanel mainPanel) {
		// Column 0 is a 15 px spacer. Values sit at the odd columns 1, 3, 5, 7, with 9 for the
		// all-channels column, and gap cells at the even columns between them.
		final int colStartIdx = 1;

		// Add an empty leading column.

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = colStartIdx - 1;
		gbc.gridy = 0;
		mainPanel.add(Spacing.hgap(15), gbc);

		// Add the section panels

		int numberOfSections = 4;

		// Each section owns four grid rows starting at i * 4: header, header gap, body, body gap.
		// For example, section 2 uses rows 8 to 11, with its toggle buttons on row 10.
		for (int i=0; i<numberOfSections; ++i) {
			switch (i) {
			case 0 :
				buildChannelSection(mainPanel, i, i * HEADER_SPANX, colStartIdx);
				break;
			case 1:
				buildCurrentVacuumSection(mainPanel, i, i * HEADER_SPANX, colStartIdx);
				break;
			case 2:
				buildGripButtonSection(mainPanel, i, i * HEADER_SPANX, colStartIdx);
				break;
			case 3:
				buildVacuumSliderSection(mainPanel, i, i * HEADER_SPANX, colStartIdx);
				break;
			}
			// The last section gets no trailing gap row.
			if (i + 1 < numberOfSections) {
				vgap(mainPanel, colStartIdx, i * HEADER_SPANX + 3, AFTER_SECTION_BODY_VGAP);
			}
		}
	}

	/**
	 * The header spans columns 0 to 3 on rowIdx; the next row holds only a vertical spacer of the
	 * given height in column colStartIdx.
	 */
	private void addSectionHeader(JPanel mainPanel, int sectionIdx, int rowIdx, int colStartIdx, int afterHeaderVgap) {
		GridBagConstraints gbc = new GridBagConstraints();
		int gridx = HEADER_GRIDX;
		int gridy = rowIdx;
		JLabel rowHeader = new JLabel(SECTION_HEADERS[sectionIdx]);
		gbc = new GridBagConstraints();
		gbc.gridx = HEADER_GRIDX;
		gbc.gridy = gridy;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = HEADER_SPANX;
		mainPanel.add(rowHeader, gbc);
		vgap(mainPanel, colStartIdx, gridy + 1, afterHeaderVgap);
	}

	private void buildChannelSection(JPanel mainPanel, int sectionIdx, int rowIdx, int colStartIdx) {
		addSectionHeader(mainPanel, sectionIdx, rowIdx, colStartIdx, AFTER_SECTION_HEADER_VGAP);
		final int columns = 5;
		final int BODY_GRIDY = sectionIdx * HEADER_SPANX + 2;
		for (int i = 0; i < columns; ++i) {
			int x = colStartIdx + 2 * i;
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = x;
			gbc.gridy = BODY_GRIDY;
			String channelName = (i < 4) ?
				VgpCommon.CHANNEL_NAME[i] :
				I18n.getString("toolbar.vgp.channels.all");
			JLabel channel = new JLabel(channelName);
			mainPanel.add(channel, gbc);
			if (i + 1 < columns) {
				gbc = new GridBagConstraints();
				gbc.gridx = x + 1;
				// Horizontal gaps go on the header-gap row rather than the body row, so the even
				// columns 2, 4, 6, 8 are widened without sharing a cell with any label.
				gbc.gridy = BODY_GRIDY - 1;
				mainPanel.add(Spacing.hgap(COLUMN_HGAP), gbc);
			}
		}
	}

	private void buildCurrentVacuumSection(JPanel mainPanel, int sectionIdx, int rowIdx, int colStartIdx) {
		addSectionHeader(mainPanel, sectionIdx, rowIdx, colStartIdx, AFTER_SECTION_HEADER_VGAP);
		final int columns = 4;
		final int BODY_GRIDY = sectionIdx * HEADER_SPANX + 2;
		for (int i = 0; i < columns; ++i) {
			int x = colStartIdx + 2 * i;
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = x;
			gbc.gridy = BODY_GRIDY;
			vacuumValueLabel[i] = new JLabel();
			mainPanel.add(vacuumValueLabel[i], gbc);
		}
		GridBagConstraints gbc = new GridBagConstraints();
		// Column 1 + 1 + 6 = 8 sits just right of the last reading at column 7.
		gbc.gridx = 1 + colStartIdx + 6;
		gbc.gridy = BODY_GRIDY;
		vacuumValueUnitLabel.setFont(new JLabel().getFont().deriveFont(Font.BOLD));
		mainPanel.add(vacuumValueUnitLabel, gbc);
	}

	private void buildGripButtonSection(JPanel mainPanel, int sectionIdx, int rowIdx, int colStartIdx) {
		final int afterHeaderExtraVgap = 4;
		// The header gap here is 4 + 4 = 8 px, twice that of the other sections.
		addSectionHeader(mainPanel, sectionIdx, rowIdx, colStartIdx, AFTER_SECTION_HEADER_VGAP + afterHeaderExtraVgap);
		final int columns = 4;
		final int BODY_GRIDY = sectionIdx * HEADER_SPANX + 2;

		// Add a toggle button per channel

		for (int i = 0; i < columns; ++i) {
			int x = colStartIdx + 2 * i;
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = x;
			gbc.gridy = BODY_GRIDY;
			JButton gripToggleButton = createToggleGripButton(i);
			mainPanel.add(gripToggleButton, gbc);
			gripToggleButtons[i] = gripToggleButton;
			if (i + 1 == columns) {
				// Add extra horizontal gap to separate the group of toggle
				// buttons from the toggle-all pane

				gbc = new GridBagConstraints();
				gbc.gridx = x + 1;
				gbc.gridy = BODY_GRIDY;
				mainPanel.add(Spacing.hgap(HGAP_AFTER_TOGGLE_BUTTONS), gbc);
			}
		}

		JPanel all = buildGripAndReleaseAllPanel();
		final int columAllIdx = 4;
		// Column 1 + 8 = 9 lines the panel up under the all-channels label; the spacer at column 8
		// separates it from the fourth toggle.
		int x = colStartIdx + 8;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = BODY_GRIDY;
		// The negative top inset and the four-row height let the two stacked buttons rise above
		// the body row and extend below it, instead of forcing that row taller.
		int topOffset = -22;
		gbc.insets = new Insets(topOffset, 0, 0, 0);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridheight = HEADER_SPANX;
		mainPanel.add(all, gbc);
	}

	private JPanel buildGripAndReleaseAllPanel() {
		JPanel all = new JPanel(new GridBagLayout());
		int buttonSpacing = 10;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gripAllButton = createAllChannelsButton(true);
		all.add(gripAllButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		all.add(Spacing.vgap(buttonSpacing), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		releaseAllButton = createAllChannelsButton(false);
		all.add(releaseAllButton, gbc);

		all.validate();
		return all;
	}

	private void buildVacuumSliderSection(JPanel mainPanel, int sectionIdx, int rowIdx, int colStartIdx) {
		addSectionHeader(mainPanel, sectionIdx, rowIdx, colStartIdx, AFTER_SECTION_HEADER_VGAP);

		GridBagConstraints gbc = new GridBagConstraints();
		final int BODY_GRIDY = sectionIdx * HEADER_SPANX + 2;
		gbc.gridx = colStartIdx + 0;
		gbc.gridy = BODY_GRIDY;
		gbc.anchor = GridBagConstraints.WEST;
		// Spans ten columns starting at column 1, so the slider can extend past the narrower rows
		// above.
		gbc.gridwidth = 10;

		vacuumSliderElement = new VgpVacuumSlider(style, false,
			VgpVacuumSlider.ValueLabelPosition.AFTER_SLIDER, true);
		JPanel sliderPanel = vacuumSliderElement.getComponent();
		mainPanel.add(sliderPanel, gbc);
		Dimension sliderPanelSize = sliderPanel.getPreferredSize();
		// Only the width is forced, to 350 on e-Series or 290 otherwise; the measured height is
		// kept.
		if (sliderPanelSize != null) {
			sliderPanelSize.width = VACUUM_SLIDER_PREF_WIDTH;
			sliderPanel.setPreferredSize(sliderPanelSize);
		}
		targetVacuumValueLabel = vacuumSliderElement.getVacuumValueLabel();
		vacuumSlider = vacuumSliderElement.getVacuumSlider();
		// The initial value is set before the change listener is added, so building the UI sends
		// no vacuum command.
		vacuumSlider.setValue(20);
		// Every value change, including intermediate values while dragging, updates the target
		// label and re-grips the selected channels with the new value.
		vacuumSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int vacuumPct = vacuumSlider.getValue();
				VgpCommon.updateVacuumLabel(targetVacuumValueLabel, vacuumPct);
				JSlider source = (JSlider) e.getSource();
				updateActiveChannelsVacuum();
			}
		});
	}

	private void vgap(JPanel mainPanel, int x, int y, int vgap) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		mainPanel.add(Spacing.vgap(vgap), gbc);
	}

	private void addToggleButtonListeners() {
		// Add toggle button listeners

		for (int ch = 0; ch < 4; ++ch) {
			// Add item listener (regards selected vs deselected)

			ItemListener gripToggleButtonListener = createGripToggleListener(ch);
			gripToggleButtons[ch].addItemListener(gripToggleButtonListener);

			// Add mouse listener (toggles the button state)

			MouseAdapter gripToggleMouseAdaptor = createGripMouseAdaptor(ch);
			gripToggleButtons[ch].addMouseListener(gripToggleMouseAdaptor);
		}
	}

	private void addGripOrReleaseAllButtonListeners() {

		// Add grip button listener (for all channels)

		MouseListener gripButtonListener = createGripOrReleaseAllAdaptor(true);
		gripAllButton.addMouseListener(gripButtonListener);

		// Add release all button listener

		MouseListener releaseButtonListener = createGripOrReleaseAllAdaptor(false);
		releaseAllButton.addMouseListener(releaseButtonListener);
	}

	private void setEnableButtons(boolean enable) {
		for (int i = 0; i < 4; ++i) {
			gripToggleButtons[i].setEnabled(enable);
		}
		gripAllButton.setEnabled(enable);
		releaseAllButton.setEnabled(enable);
		// The slider element is enabled and disabled together with the buttons, so the target
		// cannot be changed while the device is unavailable.
		vacuumSliderElement.setEnabled(enable);
	}

	@Override
	public void openView() {
		open = true;

		// Refresh the tool checker, if one is available.

		ToolChecker tc = ToolChecker.getLatestOrConfig();
		if (tc != null) {
			toolChecker = tc;
		}
		// Shows the slider's current target in its label before the first poll.
		updateSlider();

		uiTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					boolean runningProgram = RobotStateWatcher.instance().isLoadedProgramRunning();
					liveUpdate(runningProgram);
				} catch (Exception e) {
					Log.severe("TimerTask: got exception: ", e);
				}

			}
		};
		// First run immediately, then every 200 ms until closeView.
		uiTimer.schedule(task, 0L, 200L);
	}

	@Override
	public void closeView() {
		// uiTimer exists only after openView, so closeView needs a prior openView.
		uiTimer.cancel();
		open = false;
	}

	private void updateSlider() {
		VgpCommon.updateVacuumLabel(targetVacuumValueLabel, vacuumSlider.getValue());
	}

	// Syncs the toggle buttons with the channels' release status, unless
	// a toggle button was pressed recently or no status is available.

	private void updateToggleButtonStatesFromChannelStates() {
		long now = System.currentTimeMillis();
		if (now < noButtonLiveUpdateUntilTime) {
			return;
		}
		VgpAllVariables allVars = vgpAllVariables;
		if (allVars == null) {
			return;
		}
		// The status array is read on the timer thread; the Swing task below uses this snapshot.
		final int[] releaseStatus = allVars.getReleaseStatus();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Checked again on the Swing thread because a user press may have set a new
				// deadline after this task was queued.
				if (System.currentTimeMillis() < noButtonLiveUpdateUntilTime) {
					return;
				}
				try {
					// The flag is reset in finally so a failure while decoding a status cannot
					// leave later user presses silenced.
					updatingToggleButtons = true;
					for (int i = 0; i < 4; ++i) {
						VgpReleaseStatus releaseStat = VgpReleaseStatus.valueOf(releaseStatus[i]);
						// Only NOT_RELEASED counts as gripping; any other status shows the button
						// deselected.
						boolean active = releaseStat == VgpReleaseStatus.NOT_RELEASED;
						gripToggleButtons[i].setSelected(active);
					}
				} finally {
					updatingToggleButtons = false;
				}
			}
		});
	}

	// Invoked every 200 ms from the timer thread. Reads the current vacuum
	// and channel states, then updates labels and buttons on the Swing thread.

	private void liveUpdate(boolean runningProgram) {
		int index = getToolIndex();
		ToolChecker tc = ToolChecker.getLatest();
		// With no checker the count is 0, which keeps available false.
		int toolCount = (tc == null) ? 0 : vgpCommonInstance.getVgpCount(tc);
		boolean available = false;
		// The device is read only when a checker exists, it is active and at least one VGP is
		// counted; otherwise the controls are disabled below.
		if (tc != null && ToolChecker.isLatestActive() && toolCount > 0) {
			try {
				vgpCommonInstance.updateCurrentVacuum(index, vacuumValueLabel);
				refreshGripperStatus(); // (populates vgpAllVariables; see below)
				updateToggleButtonStatesFromChannelStates(); // (by use of vgpAllVariables)
				available = true;
			} catch (VgpRpcException e) {
				// A failed read leaves available false, so the posted task below shows N/A and
				// disables the controls.
				ToolChecker.clearActive();
				DeviceUnavailableDialog.show();
			}
		}
		final boolean availableStatus = available;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A failed or skipped read shows N/A in every reading label.
				if (!availableStatus) {
					vgpCommonInstance.updateVacuumLabelNA(vacuumValueLabel);
				}
				vacuumValueUnitLabel.setEnabled(availableStatus);
				// Controls stay disabled while a loaded program is running, even when the device
				// answers.
				setEnableButtons(availableStatus && !runningProgram);
			}
		});
	}

	private synchronized void updateActiveChannelsVacuum() {
		// Called from the slider's change listener, so the slider and toggle states are read on
		// the Swing thread.
		int vacuumPct = vacuumSlider.getValue();
		BitSet gripChannels = new BitSet(4);
		for (int i = 0; i < 4; ++i) {
			gripChannels.set(i, gripToggleButtons[i].isSelected());
		}

		// Re-grip the selected channels with the new vacuum

		try {
			// With no toggle selected nothing is sent. For example, channels 0 and 2 selected with
			// the slider at 40 sends one startVacuum for {0, 2} at 40.
			if (!gripChannels.isEmpty()) {
				Log.info("Regripping " + gripChannels + ", vacuum=" + vacuumPct);
				VgpToolbarController.startVacuum(getToolIndex(),
					gripChannels, DO_NOT_REQUIRE_GRIP, vacuumPct);
			}
		} catch (VgpRpcException exc) {
			ToolChecker.clearActive();
			DeviceUnavailableDialog.show();
			Log.severe("Starting grip failed", exc);
		}
	}

	// Populates this.vgpAllVariables; sets it to null when reading fails

	private void refreshGripperStatus() throws VgpRpcException {
		try {
			vgpAllVariables = vgpCommonInstance.getStatusAllVariable(getToolIndex());
		} catch (VgpRpcException e) {
			// Nulling the field makes updateToggleButtonStatesFromChannelStates skip syncing
			// rather than use stale status; the exception still propagates to liveUpdate.
			vgpAllVariables = null;
			throw e;
		}
	}

	private void fillTitlePanel(JPanel panel) {
		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		titleLabel.setText(getTitle());
		// A 5 px strut sits above the bold title label.
		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}
	/*
	 * Get the selected Vgp index.
	 * If it is the default (-1) then we have Dual Vgp with an invalid selection
	 */
	private int getToolIndex() {
		int selectedIndexInvalid = -1;
		int toolIndex = VgpCommon.getInstance().getToolIndex(toolChecker, selectedIndexInvalid);
		// -1 is the invalid marker passed above. The dialog is shown and -1 is still returned to
		// the caller, which passes it on to its device calls.
		if (toolIndex == -1) {
			VgpDualVgpUnsupported.show();
		}
		return toolIndex;
	}

	@Override
	public void update() {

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
		// Two translated strings joined by a single space.
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.vgp");
	}

	@Override
	public ToolChecker getToolChecker() {
		return toolChecker;
	}

	@Override
	public boolean isOpen() {
		return open;
	}
}
