/*
 * Builds and drives the screwdriver toolbar panel. buildUI lays out a header and a scroll pane
 * holding tool index, torque feedback, move, stop and reset-safety cards, and adds each card to
 * the update, live-update and enable lists. openView refreshes every card, then starts a timer
 * that runs liveUpdate every 200 ms until closeView cancels it. Each tick reads safety states,
 * program state and status bits on the timer thread, then posts button enabling and the
 * reset-safety card's visibility to the Swing thread.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.toolbar;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdMoveCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdResetSafetyCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdStopCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdTorqueFeedbackCard;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.DataModelImplementation;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.data.DataModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * View for {@link ScrewdriverToolbarService}
 *
 */
@SuppressWarnings("serial")
public class ScrewdriverToolbarView implements SwingToolbarContribution, IGuiCommon
{
	private ControllerProvider provider;

	private ApiProvider api;

	private Style style = Style.getDefault();

	/**
	 * Cards refreshed by update(), in the order buildContainer adds them.
	 */
	private LinkedList<IUpdatable> updateList = new LinkedList<IUpdatable>();

	/**
	 * Cards polled by liveUpdate on each timer tick.
	 */
	private LinkedList<ILiveUpdatable> liveUpdateList = new LinkedList<ILiveUpdatable>();

	/**
	 * Only the move and stop cards are added here, so setEnableButtons affects just those two.
	 */
	private LinkedList<IEnableDisable> enableList = new LinkedList<IEnableDisable>();

	/**
	 * volatile so a value written by openView or closeView is seen by other threads calling
	 * isOpen.
	 */
	private volatile boolean open;

	private ToolIndexData tidata;

	private JPanel view;

	/**
	 * Replaced in openView only when a non-null checker is found, so it stays null until then;
	 * liveUpdate catches the NullPointerException that a null checker causes.
	 */
	private ToolChecker toolChecker;

	private JButton stopButton;

	private SdResetSafetyCard srsc;

	/**
	 * A new Timer is made on every openView; closeView cancels it, which ends the live updates.
	 */
	Timer uiTimer;

	/**
	 * Instantiates a new view
	 *
	 * @param context The {@link ToolbarContext} for the {@link ScrewdriverToolbarService}
	 */
	public ScrewdriverToolbarView(ToolbarContext context)
	{
		// The toolbar has no program node, so a locally built model backs the API provider and the
		// tool index data.
		DataModel model = new DataModelImplementation();

		this.api = new ApiProvider(context.getAPIProvider(), model);
		provider = ControllerProvider.createFakeProvider(api);
		tidata = new ToolIndexData(model);
	}

	@Override
	public JPanel getView()
	{
		return view;
	}

	@Override
	public void buildUI(JPanel panel)
	{
		view = panel;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// With the service height of 600 and a 50 px header, the scroll pane gets 550 and the
		// content panel 550 - 60 = 490.
		int height = new ScrewdriverToolbarService().getHeight();
		int header_h = 50;

		int scrollpane_h = height - header_h;

		JPanel titlePanel = getStyle().createSection(BoxLayout.X_AXIS, 0.5f, 0.5f, 0, 0);
		titlePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, header_h));
		fillTitlePanel(titlePanel);
		panel.add(titlePanel);

		JScrollPane scrollpane = new JScrollPane();
		scrollpane.setMaximumSize(new Dimension(Integer.MAX_VALUE, scrollpane_h));
		panel.add(scrollpane);

		int content_h = scrollpane_h - 60;

		JPanel container = getStyle().createSection(BoxLayout.Y_AXIS, 0.0f,
				0.0f, getStyle().spacing_between_cards);

		container.setOpaque(true);
		container.setBackground(getStyle().background);
		// The width follows the scroll pane's preferred width at this moment, while the height is
		// fixed to content_h.
		container.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width, content_h));

		scrollpane.setViewportView(container);
		buildContainer(container);

		panel.revalidate();
		panel.repaint();
	}

	private void buildContainer(JPanel p)
	{
		ToolIndexCard tic = new ToolIndexCard(this);
		tic.setProductResources(new ScrewdriverProductResources());
		tic.getView().setBorder(null);
		Style.setDebugBorder(tic.getView());
		p.add(tic.getView());
		updateList.add(tic);

		SdTorqueFeedbackCard tfc = new SdTorqueFeedbackCard(this);
		tfc.getView().setBorder(null);
		Style.setDebugBorder(tfc.getView());
		p.add(tfc.getView());
		updateList.add(tfc);
		// The torque feedback card is refreshed on every tick but is never in enableList, so it is
		// never disabled.
		liveUpdateList.add(tfc);

		SdMoveCard mc = new SdMoveCard(this);
		p.add(mc.getView());
		updateList.add(mc);
		enableList.add(mc);
		// The move card is the only card in all three lists.
		liveUpdateList.add(mc);

		JPanel horizontalPanel = getStyle().createSection(BoxLayout.X_AXIS, 0.0f,
				0.0f, getStyle().spacing_between_cards);

		SdStopCard sc = new SdStopCard(this);
		sc.getView().setBorder(null);
		Style.setDebugBorder(sc.getView());
		Dimension cardDim = sc.getView().getPreferredSize();
		// *= on int fields truncates after multiplying, so a width of 301 becomes 150.
		cardDim.height *= 0.5;
		cardDim.width *= 0.5;
		sc.setPreferredSize(cardDim);
		horizontalPanel.add(sc.getView());
		updateList.add(sc);
		enableList.add(sc);

		srsc = new SdResetSafetyCard(this);
		srsc.getView().setBorder(null);
		Style.setDebugBorder(srsc.getView());
		cardDim = srsc.getView().getPreferredSize();
		cardDim.height *= 0.5;
		cardDim.width *= 0.5;
		srsc.setPreferredSize(cardDim);
		horizontalPanel.add(srsc.getView());
		// Kept in the srsc field because liveUpdate toggles its visibility; it is not in
		// enableList.
		updateList.add(srsc);

		p.add(horizontalPanel);
	}

	@Override
	public void openView()
	{
		open = true;

		// If no checker is available, the previous one is kept.
		ToolChecker tc = ToolChecker.getLatestOrConfig();
		if(tc != null)
		{
			toolChecker = tc;
		}

		// A full refresh runs before the first live tick.
		update();

		uiTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				liveUpdate();
			}
		};
		// The first tick runs at once and then every 200 ms on the Timer's own thread, which is
		// why liveUpdate posts UI changes through invokeLater.
		uiTimer.schedule(task, 0, 200);
	}

	@Override
	public void closeView()
	{
		uiTimer.cancel();
		open = false;
	}

	private boolean checkLatestToolCheckerActiveAndSetEnableButtons()
	{
		// Runs on the timer thread, so the disabling is posted to the Swing thread; returning
		// false makes liveUpdate skip the rest of the tick.
		if(!ToolChecker.isLatestActive())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setEnableButtons(false);
				}
			});

			return false;
		}

		return true;
	}

	@Override
	public void update()
	{
		for(IUpdatable updatable : updateList)
		{
			updatable.update();
		}
	}

	private void liveUpdate()
	{
		if(!checkLatestToolCheckerActiveAndSetEnableButtons())
		{
			return;
		}

		for(ILiveUpdatable liveUpdatable : liveUpdateList)
		{
			liveUpdatable.liveUpdate();
		}

		// Program state is read once here and captured for the Swing runnable below.
		PlayingProgram.query();
		final boolean runningProgram = PlayingProgram.isLoadedProgramRunning();
		// Indexed directly by tool index, so indices 0, 1 and 2 fit.
		boolean[] safetyAct = {false, false, false};
		int index = 0;
		try {
			index = getToolIndex();
			boolean safetyActive = ScrewdriverToolbarController.isSafetyActive(index);
			safetyAct[index] = safetyActive;
			if (toolChecker.screwdriver() > 1) {
				// With two screwdrivers on indices 1 and 2, 3 - index gives the other one: 1 maps
				// to 2 and 2 maps to 1.
				int otherIndex = 3 - index;
				boolean safetyOther = ScrewdriverToolbarController.isSafetyActive(otherIndex);
				safetyAct[otherIndex] = safetyOther;
			}
			// Example: safety on index 2 only gives selection false, and tidata is set to 2.
			// Safety on both indices or on neither leaves selection null, so the selection does
			// not change.
			if (index > 0) {
				// Switch the selection to the only screwdriver with an active safety
				Boolean selection = null;
				if (safetyAct[1]) {
					if (!safetyAct[2]) {
						selection = true;
					}
				} else if (safetyAct[2]) {
					selection = false;
				}
				final Boolean selectionCopy = selection;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (selectionCopy != null) {
							tidata.set(selectionCopy ? 1 : 2);
							update();
						}
					}
				});
			}
			// safety refers to the index read above. anySafety covers every slot, so a tripped
			// safety on the other screwdriver also disables the buttons.
			final boolean safety = safetyAct[index];
			final boolean anySafety = safetyAct[0] || safetyAct[1] || safetyAct[2];
			// -1 when the status call gets no reply.
			final int status = ScrewdriverToolbarController.getStatus(getToolIndex());
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					boolean isSDAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().screwdriver() > 0;

					// Any non-zero status starts as an error, so -1 (no reply) counts as one. A
					// positive status is an error only if bit 0x100, 0x200 or 0x8 is set. For
					// example, 0x208 is an error and 0x4 is not.
					boolean error = status != 0;
					if (status > 0)
					{
						boolean qcError = (status & 0x100) > 0;
						boolean powerError = (status & 0x200) > 0;
						boolean calibrationError = (status & 0x8) > 0;
						error = qcError || powerError || calibrationError;
					}

					// Buttons are enabled only when a screwdriver is reported, no program is
					// running, no safety is active on any index and there is no error.
					setEnableButtons(isSDAvailable && !runningProgram && !anySafety && !error);
					// The reset-safety card shows only for a safety on the current index when
					// there is no status error.
					srsc.setVisible(safety && !error);
				}
			});
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the block is passed to Common.log, and the tick
			// ends with the buttons left as they were.
			Common.log(e);
		}
	}

	/**
	 * Enable/disable all buttons
	 *
	 * @param enable true to enable the buttons, false to disable them
	 */
	private void setEnableButtons(boolean enable)
	{
		for(IEnableDisable item : enableList)
		{
			item.setEnabled(enable);
		}
	}

	/**
	 * Set panel containing title
	 *
	 * @param panel the panel containing the title
	 */
	private void fillTitlePanel(JPanel panel)
	{
		JLabel titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, getStyle().toolbar_header_fontsize));
		titleLabel.setText(getTitle());
		panel.add(Box.createVerticalStrut(5));
		panel.add(titleLabel);
	}

	MouseAdapter stopAdapter = new MouseAdapter()
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(stopButton.isEnabled())
			{
				ScrewdriverToolbarController.stop(getToolIndex());
			}
		}
	};

	private int getSelectedIndex()
	{
		return tidata.get();
	}

	private int getToolIndex()
	{
		// Maps the selected position stored in tidata to a tool index, using the tool checker and
		// the screwdriver device types.
		return getToolChecker().getToolIndex(ScrewdriverProductResources.DEVICE_TYPES, getSelectedIndex());
	}

	@Override
	public ControllerProvider getProvider()
	{
		return provider;
	}

	@Override
	public ApiProvider getApi()
	{
		return api;
	}

	@Override
	public Style getStyle()
	{
		return style;
	}

	@Override
	public String getTitle()
	{
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.screwdriver");
	}

	@Override
	public ToolChecker getToolChecker()
	{
		return toolChecker;
	}

	@Override
	public boolean isOpen()
	{
		return open;
	}
}
