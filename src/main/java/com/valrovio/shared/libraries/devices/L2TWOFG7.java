/*
 * Tool whose static TCP z is worked out in millimetres from a finger height given by the shared
 * TwoFgGripperSetup, then converted to metres for the pose string. The setup reference is static
 * and refreshed by every constructor, so any instance able to call getTCPStatic has it set.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2TWOFG7 implements IPhysicalTool {

	private final int index;
	private static TwoFgGripperSetup twoFgGripperSetup;
	/**
	 * Millimetre base added to the finger offset; a mutable static shared by all instances.
	 */
	private static double twoFgFingerMountingBaseOffset = 99;

	public L2TWOFG7(final int index) {
		this.index = index;
		twoFgGripperSetup = TwoFgGripperSetup.getInstance();
	}

	/**
	 * Below 38 mm the offset is half the height, and from 38 up it is the height minus 19, so both
	 * give 19 at 38. Example: 30 gives 15, and 45 gives 26.
	 */
	private static double fingerTcpOffset(final double height) {
		if (height < 38.0) {
			return height - (height / 2);
		} else {
			return height - 19.0;
		}
	}

	private static double tcpZ_mm(final int index) {
		return twoFgFingerMountingBaseOffset + fingerTcpOffset(getFingerHeight(index));
	}

	private static double getFingerHeight(final int index) {
		/*
		 * Tries to get the height for the finger from the gripper setup. Falls back
		 * to 45mm if the query fails.
		 */

		double fingerHeight;
		try {
			fingerHeight = twoFgGripperSetup.getFingerHeight_mm(index);
		} catch (final TwoFgRpcException e) {
			Log.severe("Could not get finger height for gripper " + index + " will use default 45mm", e);
			// With this default, z = 99 + 26 = 125 mm.
			fingerHeight = 45;
		}
		return fingerHeight;
	}

	@Override
	public String getTCPStatic() {

		final double z = tcpZ_mm(index);
		// Example: 125 mm becomes 0.125 m.
		final double zMeter = Measurement.from(Length.MILLIMETER, z).getAs(Length.METER);
		return "p[0.0, 0.0, " + zMeter + ", 0.0, 0.0, 0.0]";
	}

	@Override
	public String getTCPDynamic() {
		return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	}

	@Override
	public double getMass() {
		return 1.14;
	}

	@Override
	public String getCOG() {
		return "p[0.000, 0.000, 0.052, 0.0, 0.0, 0.0]";
	}

	@Override
	public String getName() {
		return I18n.getString("devices.twofg7");
	}

	@Override
	public RtdeRegisters getRtdeUsage() {
		return new RtdeRegisters(4, 4, 2);
	}

}
