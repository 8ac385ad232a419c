/*
 * Holds one sample from a device with a left and a right side: six values per side, a proximity
 * distance per side, a width and a busy flag. Two Parse overloads build it from a flat map or a
 * nested JSON object. Each returns null for null input, and logs and returns null when an expected
 * entry is missing or of the wrong type.
 */
package com.valrovio.shared.libraries.comm;

import com.google.gson.JsonObject;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

import java.util.HashMap;

/**
 * SensorData
 */
public class SensorData {
	public int hw_id;
	
	/**
	 * In the JSON overload, index i holds the value under ftkeys[i].
	 */
	public double[] left = new double[6];
	public double[] right = new double[6];
	
	public double leftproxy;
	public double rightproxy;
	
	public double width;
	
	public boolean busy;

	// Json keys
	static final String hwKey = "device_type";

	static final String deviceKey = "device";
	static final String nameKey = "name";
	static final String serialKey = "serial_number";
	static final String firmwareKey = "firmware_version";
	static final String sampleCounterKey = "sample_counter";
	static final String statusKey = "status";
	static final String authKey = "authenticated";
	static final String gripKey = "grip_detected";
	static final String busyKey = "busy";
	static final String measuredWidthKey = "calculated_width";
	static final String compatibleKey = "fw_compatible";
	static final String leftKey = "left_ghex";
	static final String rightKey = "right_ghex";
	static final String leftProxyKey = "left_proxy";
	static final String rightProxyKey = "right_proxy";
	static final String backpackKey = "backpack";
	/**
	 * Maps array index to JSON key, so index 0 is "fxN" and index 5 is "tzNm".
	 */
	static final String[] ftkeys = {"fxN", "fyN", "fzN", "txNm", "tyNm", "tzNm"};
	static final String distanceKey = "distance_mm";
	
	private SensorData() {}
	
	/**
	 * Reads flat keys written inline (left_hex, right_hex, left_proxi, right_proxi, width, busy)
	 * and expects each side as an Object[] of at least six Double values. An Integer element or a
	 * missing key throws, so the whole parse returns null. hw_id is left at 0.
	 */
	public static SensorData Parse(HashMap<String, Object> json) {
		if (json == null) return null;
		
		SensorData data = new SensorData();
		try {
			Object[] left = (Object[])json.get("left_hex");
			Object[] right = (Object[])json.get("right_hex");

			for (int i: U.range(6)) {
				data.left[i] = (Double)left[i];
				data.right[i] = (Double)right[i];
			}

			data.leftproxy = (Double)json.get("left_proxi");
			data.rightproxy = (Double)json.get("right_proxi");
			data.width = (Double)json.get("width");
			data.busy = (Boolean)json.get("busy");

			return data;
		} catch (Exception ex) {
			Common.log("SensorData HashMap parse error: " + json.toString());
			return null;
		}
	}

	/**
	 * Expects device_type at the top level and everything else under device: device.left_ghex.fxN
	 * fills left[0], and device.left_proxy.distance_mm fills leftproxy. A missing key makes get
	 * return null, and the dereference that follows throws and is caught.
	 */
	public static SensorData Parse(JsonObject json) {
		if (json == null) return null;

		SensorData data = new SensorData();
		try {
			data.hw_id = json.get(hwKey).getAsInt();
	
			JsonObject dev = json.getAsJsonObject(deviceKey);
			JsonObject left = dev.getAsJsonObject(leftKey);
			JsonObject right = dev.getAsJsonObject(rightKey);
	
			for (int i: U.range(6)) {
				data.left[i] = left.get(ftkeys[i]).getAsDouble();
				data.right[i] = right.get(ftkeys[i]).getAsDouble();
			}
	
			JsonObject left_proxy = dev.getAsJsonObject(leftProxyKey);
			JsonObject right_proxy = dev.getAsJsonObject(rightProxyKey);
	
			data.leftproxy = left_proxy.get(distanceKey).getAsDouble();
			data.rightproxy = right_proxy.get(distanceKey).getAsDouble();
	
			data.width = dev.get(measuredWidthKey).getAsDouble();
			data.busy = dev.get(busyKey).getAsBoolean();
	
			return data;
		} catch (Exception ex) {
			Common.log("SensorData JSON parse error: " + json.toString());
			return null;
		}
	}

}
