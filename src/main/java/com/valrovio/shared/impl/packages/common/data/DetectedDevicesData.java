/*
 * Persists the ids of the last detected devices in the shared configuration as the text form of an
 * int array, for example [3, 7] for ids 3 and 7, with [] as the default.
 */
package com.valrovio.shared.impl.packages.common.data;

import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.U;

import java.util.Arrays;

public class DetectedDevicesData {
	public static final DataElement<String> LAST_DETECTED_DEVICES = new DataElement<>("detected_devices", "[]");

	public static int[] getLastDetectedDeviceIds() {
		return U.parseIntArray(Configuration.getInstance().getProperty(LAST_DETECTED_DEVICES.getKey()));
	}
	public static void setLastDetectedDeviceIds(int[] ids) {
		Configuration.getInstance().setProperty(LAST_DETECTED_DEVICES.getKey(), Arrays.toString(ids));
		// Saves right away, so each call writes out the whole configuration.
		Configuration.getInstance().save();
	}
}
