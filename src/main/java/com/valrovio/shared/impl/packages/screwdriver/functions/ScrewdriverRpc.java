/*
 * Wraps the screwdriver's remote procedure calls. Each method builds an RpcFunction with the
 * remote function name and its arguments, sends it through the inherited executeTool, and casts
 * the untyped reply to the wrapper type it expects. A reply of another type is logged as severe
 * and turned into null, and a null reply is also returned as null, so callers must null-check
 * every result. Some Java method names differ from the remote names they call.
 */
package com.valrovio.shared.impl.packages.screwdriver.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Log;

public class ScrewdriverRpc extends ConnectedProductRpc
{
	/** @returns tool status, null on error */	
	public Integer sd_stop(int toolindex)
	{
		Object result = executeTool(new RpcFunction("sd_stop").add(toolindex));
		try {
			// A reply of another type throws ClassCastException here, which is logged below and
			// ends in the null return.
			return (Integer)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	public Integer sd_move(int pos_mm, int toolindex)
	{
		// The tool index is sent before the position, the reverse of this method's parameter
		// order, and the remote name is sd_move_shank.
		Object result = executeTool(new RpcFunction("sd_move_shank").add(toolindex).add(pos_mm));
		try {
			return (Integer)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	
	/** @returns null on error */
	public Double sd_get_pos_mm(int toolindex) {
		Object result = executeTool(new RpcFunction("sd_get_shank_position").add(toolindex));
		try {
			return (Double)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	
	/** @returns null on error */
	public Double sd_get_achieved_torque_Nm(int toolindex) {
		Object result = executeTool(new RpcFunction("sd_get_achieved_torque").add(toolindex));
		try {
			return (Double)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	/** @returns null on error */
	public Double sd_get_current_torque_Nm(int toolindex) {
		Object result = executeTool(new RpcFunction("sd_get_current_torque").add(toolindex));
		try {
			return (Double)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	
	/** @returns null on error */
	public Boolean sd_get_shank_safety_activated(int toolindex) {
		// Calls the remote sd_get_z_safety_activated function, so the Java name and the remote
		// name differ.
		Object result = executeTool(new RpcFunction("sd_get_z_safety_activated").add(toolindex));
		try {
			return (Boolean)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
	
	public Integer sd_get_status(int toolindex) {
		Object result = executeTool(new RpcFunction("sd_get_status").add(toolindex));
		try {
			return (Integer)result;
		} catch (ClassCastException e) {
			Log.severe(e);
		} catch (NullPointerException e) {
			Log.severe(e);
		}
		return null;
	}
}
