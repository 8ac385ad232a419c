/*
 * Static helpers shared by the gripper's GUI cards. They find the tool slot the current node
 * targets through the ToolChecker, decide whether a per-device card is shown, and read the live
 * status and center diameter over RPC. They also turn a center diameter into external and internal
 * grip diameters using the cached fingertip offset, format those for display, and load the images
 * the cards draw. Diameters move as millimetre doubles: TFG_NOT_AVAILABLE marks a missing reading,
 * and an empty array marks missing derived diameters, which the formatter turns into placeholder
 * text.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.tfg.TfgProductResources;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.TfgStatus;
import com.valrovio.shared.impl.packages.tfg.data.TfgToolCheckerException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.awt.Dimension;
import java.awt.Image;

public class TfgCommon {
	//--------------------------------------
	public static final Unit LENGTH_DEFAULT = Length.GROUP.getDefault();
	//--------------------------------------
	public static final DeviceType[] TFG_DEVICE_TYPES = TfgProductResources.GRIPPER_TYPES;
	//--------------------------------------
	public static final double TFG_NOT_AVAILABLE = -1;
	//--------------------------------------
	public static final String INFO_IMAGE_PATH = "/images/common/info.png";
	//--------------------------------------
	private static final String IMAGES_COMMON = "/images/commands/common/";
	//--------------------------------------
	public static int getToolIndex(IGuiCommon page) throws TfgToolCheckerException {
		// Resolves the slot for the page's node by mapping the index stored in the node's model
		// through the ToolChecker. Throws TfgToolCheckerException when there is no latest checker
		// or it is inactive, so callers can fall back to an unavailable state. A
		// NullPointerException inside is logged and yields slot 0.
		final ToolChecker tc = ToolChecker.getLatest();

		if (tc != null && ToolChecker.isLatestActive()) {
			try {
				// The stored index is the user's selection; the overload below maps it onto an
				// actual gripper slot.
				ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
				int selectedIndex = tidata.get();
				return getToolIndex(tc, selectedIndex);
			} catch (NullPointerException e) {
				// Should never happen, scream at dev for being stupid
				Log.severe(e);
				return 0;
			}
		} else {
			throw new TfgToolCheckerException();
		}
	}
	//--------------------------------------
	public static int getToolIndex(ToolChecker tc, int selectedIndex) {
		// Tolerance for errors
		if (tc == null) return 0;

		// Find a tool index
		return tc.getToolIndex(TFG_DEVICE_TYPES, selectedIndex);
	}
	//--------------------------------------
	public static boolean isCardNeeded(NodeView page, int toolIndex) {
		// A card shows only when at least one gripper exists, index 0 is not used while several
		// exist, and the checker maps toolIndex back to itself. Example: with two grippers and
		// toolIndex 0 the result is false; with one gripper and toolIndex 0 it goes on to the
		// mapping check. A null anywhere ends in the handler below and hides the card.
		try {
			ToolChecker tc = page.getToolChecker();
			int count = tc.getCountOf(TFG_DEVICE_TYPES);

			// More than one device available.
			if (count > 1) {
				// Hide card for the 0 index.
				if (toolIndex == 0) {
					return false;
				}
			}

			// No devices available.
			if (count <= 0) {
				return false;
			}

			// Hide card for non-selected devices.
			int deviceId = tc.getToolIndex(TFG_DEVICE_TYPES, toolIndex);
			// If the checker resolves toolIndex to some other slot, this card does not belong to a
			// selected gripper.
			if (toolIndex != deviceId) {
				return false;
			}

			// Check passed, show card.
			return true;
		} catch (NullPointerException e) {
			// Should never happen, scream at dev for being stupid
			Log.severe(e);
			return false;
		}
	}
	//--------------------------------------
	public static String getDeviceName(NodeView page, int toolIndex) {
		try {
			ToolChecker tc = page.getToolChecker();
			// A missing page, checker, data or device in this chain lands in the handler below,
			// which returns an empty name.
			DeviceInfo device = tc.getData().getDeviceAtSlot(toolIndex);
			return device.getDeviceName();
		} catch (NullPointerException e) {
			// Should never happen, scream at dev for being stupid
			Log.severe(e);
			return "";
		}
	}
	//--------------------------------------
	private static Integer getStatus(int index) {
		return TfgRpc.get().tfg_getStatus(index);
	}
	//--------------------------------------
	public static TfgStatus getTfgStatus(int index) {
		// Wraps the raw status integer from the RPC so callers can query its flags.
		return new TfgStatus(getStatus(index));
	}
	//--------------------------------------
	public static double getCurrentCenterDiameter_mm(int index) {
		// Only get diameter if the latest fw version is under control.
		if (ToolChecker.isLatestActive()) {
			// Null and negative readings both become TFG_NOT_AVAILABLE, leaving callers a single
			// sentinel to check.
			Double val = TfgRpc.get().tfg_getCenterDiameter(index);
			if (val == null || val < 0) {
				return TFG_NOT_AVAILABLE;
			} else {
				return val.doubleValue();
			}
		} else {
			return TFG_NOT_AVAILABLE;
		}
	}
	//--------------------------------------
	public static double getFingertipOffset_mm(int toolIndex) throws TfgRpcException {
		return Tfg15GripperSetup.getInstance().getFingertipDataCached(toolIndex).fingertipOffset_mm;
	}
	//--------------------------------------
	public static double[] getCurrentExtIntGripStringDiameters(int toolIndex) {
		// Combines the live center diameter with the fingertip offset; the result is empty when
		// either one is unavailable.
		final double diameter = getCurrentCenterDiameter_mm(toolIndex);
		return wrapExtIntGripDiameters(diameter, toolIndex);
	}
	//--------------------------------------
	public static double[] wrapExtIntGripDiameters(final double diameter, int toolIndex) {
		// External diameter is center minus twice the fingertip offset, and internal is center
		// plus twice it. Example: center 50 mm with offset 5 mm gives {40, 60}. A sentinel
		// diameter, or an RPC failure while reading the offset, returns an empty array.
		if (diameter != TFG_NOT_AVAILABLE) {
			try {
				final double fingertipOffset = getFingertipOffset_mm(toolIndex);
				final double externalGripDiameter = diameter - 2.0 * fingertipOffset;
				final double internalGripDiameter = diameter + 2.0 * fingertipOffset;
				double[] dias = new double[]{externalGripDiameter, internalGripDiameter};
				return dias;
			} catch (TfgRpcException e) {
			}
		}
		return new double[0];
	}
	//--------------------------------------
	private static String[] getDiametersAsString(double[] dias, boolean addUnitAbbrv) {
		// Reads exactly indices 0 (external) and 1 (internal) and converts each millimetre value
		// to LENGTH_DEFAULT, either with the unit abbreviation or as a bare number.
		String[] s = new String[2];
		for (int i = 0; i < 2; i++) {
			Measurement m = Measurement.from(Length.MILLIMETER, dias[i]);
			if (addUnitAbbrv) {
				s[i] = m.printableAs(LENGTH_DEFAULT);
			} else {
				s[i] = m.formatAs(LENGTH_DEFAULT);
			}
		}
		return s;
	}
    //--------------------------------------
	public static String[] getDiametersAsStringWithUnit(double[] dias) {
		// An empty array still yields two entries, so callers can index 0 or 1 without a length
		// check.
		if (dias.length == 0) {
			return new String[]{"N/A", "N/A"};
		} else {
			String[] diasStrings = getDiametersAsString(dias, true);
			return diasStrings;
		}
	}
    //--------------------------------------
	public static boolean isInValidRange(double diameter_mm, double[] range) {
		// Widens the inclusive interval range[0]..range[1] by 0.015 at each end so values on an
		// end point pass despite rounding. Example: range {10, 100} accepts 9.985 and 100.015 but
		// rejects 9.98.
		final double RANGE_EPSILON = 0.015; // range epsilon for end points

		double min = range[0] - RANGE_EPSILON;
		double max = range[1] + RANGE_EPSILON;
		return min <= diameter_mm && diameter_mm <=max;
	}
	//--------------------------------------
	public static Image getOpenButtonImage() {
		// Button icons are loaded afresh through U.getImage on every call; the diameter card uses
		// these three for its save, open and close buttons.
		Image openImage = U.getImage("/images/commands/rg/open_icon.png");
		return openImage;
	}
	//--------------------------------------
	public static Image getCloseButtonImage() {
		Image closeImage = U.getImage("/images/commands/rg/close_icon.png");
		return closeImage;
	}
	//--------------------------------------
	public static Image getSaveButtonImage() {
		Image saveImage = U.getImage("/images/commands/rg/save_icon.png");
		return saveImage;
	}
	//--------------------------------------
	public static Image getTfgExternalGripIcon() {
		return U.getImage("/images/toolbar/internal-diameter-idle-noframe-icon.png");
	}
	//--------------------------------------
	public static Image getTfgInternalGripIcon() {
		return U.getImage("/images/toolbar/outer-diameter-idle-noframe-icon.png");
	}
	//--------------------------------------
	public static Image getTfgGripperNormalImage() {
		Image gripperImage = U.getImage("/images/commands/tfg/3FG_main_pict_commands-scaled.png");
		return gripperImage;
	}
	//--------------------------------------
	public static Image getTfgExGripForceImage() {
		Image gripperImage = U.getImage("/images/commands/tfg/3FG_Ex_Grip_Force_Dect-scaled.png");
		return gripperImage;
	}
	//--------------------------------------
	public static Image getTfgInGripForceImage() {
		Image gripperImage = U.getImage("/images/commands/tfg/3FG_Int_Grip_Force_Dect-scaled.png");
		return gripperImage;
	}
	//--------------------------------------
	public static Dimension getDimension(Image image) {
		// With a null observer, AWT returns -1 for any dimension that is not known yet, so the
		// image should be fully loaded before this is called.
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}
	//--------------------------------------
	//----------------------------------------------------------------------
	public static Image getImageTfgExtGripIdle() {
		// Idle and active variants of the two grip toggles share IMAGES_COMMON as their base path.
		Image gripperImage = U.getImage(IMAGES_COMMON + "internal_diameter_idle.png");
		return gripperImage;
	}
	//----------------------------------------------------------------------
	public static Image getImageTfgExtGripActive() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "internal_diameter_active.png");
		return gripperImage;
	}
	//----------------------------------------------------------------------
	public static Image getImageTfgIntGripIdle() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "outer_diameter_idle.png");
		return gripperImage;
	}
	//----------------------------------------------------------------------
	public static Image getImageTfgIntGripActive() {
		Image gripperImage = U.getImage(IMAGES_COMMON + "outer_diameter_active.png");
		return gripperImage;
	}
	//----------------------------------------------------------------------
}
