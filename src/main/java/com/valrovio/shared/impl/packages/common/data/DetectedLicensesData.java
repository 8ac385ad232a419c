/*
 * Persists the ids of the last detected licenses in the shared configuration as bracketed array
 * text, read back under the same key with [] as the default.
 */
package com.valrovio.shared.impl.packages.common.data;

import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.U;

import java.util.Arrays;

public class DetectedLicensesData {
	public static final DataElement<String> LAST_DETECTED_LICENSES = new DataElement<>("detected_licenses", "[]");

	public static int[] getLastDetectedLicenseIds() {
		return U.parseIntArray(Configuration.getInstance().getProperty(LAST_DETECTED_LICENSES.getKey()));
	}
	public static void setLastDetectedLicenseIds(int[] ids) {
		String licensesProperty;
		// A null array is stored as [], the same text as the default, instead of the word null
		// that Arrays.toString gives for null.
		if (ids == null) {
			ids = new int[0];
		}
		licensesProperty = Arrays.toString(ids);
		Configuration.getInstance().setProperty(LAST_DETECTED_LICENSES.getKey(), licensesProperty);
		Configuration.getInstance().save();
	}
}
