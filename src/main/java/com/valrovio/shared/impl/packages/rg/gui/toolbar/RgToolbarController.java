/*
 * Static helpers that drive an RG gripper through RgRpc calls and turn its replies into values for
 * the toolbar. Width reads turn a null or sentinel reply into RG_NOT_AVAILABLE, and offset reads
 * catch NullPointerException to return null, 0.0 or -1. Move requests first clamp the target width
 * to a range built from the fingertip offset and the active device's maximum width. A static
 * power-cycle flag is raised by powerCycle, cleared by a background task after a delay, and read
 * through isPowerCycle.
 */
package com.valrovio.shared.impl.packages.rg.gui.toolbar;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.popup.ConnectionUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.PowerCycleWarningDialog;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.cards.RgCommon;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ToolbarController;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

public class RgToolbarController extends ToolbarController {

	/**
	 * Sentinel returned by the width getters when there is no reading; a raw RPC reply equal to it
	 * is passed through unchanged.
	 */
	public static final double RG_NOT_AVAILABLE = -999;

	private static final int POWER_CYCLE_TIMEOUT = 3000;
	/**
	 * Shared by powerCycle, its background task and isPowerCycle.
	 */
	private static boolean isPowerCycle = false;

	public static Double getOffsetMm(int tool) {

		try {
			return new RgRpc().rg_getFingertipOffset(tool);
		}
		catch (NullPointerException e) {
			return null;
		}

	}

	public static double getOffset_mm(int tool) {

		try {
			// Unboxing a null from getOffsetMm throws here, so a missing offset shows the dialog
			// and yields 0.0.
			return getOffsetMm(tool);
		}
		catch (NullPointerException e) {
			DeviceUnavailableDialog.show();

			return 0.0;
		}
	}

	public static Double getOffsetSi(int tool) {

		try {
			return Length.MILLIMETER.fromUnitToSi(getOffsetMm(tool));
		}
		catch (NullPointerException e) {
			return null;
		}
	}

	public static int setOffsetSI(int tool, double offset_mm) {

		try {
			return new RgRpc().rg_setFingertipOffset(tool, Length.MILLIMETER.fromSiToUnit(offset_mm));
		}
		catch (NullPointerException e) {
			return -1;
		}
	}

	public static double getWidthSi(int tool) {

		Double val = new RgRpc().rg_getWidth(tool);

		if (val == null) {
			return RG_NOT_AVAILABLE;
		}

		// The sentinel is checked before rounding and conversion so it is returned as is, not
		// scaled.
		if (val == RG_NOT_AVAILABLE) {
			return RG_NOT_AVAILABLE;
		}

		// Rounding happens in millimetres, before conversion to metres.
		val = U.round(val, 1); // round to 1 decimal
		val = Length.MILLIMETER.fromUnitToSi(val); // mm -> m

		return val;
	}

	public static double getWidth(int tool) {

		if (!ToolChecker.isLatestActive()) {

			return RG_NOT_AVAILABLE;
		}

		Double val = new RgRpc().rg_getWidth(tool);

		if (val == null) {
			return RG_NOT_AVAILABLE;
		}

		if (val == RG_NOT_AVAILABLE) {
			return RG_NOT_AVAILABLE;
		}

		// Unlike getWidthSi, this converts to the default length unit first and rounds afterwards.
		val = Measurement.from(Length.MILLIMETER, val).getAs(Units.LENGTH.getDefault());
		val = U.round(val, 1); // round to 1 decimal

		return val;
	}

	public static double getWidthValueClamped(double width_mm, int tool) {

		if (!ToolChecker.isLatestActive()) {
			ConnectionUnavailableDialog.show();

			return -1;
		}

		ToolChecker tc = ToolChecker.getLatest();
		RgCommon.RgDevice active = RgCommon.getActiveDeviceType(tc, tool);

		if (active == null) {
			DeviceUnavailableDialog.show();

			return -1;
		}

		// Twice the fingertip offset sets both ends, e.g. offset 5 mm and widthMax 110 give the
		// range -10 to 100.
		double minwidth_mm = -2 * getOffset_mm(tool);
		double maxwidth_mm = active.getWidthMax() + minwidth_mm;

		if (width_mm > maxwidth_mm) {
			width_mm = maxwidth_mm;
		}
		else if (width_mm < minwidth_mm) {
			width_mm = minwidth_mm;
		}

		// The floor runs after clamping, so with the range above a request of 0 becomes -10 and
		// then 0.
		if (width_mm < 0) {
			width_mm = 0;
		}

		return width_mm;
	}

	public static int openGripper(int tool, double force) {

		// 10000 is above any range, so it clamps to the maximum width.
		return moveGripper(tool, force, 10000);
	}

	public static int closeGripper(int tool, double force) {

		return moveGripper(tool, force, 0);
	}

	public static int moveGripper(int tool, double force, double width_mm) {

		width_mm = getWidthValueClamped(width_mm, tool);

		Integer val = new RgRpc().rg_grip(tool, width_mm, force);

		// Null or negative grip replies both count as device unavailable.
		if (val == null || val.intValue() < 0) {
			DeviceUnavailableDialog.show();

			return -1;
		}

		return val.intValue();
	}

	public static int stopGripper(int tool) {

		Integer val = new RgRpc().rg_stop(tool);

		if (val == null) {
			return -1;
		}

		return val.intValue();
	}

	/** Shows a pop-up to alert the user upon power cycling when attached */
	public static void powerCycleWithWarning(final int tool) {

		ToolChecker tc = ToolChecker.getLatest();

		if (tc != null) {
			boolean dual = tc.dualQc();
			boolean doesWorkpieceRiskBeingDropped = (tc.vg() > 0);

			// Only the combination of tc.dualQc() and a positive tc.vg() shows the warning instead
			// of cycling at once.
			if (dual && doesWorkpieceRiskBeingDropped) {
				PowerCycleWarningDialog.show();
			}
			else {
				powerCycle();
			}
		}
		// No connection to the tool.
		else {
			ConnectionUnavailableDialog.show();
		}
	}

	public static int powerCycle() {

		try {
			isPowerCycle = true;

			// Keeps isPowerCycle true for POWER_CYCLE_TIMEOUT after the request, without blocking
			// the caller.
			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					U.sleep(POWER_CYCLE_TIMEOUT);
					isPowerCycle = false;
				}
			};

			Async.run(runnable);

			return Communicate.getHwConnection().powerCycle();
		}
		catch (NullPointerException e) {
			// Clears the flag at once when the hardware call throws; the background task still
			// runs and clears it again later.
			isPowerCycle = false;
			Log.warning(e);

			return 0;
		}
	}

	/** Indicates whether the gripper is in the process of power cycling */
	public static boolean isPowerCycle() {

		return isPowerCycle;
	}
}
