/*
 * Decodes one RTDE data package into public fields and renders them as JSON. The constructor
 * rewinds the shared RtdeResponse and reads every field in a fixed sequence that follows the order
 * of variableNames, because each getter advances one common buffer position. toJson then copies
 * the decoded fields into a Gson JsonObject.
 */
package com.valrovio.shared.libraries.comm.rtde.responses;

import com.google.gson.JsonObject;
import com.valrovio.shared.libraries.general.U;

import java.util.Arrays;

public class RtdeDataOutput {
	public final byte recipe;
	public final double[] actualTcpPose;
	public final boolean[] standardDigitalInputs;
	public final boolean[] configurableDigitalInputs;
	public final boolean[] toolDigitalInputs;
	public final int robotMode;
	public final int safetyMode;
	public final int safetyStatus;
	public final int runtimeState;
	public final int robotStatusBits;
	public final double robotSpeedScale;
	public final int safetyStatusBits;
	
	public static final double ROBOT_SPEED_100 = 1d;
	
	/**
	 * Comma-separated output names; the constructor reads its fields in this same order, so
	 * reordering either one shifts every later value.
	 */
	public static final String variableNames = "actual_TCP_pose," + 
												"actual_digital_input_bits," +
												"robot_mode," +
												"safety_mode," +
												"safety_status," +
												"runtime_state, " +
												"robot_status_bits, " +
												"target_speed_fraction, " +
												"safety_status_bits";
	
	public RtdeDataOutput(RtdeResponse resp) {
		resp.reset();
		
		recipe = resp.getByte();
		// Six big-endian doubles, 48 bytes in total.
		actualTcpPose = resp.getVector6D();
		
		// Each of these three bytes is expanded by U.byteFlagToBools. Together with the five bytes
		// skipped below, eight bytes are consumed.
		standardDigitalInputs = U.byteFlagToBools(resp.getByte());
		configurableDigitalInputs = U.byteFlagToBools(resp.getByte());
		toolDigitalInputs = U.byteFlagToBools(resp.getByte());
		
		// skip the remaining bytes of the digital input bits field
		for(int i=0; i<5; ++i) {
			resp.getByte();
		}
		
		robotMode = resp.getInt();
		safetyMode = resp.getInt();
		safetyStatus = resp.getInt();
		runtimeState = resp.getInt();
		robotStatusBits = resp.getInt();
		// This is the only double among the trailing ints, so it takes eight bytes instead of
		// four. Moving it would misalign safetyStatusBits.
		robotSpeedScale = resp.getDouble();
		safetyStatusBits = resp.getInt();
	}

	public JsonObject toJson() {
		final JsonObject jo = new JsonObject();
		jo.addProperty("recipe", recipe);
		// Arrays.toString stores the arrays as strings such as "[true, false]", not as JSON
		// arrays.
		jo.addProperty("actual-tcp", Arrays.toString(actualTcpPose));
		jo.addProperty("standard-di", Arrays.toString(standardDigitalInputs));
		jo.addProperty("conf-di", Arrays.toString(configurableDigitalInputs));
		jo.addProperty("tool-di", Arrays.toString(toolDigitalInputs));
		jo.addProperty("robotmode", robotMode);
		jo.addProperty("sagetymode", safetyMode);
		jo.addProperty("sagetystatus", safetyStatus);
		jo.addProperty("runtime-state", runtimeState);
		jo.addProperty("robot-status-bits", robotStatusBits);
		jo.addProperty("target-speed-fraction", robotSpeedScale);
		jo.addProperty("safety_status_bits", safetyStatusBits);
		
		return jo;
	}		
}
