package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperGripControlCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperStatusCard;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Shared view for gripper commands. A live timer keeps every card in enableList enabled only while
 * a gripper can be operated.
 */
public abstract class MagneticGripperBaseView extends NodeView
{

	/**
	 * The Magnetic Gripper Command Type used in this view.
	 */
	protected final MagneticGripperCommon.MGCommandType commandType;

	/** A timer used to update widgets live */
	private Timer liveUpdateTimer;

	/**
	 * The status card top of views.
	 */
	protected final MagneticGripperStatusCard statusCard;

	/**
	 * The grip control card shown in the views.
	 */
	protected final MagneticGripperGripControlCard gripControlCard;

	/** List of cards that are enabled/disabled together */
	protected LinkedList<IEnableDisable> enableList = new LinkedList<IEnableDisable>();

	public MagneticGripperBaseView(ViewAPIProvider apiprov, MagneticGripperCommon.MGCommandType commandType)
	{
		super(new ApiProvider(apiprov));

		// Remember command type
		this.commandType = commandType;

		// Top cards
		gripControlCard = new MagneticGripperGripControlCard(this, commandType);
		statusCard = new MagneticGripperStatusCard(this, commandType);

		// Enablement
		enableList.add(gripControlCard);
		enableList.add(statusCard);

	}

	@Override
	public void openView()
	{
		super.openView();

		// Create timer to do live update
		liveUpdateTimer = new Timer();
		// First run after 200 ms, then every 200 ms on the Timer thread, not the Swing thread.
		// Widget enablement therefore goes through setEnabled.
		liveUpdateTimer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				// tc may be unusable when inactive. It is only dereferenced inside the active
				// branch.
				ToolChecker tc = ToolChecker.getLatest();
				// Only do anything if the tool checker is active
				if (ToolChecker.isLatestActive())
				{
					// The live update can happen if a mg is present and no program is running,
					// or in screenshot mode.
					boolean enable = (tc.mg() > 0 && !RobotStateWatcher.instance().isLoadedProgramRunning()) || Common.screenshot();

					// Enable/disable
					setEnabled(enable);

					// Update cards
					gripControlCard.update();
					statusCard.update();
				}
				else
				{
					// Disable as the tool checker isn't active
					setEnabled(false);
				}
			}
		}, 200, 200);

	}

	@Override
	public void closeView()
	{
		// Expects openView to have run first, because liveUpdateTimer is null until then.
		liveUpdateTimer.cancel();
		super.closeView();
	}

	/**
	 * Called from the timer thread, so the loop is handed to the Swing event thread. Cards added
	 * to enableList in buildGui are included.
	 */
	void setEnabled(final boolean enable)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (IEnableDisable enableItem : enableList)
				{
					enableItem.setEnabled(enable);
				}
			}
		});
	}

}
