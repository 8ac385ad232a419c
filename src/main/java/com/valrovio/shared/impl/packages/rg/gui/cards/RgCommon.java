/*
 * Maps detected gripper hardware to one of three RgDevice entries, each tying a DeviceType to its
 * force and width data elements, and answers GUI questions about limits, counts, tool index and
 * status. The page-based overloads read the selected tool index from the page model through
 * ToolIndexData, then pass it with the page's ToolChecker to the ToolChecker-based overloads.
 * Lookups fall back to a default entry when the device or type is null or unmatched: RG2 for
 * device and force lookups, RG2FT for the maximum width. Status is fetched per tool index through
 * a new RgRpc on every call.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg.data.RgData;
import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.packages.DeviceType;

public class RgCommon {

	public static enum RgDevice {
		/**
		 * RG2FT reuses the RG2 force element but has its own width element, so its force limits
		 * and default equal RG2's.
		 */
		RG2FT(Rg2ftProductResources.RG2FT, RgData.FORCE_RG2, RgData.WIDTH_RG2FT),
		RG2(RgProductResources.RG2, RgData.FORCE_RG2, RgData.WIDTH_RG2),
		RG6(RgProductResources.RG6, RgData.FORCE_RG6, RgData.WIDTH_RG6);
		
		final DeviceType type;
		final DataElement<Double> force;
		final DataElement<Double> width;
		
		private RgDevice(DeviceType type, DataElement<Double> force, DataElement<Double> width) {
			this.type = type;
			this.force = force;
			this.width = width;
		}
		
		/**
		 * Limits are truncated toward zero by intValue, e.g. a max of 40.9 gives 40; the array is
		 * {min, max}.
		 */
		public int[] getForceLimits() {
			return new int[]{force.getMin().intValue(), force.getMax().intValue()};
		}
		
		/**
		 * The SI values are converted to the default force unit first and only then truncated to
		 * int.
		 */
		public int[] getForceLimitsInUnit() {
			int min = (int) Units.FORCE.getDefault().fromSiToUnit(force.getMin().doubleValue());
			int max = (int) Units.FORCE.getDefault().fromSiToUnit(force.getMax().doubleValue());
			return new int[] {min, max};
		}
		
		public double getForceDefault() {
			return force.getDefault().doubleValue();
		}
		
		public double getWidthMax() {
			return width.getMax().doubleValue();
		}
		
		public double getWidthDefault() {
			return width.getDefault().doubleValue();
		}
		
		public DeviceType getDeviceType() {
			return type;
		}
	}
	
	
	/**
	 * Used as the type filter when counting connected grippers or translating the selected index
	 * into a gripper tool index.
	 */
	public final static DeviceType[] RG_ALL_DEVICE_TYPES = new DeviceType[] {
		RgDevice.RG2FT.getDeviceType(),
		RgDevice.RG2.getDeviceType(),
		RgDevice.RG6.getDeviceType()
	};
	
	public static RgDevice getRgDeviceFromDeviceInfo(DeviceInfo device) {
		return getRgDeviceFromDeviceInfo(device, RgDevice.RG2);
	}
	
	/**
	 * A null device returns def without consulting any type.
	 */
	public static RgDevice getRgDeviceFromDeviceInfo(DeviceInfo device, RgDevice def) {
		if (device != null) {
			return getRgDeviceFromDeviceType(device.getMatchingDeviceType(), def);
		}
		return def;
	}
	
	public static RgDevice getRgDeviceFromDeviceType(DeviceType type) {
		return getRgDeviceFromDeviceType(type, RgDevice.RG2);
	}
	
	/**
	 * Scans in declaration order and returns the first entry whose type equals the given one; a
	 * null or unmatched type returns def.
	 */
	public static RgDevice getRgDeviceFromDeviceType(DeviceType type, RgDevice def) {
		if (type != null) {
			for (RgDevice rgDevice : RgDevice.values()) {
				if (rgDevice.getDeviceType().equals(type)) {
					return rgDevice;
				}
			} 
		}
		return def;
	}
	
	/**
	 * Returns null if anything along the page, model or index chain throws NullPointerException,
	 * which is swallowed silently, or if the index data throws IllegalStateException, which is
	 * logged.
	 */
	public static RgDevice getActiveDeviceType(IGuiCommon page) {
		ToolChecker tc = page.getToolChecker();
		try {
			ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
			int selectedIndex = tidata.get();
			return getActiveDeviceType(tc, selectedIndex);
		} catch (NullPointerException npe) {
		} catch (IllegalStateException ise) {Log.severe(ise);}
		
		return null;
	}
	
	public static RgDevice getActiveDeviceType(ToolChecker tc, int selectedIndex) {
		try {
			int count = RgCommon.getAllRgCount(tc);
			// With several grippers the selected slot decides; with exactly one, the first nonzero
			// per-type count wins, checked as RG2FT, RG2, RG6; with none the result is null.
			if (count > 1) {
				DeviceInfo device = tc.getData().getDeviceAtSlot(selectedIndex);
				// A slot holding no recognised gripper resolves to RG2.
				return getRgDeviceFromDeviceInfo(device, RgDevice.RG2);
			} else if (count == 1) {
				if (RgCommon.getRg2ftCount(tc) > 0)
					return RgDevice.RG2FT;
				if (RgCommon.getRg2Count(tc) > 0)
					return RgDevice.RG2;
				if (RgCommon.getRg6Count(tc) > 0)
					return RgDevice.RG6;
			}
			return null;
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	
	/**
	 * Any NullPointerException in the page, model or index chain is logged and yields tool index
	 * 0.
	 */
	public static int getToolIndex(IGuiCommon page) {
		ToolChecker tc = page.getToolChecker();
		try {
			ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
			int selectedIndex = tidata.get();
			return getToolIndex(tc, selectedIndex);
		} catch (NullPointerException e) {Log.severe(e);}
		
		return 0;
	}
	
	public static int getToolIndex(ToolChecker tc, int selectedIndex) {
		if (tc == null) {
			return selectedIndex; // unusual state, just return the selected index
		}
		// ToolChecker translates the selected index, restricted to the gripper types; -1 means no
		// match.
		int index = tc.getToolIndex(RG_ALL_DEVICE_TYPES, selectedIndex);
		if (index == -1) {
			return 0; // unusual state, just return 0
		} 
		return index;
	}
	
	public static double getMaxWidth(IGuiCommon page) {
		RgDevice rgDevice = getActiveDeviceType(page);
		return getMaxWidth(rgDevice);
	}

	/**
	 * A null device resolves to RG2FT's maximum width.
	 */
	public static double getMaxWidth(RgDevice rgDevice) {
		if (rgDevice == null) {
			rgDevice = RgDevice.RG2FT;
		}
		
		return rgDevice.getWidthMax();
	}
	
	
	/**
	 * A null device resolves to RG2's limits, converted to the default force unit.
	 */
	public static int[] getForceLimitsInUnit(RgDevice rgDevice) {
		if (rgDevice == null) {
			rgDevice = RgDevice.RG2;
		}
		
		return rgDevice.getForceLimitsInUnit();
	}
	
	/**
	 * @return the number of connected rg devices of any type
	 */
	public static int getAllRgCount(ToolChecker tc) {
		return tc.getCountOf(RG_ALL_DEVICE_TYPES);
	}
	
	/**
	 * Counts only connected devices of the single given type.
	 */
	public static int getRgDeviceCount(ToolChecker tc, RgDevice rgDevice) {
		return tc.getCountOf(new DeviceType[] {rgDevice.getDeviceType()});
	}

	public static int getRg2ftCount(ToolChecker tc) {
		return tc.getCountOf(new DeviceType[] {RgDevice.RG2FT.getDeviceType()});
	}

	public static int getRg2Count(ToolChecker tc) {
		return tc.getCountOf(new DeviceType[] {RgDevice.RG2.getDeviceType()});
	}

	public static int getRg6Count(ToolChecker tc) {
		return tc.getCountOf(new DeviceType[] {RgDevice.RG6.getDeviceType()});
	}

	/**
	 * A new RgRpc is created per call; the Integer it returns is wrapped by RgStatus.
	 */
	private static Integer getStatus(int index) {
		return new RgRpc().rg_getStatus(index);
	}
	
	/**
	 * Each call issues a fresh status request for the given tool index; nothing is cached.
	 */
	public static RgStatus getRgStatus(int index) {
		return new RgStatus(RgCommon.getStatus(index));
	}
}
