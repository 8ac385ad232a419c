package com.valrovio.shared.impl.packages.tfg.data.tfg15;

import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.limits.tfg15.Tfg15Limits;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.libraries.general.Log;

/**
 * Converts the data received from driver to POJO. Also contains getCached methods
 * in order to limit flooding the RPC.
 *
 */
public class Tfg15GripperSetup
{
	/**
	 * Eager singleton. The per-gripper caches below are shared by every caller.
	 */
	private static Tfg15GripperSetup instance = new Tfg15GripperSetup();
	public static Tfg15GripperSetup getInstance() { return instance; }

	private static TfgRpc tfgRpc = TfgRpc.get();
	public static final double TFG15_STANDARD_FINGER_LENGTH = 49.0;


	private Tfg15GripperSetup()
	{
	}

	/**
	 * tfg_get_finger_setup gives null when the reply is not a non-empty map. That case becomes an
	 * exception, so callers never get a null setup.
	 */
	private Tfg15FingerSetup getFingerSetup(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup obj = tfgRpc.tfg_get_finger_setup(gripperIndex);
		
		if (obj == null)
			throw new TfgRpcException("tfg_get_finger_setup returned null");

		return obj;
	}

	/**
	 * Only a non-negative Integer passes. Null, a negative value or any other type throws, naming
	 * the call and the value returned.
	 */
	private void checkObjectNotNegative(Object obj, String call) throws TfgRpcException
	{
		if (obj instanceof Integer)
		{
			Integer v = (Integer)obj;
			if (v >= 0)
				return;
			else
				throw new TfgRpcException("Call " + call + " returned "+v);
		}

		if (obj == null)
			throw new TfgRpcException("Call " + call + " returned null");
		else
			throw new TfgRpcException("Call " + call + " returned "+obj);
	}

	public void setTfg15MountingPosition(Tfg15MountingPosition tfg15MountingPosition, int gripperIndex) throws TfgRpcException
	{
		// A NullPointerException raised during the RPC is logged and rethrown as TfgRpcException.
		try
		{
			Object res = tfgRpc.tfg_setFingerMountingPosition(gripperIndex, tfg15MountingPosition.getMountingPositionIndex());

			checkObjectNotNegative(res, "set_finger mounting position");
		}
		catch (NullPointerException npe)
		{
			Log.severe(npe);
			throw new TfgRpcException("tfg_setFingerMountingPosition", npe);
		}
	}

	public Tfg15MountingPosition getTfg15MountingPosition(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup setup = getFingerSetup(gripperIndex);

		int mountingIndex = setup.fingerPosition;
		// Throws IllegalArgumentException if the driver reports a position outside 1-3.
		return Tfg15MountingPosition.valueOf(mountingIndex);
	}

	/**
	 * Sets the fingertip diameter that the TFG sees.
	 * 
	 * @param diameter
	 * @throws TfgRpcException 
	 */
	public void setFingertipDiameter(double diameter, int gripperIndex) throws TfgRpcException
	{
		double d = diameter;

		try
		{
			// The full diameter is passed here; TfgRpc halves it into the offset the driver
			// expects.
			Object res = tfgRpc.tfg_setFingertipDiameter(gripperIndex, d);

			checkObjectNotNegative(res, "set_fingertip diameter");
		}
		catch (NullPointerException npe)
		{
			Log.severe(npe);
			throw new TfgRpcException("tfg_setFingerMountingPosition", npe);
		}
	}

	/**
	 * Retrieves TFG setup data, including Fingertip offset, and determines fingertip used.
	 * 
	 * @return
	 * @throws TfgRpcException
	 */
	public Tfg15FingertipData getFingertipData(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup setup = getFingerSetup(gripperIndex);

		// The driver stores an offset, so it is doubled back into a diameter. For example, offset
		// 6.5 gives 13.0, which matches the large steel tip.
		double diameter = setup.fingertipOffset * 2.0;
		Tfg15FingertipSelection s = Tfg15FingertipSelection.findClosest(diameter);

		return new Tfg15FingertipData(s, diameter);
	}

	/**
	 * The cache arrays hold three entries, so gripperIndex must be 0-2 or the cached getters throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private Tfg15FingertipData[] fingertipDataCache = new Tfg15FingertipData[3];
	private long[] fingertipDataCacheTime = new long[3];

	/**
	 * Synchronized on the singleton, so cached reads for all grippers wait on each other's RPC.
	 */
	public synchronized Tfg15FingertipData getFingertipDataCached(int gripperIndex) throws TfgRpcException
	{
		long now = System.currentTimeMillis();

		// Refreshes when the entry is older than 1000 ms or was never filled. The timestamp is set
		// before the RPC, so a failed call keeps any old entry for another second. A null entry is
		// retried on the next call.
		if ((fingertipDataCacheTime[gripperIndex] + 1000 < now ) || (fingertipDataCache[gripperIndex] == null))
		{
			fingertipDataCacheTime[gripperIndex] = now;
			Tfg15FingertipData data = getFingertipData(gripperIndex);
			fingertipDataCache[gripperIndex] = data;
		}

		return fingertipDataCache[gripperIndex];
	}

	/**
	 * Get the finger length (in mm) from the gripper.
	 * 
	 * @return finger length in mm
	 * @throws TfgRpcException 
	 */
	public double getFingerLength_mm(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup setup = getFingerSetup(gripperIndex);
		return setup.fingerLength;
	}

	/**
	 * Sets the finger length on the gripper.
	 *
	 * @param fingerLength_mm the new finger length in mm.
	 * @throws TfgRpcException 
	 */
	public void setFingerLength(double fingerLength_mm, int gripperIndex) throws TfgRpcException
	{
		try
		{
			Object res = tfgRpc.tfg_setFingerLength(gripperIndex, fingerLength_mm);

			checkObjectNotNegative(res, "set_finger_length");
		}
		catch (NullPointerException npe)
		{
			Log.severe(npe);
			throw new TfgRpcException("tfg_setFingerMountingPosition", npe);
		}
	}

	/**
	 * Computes the grip limits from the current finger setup.
	 */
	public Tfg15Limits getLimits(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup setup = getFingerSetup(gripperIndex);
		// The fingertip diameter is twice the stored offset. The min and max diameters are passed
		// on as reported.
		return new Tfg15Limits(setup.fingertipOffset * 2.0, setup.minDiameter, setup.maxDiameter);
	}

	private Tfg15Limits[] limitsCache = new Tfg15Limits[3];
	private long[] limitsCacheTime = new long[3];

	public synchronized Tfg15Limits getCachedLimits(int gripperIndex) throws TfgRpcException
	{
		long now = System.currentTimeMillis();

		// Same refresh rule as the fingertip cache: older than 1000 ms or empty. A failed RPC
		// keeps the old entry for another second.
		if ((limitsCacheTime[gripperIndex] + 1000 < now ) || (limitsCache[gripperIndex] == null))
		{
			limitsCacheTime[gripperIndex] = now;
			Tfg15Limits lim = getLimits(gripperIndex);
			limitsCache[gripperIndex] = lim;
		}

		return limitsCache[gripperIndex];
	}

	/**
	 * @return true if finger is custom, i.e. if length does not match the default 49.0 mm from standard TFG-15. Otherwise false.
	 */
	public Boolean isFingerLengthCustom(int gripperIndex) throws TfgRpcException
	{
		Tfg15FingerSetup setup = getFingerSetup(gripperIndex);
		// Exact double comparison: any value other than exactly 49.0 counts as custom.
		return setup.fingerLength != TFG15_STANDARD_FINGER_LENGTH;
	}

}
