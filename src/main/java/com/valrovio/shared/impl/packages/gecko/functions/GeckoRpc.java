/*
 * Wraps each gripper command as a named RpcFunction, with the tool index as its first argument,
 * and sends it through the inherited executeTool. Each result is type-checked rather than trusted:
 * a reply of the wrong type becomes null, or false for gecko_isConnected, so callers must handle
 * null as "no valid answer". gecko_getAllVariables fetches every value in one call and builds a
 * GeckoVariables from the reply map.
 */
package com.valrovio.shared.impl.packages.gecko.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.gecko.data.GeckoVariables;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.HashMap;

public class GeckoRpc extends ConnectedProductRpc {
	
	//------------------------------------------
	// Gecko RPC commands
	//------------------------------------------
	
	public boolean gecko_isConnected(int toolIndex) {
		// Uses the same rule as the GeckoVariables constructor: the preload force must come back
		// as a Double of 0 or more. An Integer reply, a null reply or -1.0 all give false.
		Object result = executeTool(new RpcFunction("gecko_get_preload_force").add(toolIndex));
		return (result instanceof Double) && (Double)result >= 0;
	}
	
	/**
	 * Any non-Integer reply, including a null one, yields null, so callers cannot tell a transport
	 * failure from an unexpected type.
	 */
	public Integer gecko_setPadPosition(int toolIndex, boolean padsOut) {
		Object result = executeTool(new RpcFunction("gecko_set_pad_position").add(toolIndex).add(padsOut));
		return result instanceof Integer ? (Integer) result : null;
	}
	
	public Integer gecko_setPreloadVariant(int toolIndex, int preloadVariant) {
		Object result = executeTool(new RpcFunction("gecko_set_preload_spec").add(toolIndex).add(preloadVariant));
		return result instanceof Integer ? (Integer) result : null;
	}
	
	public Integer gecko_resetErrorLogs(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_reset_error_logs").add(toolIndex));
		return result instanceof Integer ? (Integer) result : null;
	}
	
	/**
	 * A reply that is not a HashMap, or is an empty map, gives null. A missing key leaves that
	 * field null. A present value of another type, such as an Integer under preload_force, throws
	 * ClassCastException at its cast instead of returning null.
	 */
	public GeckoVariables gecko_getAllVariables(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_all_variables").add(toolIndex));
		if(!(result instanceof HashMap) || ((HashMap) result).isEmpty()){
			return null;
		}
		HashMap<String, Object> resultMap = (HashMap<String, Object>) result;	
        		Double preload_force = (Double) resultMap.get("preload_force");
        		Double ultrasonic = (Double) resultMap.get("ultrasonic");
        		Boolean partDetected = (Boolean) resultMap.get("part_detected");
        		Boolean padsWorn = (Boolean) resultMap.get("pads_worn");
        		Integer error = (Integer) resultMap.get("error");
        		Boolean padPosition = (Boolean) resultMap.get("pad_position");
        		Boolean busy = (Boolean) resultMap.get("busy");
        		return new GeckoVariables(preload_force,ultrasonic,partDetected,padsWorn,error,padPosition, busy);
	}
	
	/**
	 * Returns the raw Double, so a negative value comes back as-is; use gecko_isConnected for the
	 * connected test.
	 */
	public Double gecko_getPreloadForce(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_preload_force").add(toolIndex));
		return result instanceof Double ? (Double) result : null;
	}

	public Double gecko_getUltrasonicDistance(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_ultrasonic").add(toolIndex));
		return result instanceof Double ? (Double) result: null;
	}
	
	public Boolean gecko_getPartDetected(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_part_detected").add(toolIndex));
		return result instanceof Boolean ? (Boolean) result : null;	
	}

	public Boolean gecko_getPadsWorn(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_pads_worn").add(toolIndex));
		return result instanceof Boolean ? (Boolean) result : null;	
	}
	
	public Integer gecko_getError(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_error").add(toolIndex));
		return result instanceof Integer ? (Integer) result : null;	
	}
	
	public Boolean gecko_getPadPosition(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_pad_position").add(toolIndex));
		return result instanceof Boolean ? (Boolean) result : null;	
	}
	
	public Boolean gecko_getBusy(int toolIndex) {
		Object result = executeTool(new RpcFunction("gecko_get_busy").add(toolIndex));
		return result instanceof Boolean ? (Boolean) result : null;	
	}
}
