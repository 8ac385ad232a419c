/*
 * Client wrappers for rg2ft remote procedures: each method builds an RpcFunction by name, appends
 * its arguments in order and runs it through the inherited executeTool. Integer-returning calls
 * give back the result only when it is an Integer and null otherwise, so callers must check for
 * null. rg2ft_getAllVariables expects a map and parses it into SensorData, returning null for any
 * other result or an empty map.
 */
package com.valrovio.shared.impl.packages.rg2ft.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.libraries.comm.SensorData;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.HashMap;

/**
 * Needed for the HashMap<String, Object> casts in rg2ft_getAllVariables, whose key and value types
 * are not checked.
 */
@SuppressWarnings("unchecked")
public class Rg2ftRpc extends ConnectedProductRpc {

	public Rg2ftRpc() {
		super();
	}
	
	public Integer rg2ft_grip(int width, int force, boolean blocking, boolean depthCompensation) {
		// Arguments are appended in sequence, so the remote side receives width, force, blocking,
		// depthCompensation in exactly this order.
		Object result = executeTool(new RpcFunction("rg2ft_grip").add(width).add(force).add(blocking).add(depthCompensation));
		return (result instanceof Integer) ? (Integer) result : null;
	}
	
	public Integer rg2ft_gripStop(boolean depthCompensation) {
		Object result = executeTool(new RpcFunction("rg2ft_grip_stop"));
		return (result instanceof Integer) ? (Integer) result : null;
	}
	
	public Integer rg2ft_centerStart(double gain, double powGain) {
		Object result = executeTool(new RpcFunction("rg2ft_center_start").add(gain).add(powGain));
		return (result instanceof Integer) ? (Integer) result : null;
	}
	
	public Integer rg2ft_centerStop() {
		Object result = executeTool(new RpcFunction("rg2ft_center_stop"));
		return (result instanceof Integer) ? (Integer) result : null;
	}

	public Integer rg2ft_proxiOffsets(int offsetL, int offsetR) {
		Object result = executeTool(new RpcFunction("rg2ft_proxi_offsets").add(offsetL).add(offsetR));
		return (result instanceof Integer) ? (Integer) result : null;
	}

	public Integer rg2ft_proxiAvg(int windowSize) {
		Object result = executeTool(new RpcFunction("rg2ft_proxi_avg").add(windowSize));
		return (result instanceof Integer) ? (Integer) result : null;
	}

	public Integer rg2ft_widthFilter(int bufferSize) {
		Object result = executeTool(new RpcFunction("rg2ft_width_filter").add(bufferSize));
		return (result instanceof Integer) ? (Integer) result : null;
	}

	public Integer rg2ft_mount(double[] gripperOffset) {
		// The whole offset array is appended as a single argument.
		Object result = executeTool(new RpcFunction("rg2ft_mount").add(gripperOffset));
		return (result instanceof Integer) ? (Integer) result : null;
	}
	
	public SensorData rg2ft_getAllVariables() {
		Object result = executeTool(new RpcFunction("rg2ft_get_all_variables"));
		// Both a non-map result and an empty map yield null, so an empty reply is treated like a
		// failed one.
		return ((result instanceof HashMap) && !((HashMap<String, Object>) result).isEmpty()) ? SensorData.Parse((HashMap<String, Object>) result) : null;
	}

}
