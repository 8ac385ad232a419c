/*
 * Defines the single sander device type, SDR10, with product code 0xB0 and type id 16, and lists
 * it as the package's product types.
 */
package com.valrovio.shared.impl.packages.sander;

import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2SDR10;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

public class SanderProductResources extends DefaultCompatibilityProductResources {


	public static final DeviceType SDR10 = new DeviceType() {
		public int getProductCode() { return 0xB0; }
		public int getTypeId() { return 16; }
		public String getName() { return I18n.getString("devices.sander"); }
		// Places a new L2SDR10 in the tool layer at the slot's device id. Any slot other than
		// single, primary or secondary leaves toolData unchanged.
		public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
			switch(slot) {
				case SINGLE:
				case PRIMARY:
				case SECONDARY:
					toolData.toolLayer[slot.getDeviceId()] = new L2SDR10();
					break;
				default:
			}
		}
	};
	/**
	 * This one array is returned by getProductTypes and is also used for the lookups in
	 * SanderUtilities.
	 */
	public static final DeviceType[] DEVICE_TYPES = { SanderProductResources.SDR10 };

	@Override
	public DeviceType[] getProductTypes() { return DEVICE_TYPES; }
}
