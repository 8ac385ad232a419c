/*
 * Static wrappers that the toolbar uses to move, stop, home, initialize and query the gripper at
 * index sg through SgRpc. Every method builds a fresh SgRpc and turns a NullPointerException into
 * a sentinel: -1 for int and double results, and null for object and Boolean results. openGripper
 * and closeGripper reduce to setWidth with 1000 and 0, and setWidth calls grip with both flags
 * false.
 */
package com.valrovio.shared.impl.packages.sg.gui.toolbar;

import com.valrovio.shared.impl.packages.sg.data.SgVariables;
import com.valrovio.shared.impl.packages.sg.functions.SgRpc;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ToolbarController;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Length;

public class SgToolbarController extends ToolbarController {

	public static int openGripper(int sg) {
		return setWidth(sg, 1000);
	}

	public static int closeGripper(int sg) {
		return setWidth(sg, 0);
	}

	public static int setWidth(int sg, int width) {
		return grip(sg, width, false, false);
	}

	public static int grip(int sg, int width, boolean gentleGrip, boolean isGrip) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_grip(sg, width, gentleGrip, isGrip);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public static int initialize(int sg, int sgToolId) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_initialize(sg, sgToolId);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public static int stop(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_stop(sg);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public static int home(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_home(sg);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public static SgVariables getAllVariables(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_getAllVariables(sg);
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * A null or -1 raw reading gives -1. With usingQCIO the raw value is returned unchanged;
	 * otherwise it is read as millimetres, converted to SI, then converted out through
	 * Conversion.Unit.Length and rounded to two decimals.
	 */
	public static double getWidth(int sg, boolean usingQCIO) {
		try {
			SgRpc rpc = new SgRpc();
			Integer currentWidthRaw = rpc.sg_getWidth(sg);
			if (currentWidthRaw == null || currentWidthRaw == -1) {
				return -1;
			}
			
			if (usingQCIO) {
				return currentWidthRaw;
			} else {
				double currentWidthSI = Conversion.toSI(currentWidthRaw, Length.mm.ratio());
				double currentWidth = Conversion.fromSI(currentWidthSI, Conversion.Unit.Length);
				return U.round(currentWidth, 2);
			}
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public static Integer[] getMinMax(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_getMinMax(sg);
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Returns -1 when the gripper reports that it is not initialized. A null variables object
	 * throws on getInitialized, and that is caught as -1 too.
	 */
	public static int getSGToolId(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			SgVariables vars = rpc.sg_getAllVariables(sg);
			return vars.getInitialized() ? vars.getSgToolId() : -1;
		} catch (NullPointerException e) {
			return -1;
		}
	}
	
	/**
	 * Returns null rather than false when the call fails, so callers must check for null before
	 * unboxing.
	 */
	public static Boolean getInitialized(int sg) {
		try {
			SgRpc rpc = new SgRpc();
			return rpc.sg_getInitialized(sg);
		} catch (NullPointerException e) {
			return null;
		}
	}

}
