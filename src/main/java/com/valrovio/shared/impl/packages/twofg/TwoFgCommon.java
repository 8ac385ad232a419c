/*
 * Gathers static helpers for the 2FG screens. They map a stored selection to a tool index through
 * the tool checker, derive force limits from the cached gripper setup and clamp forces to them,
 * read status and finger widths over RPC, and convert millimetre values to the system length unit.
 * They also check widths against a range and load button and grip icons. The class keeps no state
 * beyond constants; cached limits and fingertip data come from the TwoFgGripperSetup singleton.
 */
package com.valrovio.shared.impl.packages.twofg;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgWidthData;
import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.awt.Image;

public class TwoFgCommon {

	public static final double TWOFG_NOT_AVAILABLE = -1;
	private static final int MIN_FORCE = 20;
	private static final String IMAGES_COMMON = "/images/commands/common/";
	
	
	
	
	/**
	 * Reads the selected index stored in the page's program model and maps it through the tool
	 * checker. Any NullPointerException along the way is logged, and tool index 0 is returned.
	 */
	public static int getToolIndex(IGuiCommon page) {
		ToolChecker tc = page.getToolChecker();
		try {
			ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
			int selectedIndex = tidata.get();
			return getToolIndex(tc,selectedIndex);
		} catch (NullPointerException e) {
			Log.severe(e);
			return 0;
		}
	}
	
	
	
	
	public static int getToolbarForceDefault() {
		return 50;
	}
	
	
	/**
	 * The lower bound is the fixed minimum and the upper bound is the maximum force cached for
	 * that tool index; element 0 of the array is the minimum and element 1 the maximum.
	 */
	public static int[] getForceLimits(int toolIndex) {
		int maxForce = TwoFgGripperSetup.getInstance().getCachedMaxForce(toolIndex);
		int[] limits = {MIN_FORCE,maxForce};
		return limits;
	}
	
	
	/**
	 * Rounds to the nearest whole newton before clamping, so 15.4 becomes 15 and is then raised to
	 * the 20 minimum; values above the cached maximum are cut down to it.
	 */
	public static double getForceValueClamped(double forceN, int toolIndex) {
		int[] limits = getForceLimits(toolIndex);
		double resultForce = (int)Math.round(forceN);
		if (resultForce < limits[0])
			resultForce = limits[0];
		if (resultForce > limits[1])
			resultForce = limits[1];
		
		return resultForce;
	}
	
	
	
	




	public static int getToolIndex(ToolChecker tc, int selectedIndex) {
		if(tc == null)
			return 0;
		return tc.getToolIndex(TwoFgProductResources.GRIPPER_TYPES,selectedIndex);
	}




	/**
	 * With more than one 2FG, the type matches the device in slot selectedIndex, or is null if
	 * that slot is empty. With exactly one, the result is TWOFG7. With none, or on a
	 * NullPointerException, the result is null.
	 */
	public static DeviceType getActiveDeviceType(ToolChecker tc, int selectedIndex) {
		try {
			int count = tc.twofg();
			
			if (count > 1) {
				DeviceInfo device = tc.getData().getDeviceAtSlot(selectedIndex);
				return (device == null ? null : device.getMatchingDeviceType());
			} else if (count == 1 && tc.twofg() > 0) {
				return TwoFgProductResources.TWOFG7;
			}
			return null;
		} catch (NullPointerException e) {
			Log.severe(e);
			return null;
		}
	}


	
	private static Integer getStatus(int index) {
		return TwoFgRpc.get().twofg_getStatus(index);
	}
	
	
	
	
	/**
	 * A null status from the RPC reaches the Integer constructor and yields a status marked not
	 * connected.
	 */
	public static TwoFgStatus getTwoFgStatus(int index) {
		return new TwoFgStatus(getStatus(index));
	}
	
	
	


	/**
	 * Throws TwoFgRpcException without calling the RPC whenever ToolChecker.isLatestActive() is
	 * false.
	 */
	public static TwoFgWidthData getCurrentWidths_mm(int index) throws TwoFgRpcException {
		if ( ToolChecker.isLatestActive() ) {
			return TwoFgRpc.get().twofg_getWidths(index);
		} else {
			throw new TwoFgRpcException();
		}
	}
	


	
	public static double getFingertipOffset_mm(int toolIndex) throws TwoFgRpcException {
		return TwoFgGripperSetup.getInstance().getFingertipDataCached(toolIndex).getBestFingertipOffset_mm();
	}
	
	
	
	
	public static String mmValueToRoundedToSystemUnitString(double mm, boolean addUnit) {
    	Unit u = Units.LENGTH.getDefault();
    	Measurement m = Measurement.from(Length.MILLIMETER,mm);
    	return addUnit?m.printableAs(u):m.formatAs(u);
    }

	
	
	
	/**
	 * Widens both limits by the tolerance before an inclusive check; for a range of 10 to 50,
	 * widths from 9.906 to 50.094 pass.
	 */
	public static boolean isInValidRange(double width_mm, double[] range) {
		final double RANGE_EPSILON = 0.094; // Tolerance around the range limits
		double min = range[0]-RANGE_EPSILON;
		double max = range[1]+RANGE_EPSILON;
		return min <= width_mm && width_mm <= max;
	}
	
	
	public static Image getOpenButtonImage(){
	    final String rgImageFolder = "/images/commands/rg/";	    
	    final String rgOpenIcon = rgImageFolder + "open_icon.png";
	    Image openImage = U.getImage(rgOpenIcon);
	    return openImage;
	}
	
	public static Image getCloseButtonImage(){
	    final String rgImageFolder = "/images/commands/rg/";
	    final String rgCloseIcon = rgImageFolder + "close_icon.png";
	    Image closeImage = U.getImage(rgCloseIcon);
	    return closeImage;
	}
	
	public static Image getSaveButtonImage(){
        final String rgImageFolder = "/images/commands/rg/";
        final String rgSaveIcon = rgImageFolder + "save_icon.png";
        Image saveImage = U.getImage(rgSaveIcon);
        return saveImage;
	}
	
	public static Image getImageTwoFgExtGripIdle() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "outer_grip_idle.png");
		return gripperImage;
	}
	
	public static Image getImageTwoFgExtGripActive() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "outer_grip_active.png");
		return gripperImage;
	}
	
	public static Image getImageTwoFgIntGripIdle() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "inner_grip_idle.png");
		return gripperImage;
	}
	
	public static Image getImageTwoFgIntGripActive() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "inner_grip_active.png");
		return gripperImage;
	}
	
}
