/*
 * Registers the one screwdriver device type with the compatibility product resources. The
 * anonymous DeviceType supplies a product code, a type id and a localized name, and installs a
 * screwdriver layer into the tool data for the slot it is given.
 */
package com.valrovio.shared.impl.packages.screwdriver;

import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2SCREWDRIVER;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

public class ScrewdriverProductResources extends DefaultCompatibilityProductResources {

	public static final DeviceType SCREWDRIVER = new DeviceType() {

		@Override
		public int getProductCode() {
			return 128;
		}

		@Override
		public int getTypeId() {
			return 14;
		}

		@Override
		public String getName() {
			return I18n.getString("devices.screwdriver");
		}

		@Override
		public void setPhysicalDevice(
				ToolData toolData,
				ProductUtilities.DeviceSlot slot) {

			// Single, primary and secondary slots each get a new L2SCREWDRIVER at the slot's
			// device id in toolLayer; any other slot leaves the tool data unchanged.
			switch (slot) {
			case SINGLE:
			case PRIMARY:
			case SECONDARY:
				toolData.toolLayer[slot.getDeviceId()] = new L2SCREWDRIVER();
				break;
			default:
				break;
			}
		}

	};

	public static final DeviceType[] DEVICE_TYPES = {
		SCREWDRIVER
	};

	@Override
	public DeviceType[] getProductTypes() {
		return DEVICE_TYPES;
	}

}
