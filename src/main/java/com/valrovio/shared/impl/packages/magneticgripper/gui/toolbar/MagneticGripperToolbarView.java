package com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperGripControlCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperStatusCard;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.DataModelImplementation;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.data.DataModel;

import java.awt.Dimension;
import java.awt.Font;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Builds the magnetic gripper toolbar panel and keeps it current while it is open. buildUI places
 * a header and three cards (tool index, status, grip control) and sorts them into lists for
 * updating, live updating and enabling. openView refreshes every card once, then starts a timer
 * that polls about every 200 ms on a background thread. Each poll live-updates the cards and
 * enables the controls only when the latest tool checker is active, reports an MG10 and no program
 * or calibration is running. closeView stops the timer.
 */
public class MagneticGripperToolbarView implements SwingToolbarContribution, IGuiCommon {

	/**
	 * Built from a fake controller provider, because the toolbar has no real program node behind
	 * it.
	 */
	private ControllerProvider provider;
	private ApiProvider api;

	private Style style = Style.getDefault_toolbar();

    /** interfaces */
    private LinkedList<IUpdatable> updateList = new LinkedList<IUpdatable>();
    private LinkedList<ILiveUpdatable> liveUpdateList = new LinkedList<ILiveUpdatable>();
    private LinkedList<IEnableDisable> enableList = new LinkedList<IEnableDisable>();
	
    /**
     * Volatile because the Swing side writes it and other threads may read it through isOpen.
     */
    private volatile boolean open;
    private ToolChecker toolChecker;
    private ToolIndexData tidata;

    private JPanel view;

	/**
	 * A new Timer is created on every openView and is cancelled by closeView.
	 */
	Timer uiTimer;
	@Override
	public JPanel getView() {
		return this.view;
	}

	public MagneticGripperToolbarView(ToolbarContext context) {
        // A local data model takes the place of a program node's model, so the cards have
        // somewhere to store their settings.
        DataModel model = new DataModelImplementation();
        this.api = new ApiProvider(context.getAPIProvider(), model);
        this.provider = ControllerProvider.createFakeProvider(api);
        // Reads the selected tool index from the same local model the cards write to.
        this.tidata = new ToolIndexData(model);
	}

	@Override
	public void buildUI(JPanel panel)  {
		view = panel;
		panel.setLayout(new VerticalFlowLayout(0f,0f, style.zeroDim));

		// **** Header ******************************************************************************
		JPanel titlePanel = style.createSection(1, 0.5f, 0, 0,0);
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		// **** Content ******************************************************************************
		int availableHeight = (style.getCardSize(2, 4)).height + 60;
		
		// The content area is 60 taller than a card size of 2 by 4, but never taller than
		// large_panel.height.
		int content_h = Math.min(availableHeight, style.large_panel.height);
		JPanel container = style.createSection(1, 0.5f, 0, style.spacing_between_cards);
		container.setOpaque(true);
		container.setBackground(style.background);
		container.setPreferredSize(new Dimension(style.large_panel.width, content_h));

		buildContainer(container);
		panel.add(container);
		panel.revalidate();
		panel.repaint();
	}


	private void buildContainer(JPanel container) {
		ToolIndexCard tic = new ToolIndexCard(this);
		tic = tic.setProductResources(new MgProductResources());
		Style.setDebugBorder(tic.getView());
		JPanel dummyPanel = new JPanel();
		// The tool index card is wrapped in a plain JPanel before being added, rather than added
		// to the container directly.
		dummyPanel.add(tic.getView());
		container.add(dummyPanel);
		updateList.add(tic);
		
		
		MagneticGripperStatusCard statusCard = new MagneticGripperStatusCard(this, MagneticGripperCommon.MGCommandType.GRIP);
		container.add(statusCard.getView());
		updateList.add(statusCard);
		// The status card is refreshed both on open and on every timer tick.
		liveUpdateList.add(statusCard);
		
		MagneticGripperGripControlCard controlCard = new MagneticGripperGripControlCard(this, MagneticGripperCommon.MGCommandType.GRIP);
		container.add(controlCard.getView());
		updateList.add(controlCard);
		liveUpdateList.add(controlCard);
		// Only the control card is in enableList, so it alone is switched by setEnableButtons.
		enableList.add(controlCard);
	}

	@Override
	public void openView() {
		open = true;
		// If no checker is available, the one from the previous open is kept.
		ToolChecker latestChecker = ToolChecker.getLatestOrConfig();
		if (latestChecker!=null) toolChecker=latestChecker;
		// Cards get one full update before live polling starts.
		update();

		uiTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				liveUpdate();
			}
		};
		// The first run is immediate and later runs come every 200 ms, all on the timer's own
		// thread rather than the Swing thread.
		uiTimer.schedule(task, 0, 200);
	}

	@Override
	public void closeView() {
		uiTimer.cancel();
		open = false;
	}

	@Override
	public void update() {

		// call update to updatable list
		for (IUpdatable updatable : updateList) {
			updatable.update();
		}

	}

	private void liveUpdate() {
		// Fetched before the active check and dereferenced only when isLatestActive is true.
		ToolChecker latestChecker = ToolChecker.getLatest();

		if (ToolChecker.isLatestActive()) {
			for (ILiveUpdatable liveUpdatable : liveUpdateList) {
				liveUpdatable.liveUpdate();
			}
			// For example, with mg10() returning 1, no program loaded and running and every
			// progress reading at 0 or 100, the controls are enabled. Any single failing condition
			// disables them.
			boolean enable = latestChecker.mg10()>0 && 
					 !RobotStateWatcher.instance().isLoadedProgramRunning() &&
					 !MagneticGripperToolbarController.calibrationInProgress();
			setEnableButtons(enable);
		} else {
			setEnableButtons(false);
		}
	}


	private void setEnableButtons(boolean enable) {
		// Called from the timer thread, so the Swing changes are queued onto the event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (IEnableDisable enableItem : enableList) {
					enableItem.setEnabled(enable);
				}
			}
		});
	}

	private void fillTitlePanel(JPanel panel) {
		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
		titleLabel.setText(this.getTitle());
		panel.setPreferredSize(new Dimension(style.large_panel.width, style.header_size.height));
		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}

	private int getSelectedIndex() {
		return tidata.get();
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
		return this.style;
	}

	@Override
	public String getTitle() {
		// Joins two translated strings with a space.
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.mg10");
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
