/*
 * Defines the device types the eye package contributes. Two are declared, EYE and INSPECTION, with
 * different product codes and type ids but the same localized name. Both have the same effect:
 * they install a new L0EYE as the tool's vision layer whatever the slot. Only EYE is placed in
 * DEVICE_TYPES, which is what getProductTypes reports.
 */
package com.valrovio.shared.impl.packages.eye;

import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L0EYE;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

public class EyeProductResources extends DefaultCompatibilityProductResources {
	public static final DeviceType EYE = new DeviceType() {
		@Override
		public int getProductCode() {
			return 0x60;
		}

		@Override
		public int getTypeId() {
			return 0x0a;
		}

		@Override
		public String getName() {
			return I18n.getString("devices.eye");
		}

		@Override
		public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
			toolData.visionLayer = new L0EYE();
		}
	};
	public static final DeviceType INSPECTION = new DeviceType() {
		@Override
		public int getProductCode() {
			return 0x61;
		}

		@Override
		public int getTypeId() {
			return 0x0b;
		}

		@Override
		public String getName() {
			return I18n.getString("devices.eye");
		}

		@Override
		public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
			toolData.visionLayer = new L0EYE();
		}
	};

	public static final DeviceType[] DEVICE_TYPES = new DeviceType[] {
		EYE
	};

	@Override
	public DeviceType[] getProductTypes() {
		// Returns the same static array on each call rather than a copy.
		return DEVICE_TYPES;
	}
}
