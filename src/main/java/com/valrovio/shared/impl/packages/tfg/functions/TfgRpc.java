package com.valrovio.shared.impl.packages.tfg.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.tfg.data.TfgVariables;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15FingerSetup;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes care of calling the tfg RPC functions.
 *
 */
public final class TfgRpc extends ConnectedProductRpc
{

	/**
	 * Eager singleton; the private constructor prevents other instances.
	 */
	private static TfgRpc instance = new TfgRpc();

	public static TfgRpc get()
	{
		return instance;
	}

	private TfgRpc()
	{
	}

	/**
	 * Executes a grip with the given parameters.
	 * 
	 * @param targetDiameter_mm	The target diameter of the grip.
	 * @param targetForcePercent The target force percentage of the grip.
	 * @param externalGrip		Whether or not this grip is an external grip
	 * @return	The status code returned by the tfg grip function
	 */
	public Integer tfg_grip(int toolIndex, double targetDiameter_mm, double targetForcePercent, boolean externalGrip)
	{
		// Arguments are sent in the order they are added.
		RpcFunction func = new RpcFunction("tfg_grip")
				.add(toolIndex)
				.add(targetDiameter_mm)
				.add(targetForcePercent)
				.add(!externalGrip); // Really odd naming, this is actually used as internal

		// Any reply that is not an Integer, including null, comes back as null. The other Integer
		// wrappers below behave the same way.
		Object result = executeTool(func);

        if (result instanceof Integer)
            return (Integer) result;

        return null;
	}	

	/**
	 * Orders the gripper to move to the commanded diameter.
	 *
	 * @param toolIndex The tool index
	 * @param targetDiameter_mm The desired diameter of the gripper (mm)
	 * @return	The return value of the move function
	 */
	public Integer tfg_move(int toolIndex, double targetDiameter_mm)
	{
		RpcFunction func = new RpcFunction("tfg_move")
				.add(toolIndex)
				.add(targetDiameter_mm);

		Object result = executeTool(func);

		if (result instanceof Integer)
			return (Integer) result;

		return null;
	}

	/**
	 * Stop the gripper.
	 * 
	 * @param toolIndex	The index of the tool to stop
	 * @return	The return value of the stop function
	 */
	public Integer tfg_stop(int toolIndex)
	{
		Object result = executeTool(new RpcFunction("tfg_stop")
			.add(toolIndex));

        if (result instanceof Integer)
            return (Integer) result;

        return null;
	}
	
	/**
	 * Sets the fingertip diameter that the TFG sees. It is sent as an offset (half the diameter).
	 *
	 * @param diameter the diameter in mm.
	 */
	public Integer tfg_setFingertipDiameter(int toolIndex, double diameter)
	{
		// The driver function takes an offset, so the diameter is halved. For example, 13.0 mm is
		// sent as 6.5.
		Object result = executeTool(new RpcFunction("tfg_set_fingertip_offset")
			.add(toolIndex)
			.add(diameter / 2.0));

        if (result instanceof Integer)
            return (Integer)result;

        return null;
	}
	
	/**
	 * Set the finger mounting position to one of the possible mounting positions on the TFG.
	 *
	 * @param position the position of the finger (1-3)
	 */
	public Integer tfg_setFingerMountingPosition(int toolIndex, int position)
	{
		// The position is forwarded unchecked; Tfg15MountingPosition supplies 1-3.
		Object result = executeTool(new RpcFunction("tfg_set_finger_position")
				.add(toolIndex)
				.add(position));
		
        if (result instanceof Integer)
            return (Integer)result;

        return null;
	}

	/**
	 * Set the finger length.
	 *
	 * @param fingerLength the finger length in mm.
	 */
	public Integer tfg_setFingerLength(int toolIndex, double fingerLength)
	{
		Object result = executeTool(new RpcFunction("tfg_set_finger_length")
			.add(toolIndex)
			.add(fingerLength));

        if (result instanceof Integer)
            return (Integer)result;

        return null;
	}

	/**
	 * Set the power limit of the gripper.
	 *
	 * @param powerLimit Power limit in percent
	 */
	public Integer tfg_setPowerLimit(int toolIndex, double powerLimit)
	{
		Object result = executeTool(new RpcFunction("tfg_set_power_limit")
				.add(toolIndex)
				.add(powerLimit));

		if (result instanceof Integer)
			return (Integer) result;

		return null;
	}
	
	/**
	 * Gets the current diameter seen by the gripper and the status of the gripper.
	 * 
	 * @return TfgVariables object with the diameter and the gripper status.
	 */
	public TfgVariables tfg_getAllVariables(int toolIndex)
	{
		Object result = executeTool(new RpcFunction("tfg_get_all_variables")
				.add(toolIndex));
		
        // Only a non-empty HashMap is accepted; any other reply gives null. A missing key gives a
        // null field, and a value of another type throws ClassCastException.
        if (result instanceof HashMap && ((HashMap)result).isEmpty() == false)
        {
        	HashMap<String,Object> resultMap = (HashMap)result;
        	Double diameter = (Double)resultMap.get("diameter");
        	Integer status = (Integer)resultMap.get("status");
        	
        	return new TfgVariables(diameter, status);
        }

        return null;
	}

	/**
	 * Gets the finger settings currently used on the gripper.
	 * 
	 * @return Tfg15FingerSetup with fingerLength, fingertipOffset, fingerPosition and min/max diameter
	 */
	public Tfg15FingerSetup tfg_get_finger_setup(int toolIndex)
	{
		Object result = executeTool(new RpcFunction("tfg_get_finger_setup")
				.add(toolIndex));
		
        // Any non-empty Map is accepted here, unlike the HashMap check in tfg_getAllVariables.
        if (result instanceof Map && ((Map)result).isEmpty() == false)
        {
        	// Each value is unboxed into a primitive field. A missing key or null value throws
        	// NullPointerException, and a value of another type throws ClassCastException.
        	Map<String, Object> resultMap = (Map)result;
        	Tfg15FingerSetup fingerSetup = new Tfg15FingerSetup();

        	// We simply forward the values from the driver.
        	// The FingerSetup should NOT interpret the data, but only represent it.
        	fingerSetup.fingerPosition   = (Integer)resultMap.get("finger_position");
        	fingerSetup.fingerLength     = (Double)resultMap.get("finger_length");
        	fingerSetup.fingertipOffset  = (Double)resultMap.get("fingertip_offset");
        	
        	fingerSetup.minDiameter = (Double)resultMap.get("min_diameter");
        	fingerSetup.maxDiameter = (Double)resultMap.get("max_diameter");
        	return fingerSetup;
        }

        return null;
	}

	/**
	 * Get the current raw center diameter of the gripper.
	 * 
	 * @return the center diameter in millimeters.
	 */
	public Double tfg_getCenterDiameter(int toolIndex)
	{
		// Reads the raw diameter. Only a Double reply is returned; anything else gives null.
		Object result = executeTool(new RpcFunction("tfg_get_diameter_raw")
			.add(toolIndex));

        if (result instanceof Double)
            return (Double) result;

        return null;
	}
	
	/**
	 * Gets the TFG status. This function will send an RPC call to the gripper requesting its status.
	 * 
	 * @return the gripper status
	 */
	public Integer tfg_getStatus(int toolIndex)
	{
		Object result = executeTool(new RpcFunction("tfg_get_status")
				.add(toolIndex));

        if (result instanceof Integer)
            return (Integer) result;

        return null;
	}
}
