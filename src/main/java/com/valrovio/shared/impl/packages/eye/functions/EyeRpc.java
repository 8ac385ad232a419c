/*
 * Turns remote eye functions into typed Java calls. Each method builds an RpcFunction from a
 * function name and positional arguments, passes it to the inherited execute, and checks the
 * runtime type of the reply. A reply of the wrong type becomes null, so null means the answer
 * could not be used, which is different from false or zero. Two methods reshape their replies: the
 * process list goes from an array of maps to EyeProcess objects, and a landmark pose map becomes a
 * p[...] string.
 */
package com.valrovio.shared.impl.packages.eye.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Common;

import java.util.HashMap;

/*
 * Executes the eye functions on the Computebox over XML-RPC.
 * The order of the arguments added to each RpcFunction matters.
*/

public class EyeRpc extends ConnectedProductRpc {

	/**
	 * Returns null when the reply is not a Boolean, so callers can tell a missing answer apart
	 * from a false one.
	 */
	public Boolean eye_is_connected() {
		Object res = execute(new RpcFunction("eye_is_connected"));
		if (res instanceof Boolean)
			return (Boolean) res;
		return null;
	}

	/**
	 * process_id is sent as the single int argument.
	 */
	public Boolean eye_start_process(int process_id) {
		Object res = execute(new RpcFunction("eye_start_process").add(process_id));
		if (res instanceof Boolean)
			return (Boolean) res;
		return null;
	}

	public Boolean eye_stop_process() {
		Object res = execute(new RpcFunction("eye_stop_process"));
		if (res instanceof Boolean)
			return (Boolean) res;
		return null;
	}

	public EyeProcess[] eye_get_available_processes() {
		Object[] result = (Object[]) execute(new RpcFunction("eye_get_available_processes"));

		// A null reply, a missing key or a wrongly typed value in any entry is caught below and
		// logged. The whole result then becomes null, so callers never get a partly filled array.
		try {
			EyeProcess[] processes = new EyeProcess[result.length];
			for (int i = 0; i < result.length; i++) {
				EyeProcess proc = new EyeProcess();
				HashMap<String, Object> resultMap = (HashMap<String, Object>) result[i];
				proc.process_name = (String) resultMap.get("process_name");
				proc.process_uid = (Integer) resultMap.get("process_uid");
				// type and calibration_type arrive as integer codes, and each enum's valueOf maps
				// the code to a constant.
				proc.type = EyeProcessType.valueOf((Integer) resultMap.get("type"));
				proc.calibration_type = EyeProcessCalibrationType
						.valueOf((Integer) resultMap.get("calibration_type"));

				// The models key must hold an array; each entry is stored as its toString text.
				Object[] models = (Object[]) resultMap.get("models");
				for (Object model : models)
					proc.models.add(model.toString());

				processes[i] = proc;
			}
			return processes;
		} catch (ClassCastException e) {
			Common.log(e);
		} catch (NullPointerException e) {
			Common.log(e);
		}
		return null;
	}

	public String eye_landmark_orig(HashMap<String, Object> pose) {
		System.out.println("eye_lmk_orig: " + pose.toString());
		// The pose map is sent first and the integer 1 second.
		Object result = execute(new RpcFunction("eye_landmark_orig").add(pose).add(1));
		// A reply that is not a map, or is an empty map, gives null rather than an empty string.
		if (result instanceof HashMap && !((HashMap) result).isEmpty()) {
			HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
			Double x = (Double) resultMap.get("x");
			Double y = (Double) resultMap.get("y");
			Double z = (Double) resultMap.get("z");
			Double rx = (Double) resultMap.get("rx");
			Double ry = (Double) resultMap.get("ry");
			Double rz = (Double) resultMap.get("rz");
			String landmarkPose = "";

			// If all six values are zero, the method returns an empty string. For example, x=0.1
			// with the rest at 0 gives "p[0.1, 0.0, 0.0, 0.0, 0.0, 0.0]".
			if( (x != 0.0) || (y != 0.0) || (z != 0.0) || (rx != 0.0) || (ry != 0.0) || (rz != 0.0)){
				landmarkPose = "p[" + x.toString() + ", " + y.toString() + ", " + z.toString() + ", " + rx.toString() + ", " + ry.toString() + ", " + rz.toString() + "]";
			}

			return landmarkPose;
		}
		return null;
	}

	public Boolean eye_calibrate(double[] poseArray) {
		// poseArray needs at least six values, sent as six separate doubles in index order. A
		// shorter array throws before anything is sent.
		Object result = execute(new RpcFunction("eye_calibrate")
				.add(poseArray[0])
				.add(poseArray[1])
				.add(poseArray[2])
				.add(poseArray[3])
				.add(poseArray[4])
				.add(poseArray[5])
		);

		if (result instanceof Boolean)
			return (Boolean) result;
		return null;
	}

	public Integer eye_get_mount_type() {
		Object result = execute(new RpcFunction("eye_get_mount_type"));

		if (result instanceof Integer)
			return (Integer) result;
		return null;
	}
}
