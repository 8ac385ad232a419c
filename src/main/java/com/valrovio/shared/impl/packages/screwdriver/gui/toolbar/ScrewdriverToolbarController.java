package com.valrovio.shared.impl.packages.screwdriver.gui.toolbar;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.popup.ConnectionUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.PowerCycleWarningDialog;
import com.valrovio.shared.impl.packages.screwdriver.functions.ScrewdriverRpc;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ToolbarController;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Length;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Torque;

/**
 * Controller for {@link ScrewdriverToolbarView}
 *
 */
public class ScrewdriverToolbarController extends ToolbarController
{
	/**
	 * Sentinel that the getters return when the tool is inactive or the RPC gives null or this
	 * same value. Callers must compare against it before using a reading.
	 */
	private static final double NOT_AVAILABLE = -999.0;
	private static final int POWER_CYCLE_TIMEOUT = 3000;
	/**
	 * Static, so it is shared by every toolbar view. It is true from the start of powerCycle until
	 * POWER_CYCLE_TIMEOUT ms later.
	 */
	private static boolean isPowerCycle = false;
	private static ScrewdriverRpc rpc = new ScrewdriverRpc();

	/**
	 * Get position of the screwdriver in meters
	 *
	 * @param index index of the screwdriver
	 * @return double value of SI position of the screwdriver, NOT_AVAILABLE when not available
     */
	public static double getPos_SI(int index)
	{
		if(ToolChecker.isLatestActive())
		{
			Double val = rpc.sd_get_pos_mm(index);

			// The null check must come first, because the comparison with NOT_AVAILABLE unboxes
			// val.
			if(val != null && val != NOT_AVAILABLE)
			{
				val = Conversion.toSI(val, Length.mm.ratio());
			}
			else
			{
				return NOT_AVAILABLE;
			}

			return val;
		}
		else
		{
			return NOT_AVAILABLE;
		}
	}

	/**
	 * Get achieved torque
	 *
	 * @param index index of the screwdriver
	 * @return double value of the achieved torque, NOT_AVAILABLE when not available
	 */
	public static double getAchievedTorque_SI(int index)
	{
		if(ToolChecker.isLatestActive())
		{
			Double val = rpc.sd_get_achieved_torque_Nm(index);

			if(val != null && val != NOT_AVAILABLE)
			{
				val = Conversion.toSI(val, Torque.nm.ratio());
			}
			else
			{
				return NOT_AVAILABLE;
			}

			return val;
		}
		else
		{
			return NOT_AVAILABLE;
		}
	}

	/**
	 * Get current torque
	 *
	 * @param index index of the screwdriver
	 * @return double value of the current torque, NOT_AVAILABLE when not available
	 */
	public static double getCurrentTorque_SI(int index)
	{
		if(ToolChecker.isLatestActive())
		{
			Double val = rpc.sd_get_current_torque_Nm(index);

			if(val != null && val != NOT_AVAILABLE)
			{
				val = Conversion.toSI(val, Torque.nm.ratio());
			}
			else
			{
				return NOT_AVAILABLE;
			}

			return val;
		}
		else
		{
			return NOT_AVAILABLE;
		}
	}

	/**
	 * Move the tool to the specified position
	 *
	 * @param index  index of the screwdriver
	 * @param pos_mm target position in millimeters
	 * @return  result of the RPC call, -1 if the device is unavailable
	 */
	public static int move(int index, int pos_mm)
	{
		// 'Stop' the movement to stop any movement already in progress
		stop(index);

		// The RPC takes the position before the index, which is the reverse of this method's
		// parameters.
		Integer val = rpc.sd_move(pos_mm, index);

		// No reply or any negative result is shown to the user as an unavailable device, and the
		// caller gets -1.
		if(val == null || val < 0)
		{
			DeviceUnavailableDialog.show();

			return -1;
		}

		return val;
	}

	/**
	 * Stop movement
	 *
	 * @return  result of the RPC call, -1 if no response
	 */
	public static int stop(int index)
	{
		Integer ret = rpc.sd_stop(index);
		return ret != null ? ret : -1;
	}

	public static boolean isSafetyActive(int index)
	{
		Boolean ret = rpc.sd_get_shank_safety_activated(index);
		// No reply is read as safety not active.
		return ret != null ? ret : false;
	}

	public static void powerCycleWithWarning(int index)
	{
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null)
		{
			final boolean dual = tc.dualQc();
			final boolean vg = tc.vg() > 0;
			// Only a vacuum gripper counts as a risk of dropping the workpiece.
			final boolean doesWorkpieceRiskBeingDropped = vg;

			// With a dual quick changer and a vacuum gripper, only the warning is shown and no
			// power cycle starts here.
			if (dual && doesWorkpieceRiskBeingDropped)
			{
				PowerCycleWarningDialog.show();
			}
			else
			{
				powerCycle();
			}
		}
		else
		{
			ConnectionUnavailableDialog.show();
		}
	}

	/**
	 * Power cycle the controller
	 * @return result of the power cycle, 0 if there is no connection
	 */
	public static int powerCycle()
	{
		try
		{
			// Set before the timer thread and the hardware call start, so isPowerCycle reads true
			// throughout the call.
			isPowerCycle = true;
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					// The flag clears after a fixed 3000 ms, whether or not the power cycle has
					// finished.
					U.sleep(POWER_CYCLE_TIMEOUT);
					isPowerCycle = false;
				}
			};

			Async.run(runnable);

			return Communicate.getHwConnection().powerCycle();
		}
		catch(NullPointerException e)
		{
			isPowerCycle = false;

			Common.log(e);

			return 0;
		}
	}

	public static boolean isPowerCycle()
	{
		return isPowerCycle;
	}

	/***
	 * Get status of the screwdriver
	 *
	 * @return status bits of the screwdriver, -1 if no response
	 */
	public static int getStatus(int index)
	{
		Integer ret = rpc.sd_get_status(index);
		// Returns -1 on no reply. Any other value is the status bit set.
		return ret != null ? ret : -1;
	}
}
