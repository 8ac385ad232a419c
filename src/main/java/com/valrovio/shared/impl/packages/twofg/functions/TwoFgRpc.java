/*
 * Wraps the gripper's remote procedure calls. Each method builds an RpcFunction with a fixed
 * remote name and its arguments in order, sends it with executeTool, and converts the untyped
 * reply. Command and status methods return the reply as an Integer, or null when the reply has any
 * other type. Four readers call the same remote twofg_get_all_variables and pick different keys
 * from the returned map, so each reader makes its own round trip. One eagerly created instance is
 * shared through get().
 */
package com.valrovio.shared.impl.packages.twofg.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerFacingDirection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgVariables;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgWidthData;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.Map;

public class TwoFgRpc extends ConnectedProductRpc {
	
	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static TwoFgRpc instance = new TwoFgRpc();
	
	public static TwoFgRpc get() {
		return instance;
	}
	
	private TwoFgRpc() {
		//NO ACTION
	}

	/*
	 * RPC functions
	 */
	
	public Integer twofg_grip_external(int toolIndex, double targetWidth_mm, int targetForce, int targetSpeed) {
		// Arguments go out in this order: tool index, width in millimetres as a double, then force
		// and speed as ints.
		RpcFunction func = new RpcFunction("twofg_grip_external")
				.add(toolIndex)
				.add(targetWidth_mm)
				.add(targetForce)
				.add(targetSpeed);
		Object result = executeTool(func);
		// Any non-Integer reply, including null, yields null, so callers must check for null
		// before unboxing.
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_grip_internal(int toolIndex, double targetWidth_mm, int targetForce, int targetSpeed) {
		RpcFunction func = new RpcFunction("twofg_grip_internal")
				.add(toolIndex)
				.add(targetWidth_mm)
				.add(targetForce)
				.add(targetSpeed);
		
		Object result = executeTool(func);
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_stop(int toolIndex) {
		Object result = executeTool(new RpcFunction("twofg_stop").add(toolIndex));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_setFingertipOffset(int toolIndex, double offset) {
		// The offset is sent as given, with no unit conversion here.
		Object result = executeTool(new RpcFunction("twofg_set_fingertip_offset").add(toolIndex).add(offset));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_setFingerOrientation(int toolIndex, boolean outward) {
		Object result = executeTool(new RpcFunction("twofg_set_finger_orientation").add(toolIndex).add(outward));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_setFingerLength(int toolIndex, double fingerLength) {
		Object result = executeTool(new RpcFunction("twofg_set_finger_length").add(toolIndex).add(fingerLength));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	public Integer twofg_setFingerHeight(int toolIndex, double fingerHeight) {
	
		Object result = executeTool(new RpcFunction("twofg_set_finger_height").add(toolIndex).add(fingerHeight));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public TwoFgVariables twofg_getAllVariables(int toolIndex) {
		Object result = executeTool(new RpcFunction("twofg_get_all_variables").add(toolIndex));
		// Needs a non-empty map; an empty map or any other reply type gives null. The keys are
		// taken as Strings without a check, hence the suppressed warning.
		if (result instanceof Map && !((Map<String, Object>) result).isEmpty()) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			// A missing key leaves that value null; a value of another type throws
			// ClassCastException.
			Double width = (Double) resultMap.get("width");
			Integer status = (Integer) resultMap.get("status");
			return new TwoFgVariables(width, status);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public Integer twofg_get_max_force(int toolIndex) {
		// Same all-variables call as above, but only max_force is read; an absent key returns
		// null.
		Object result = executeTool(new RpcFunction("twofg_get_all_variables").add(toolIndex));
		if (result instanceof Map && !((Map<String, Object>) result).isEmpty()) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			Integer max_force = (Integer) resultMap.get("max_force");
			return max_force;
		}
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	public TwoFgFingerSetup twofg_get_finger_setup(int toolIndex) {
		Object result = executeTool(new RpcFunction("twofg_get_all_variables").add(toolIndex));
		if (result instanceof Map && !((Map<String, Object>) result).isEmpty()) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			TwoFgFingerSetup fingerSetup = new TwoFgFingerSetup();
			fingerSetup.fingerOrientationOutward = (Boolean) resultMap.get("finger_orientation_outward");
			// Orientation is derived from the boolean read on the line above, so that field must
			// be set first.
			fingerSetup.fingerOrientation = TwoFgFingerFacingDirection.getOutwardOrientation(fingerSetup.fingerOrientationOutward);
			fingerSetup.fingerLength = (Double) resultMap.get("finger_length");
			fingerSetup.fingerHeight = (Double) resultMap.get("finger_height");
			fingerSetup.fingertipOffset = (Double) resultMap.get("fingertip_offset");
			fingerSetup.minExternalWidth = (Double) resultMap.get("min_external_width");
			fingerSetup.maxExternalWidth = (Double) resultMap.get("max_external_width");
			fingerSetup.minInternalWidth = (Double) resultMap.get("min_internal_width");
			fingerSetup.maxInternalWidth = (Double) resultMap.get("max_internal_width");
							
			return fingerSetup;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public TwoFgWidthData twofg_getWidths(int toolIndex) throws TwoFgRpcException {
		Object result = executeTool(new RpcFunction("twofg_get_all_variables").add(toolIndex));
		if (result instanceof Map && !((Map<String, Object>) result).isEmpty()) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			// Values are unboxed to double, so a missing internal_width or external_width key
			// throws NullPointerException instead of returning null.
			double internalWidth = (Double) resultMap.get("internal_width");
			double externalWidth = (Double) resultMap.get("external_width");
			// The constructor takes the external width first, the reverse of the read order above.
			return new TwoFgWidthData(externalWidth, internalWidth);
		}
		else{
			throw new TwoFgRpcException("twofg_getWidths");
		}
	}

	public Integer twofg_getStatus(int toolIndex) {
		// Returns the raw status integer; callers decode it, for example through TwoFgStatus.
		Object result = executeTool(new RpcFunction("twofg_get_status").add(toolIndex));
		if (result instanceof Integer) {
			return (Integer) result;
		}
		return null;
	}

}
