package com.valrovio.shared.impl.packages.rg.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.rg.data.RgVariables;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Log;

import java.util.HashMap;

/**
 * Description: Control RG via Tool daemon (RPC interface)
 */
public class RgRpc extends ConnectedProductRpc {

  /**
   * Instruct the gripper to move
   * @param toolIndex index
   * @param targetWidth_mm grip size
   * @param targetForce force
   * @return int of OperationStatus (success, arg_err, etc)
   */
  public Integer rg_grip(int toolIndex, double targetWidth_mm, double targetForce) {
    // Arguments are sent positionally, so the daemon sees tool index, width and force in this
    // order.
    RpcFunction func = new RpcFunction("rg_grip").add(toolIndex).add(targetWidth_mm).add(targetForce);
    Object result = executeTool(func);
    try {
      // A null reply casts to null without an exception. Any reply that is not an Integer is
      // logged and also becomes null, so callers must handle null as well as status codes.
      return (Integer) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Instruct the gripper to stop moving
   * @param toolIndex index
   * @return int of OperationStatus (success, arg_err, etc)
   */
  public Integer rg_stop(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_stop").add(toolIndex));
    try {
      return (Integer) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }


  /**
   * Instruct the gripper to calibrate itself
   * @param toolIndex index
   * @param motorVoltage motor voltage
   * @return int of OperationStatus (success, arg_err, etc)
   */
  public Integer rg_calibration(int toolIndex, double motorVoltage) {
    Object result = executeTool(new RpcFunction("rg_calibration").add(toolIndex).add(motorVoltage));
    try {
      return (Integer) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Fingertip length above gripper plate
   * @param toolIndex index
   * @param offset fingertip offset
   * @return 0 if accepted
   */
  public Integer rg_setFingertipOffset(int toolIndex, double offset) {
    // The daemon function name is snake case and differs from this method's name.
    Object result = executeTool(new RpcFunction("rg_set_fingertip_offset").add(toolIndex).add(offset));
    try {
      return (Integer) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Reads all variables of the gripper in one call
   * @param toolIndex index
   * @return all variables, or null if none were received
   */
  @SuppressWarnings("unchecked")
  public RgVariables rg_getAllVariables(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_all_variables").add(toolIndex));

    // An empty map is treated like no reply and gives null, not an RgVariables whose fields are
    // all null.
    if (result instanceof HashMap && !((HashMap) result).isEmpty()) {
      final HashMap<String, Object> resultMap = (HashMap<String, Object>) result;

      // Get all variables from tool daemon
      Double speed = (Double) resultMap.get("speed");
      // A missing key yields null. A value of another type, for example an Integer under a Double
      // key, throws ClassCastException out of this method, unlike the single-value getters, which
      // catch it.
      Double depth = (Double) resultMap.get("depth");
      Double relativeDepth = (Double) resultMap.get("relative_depth");
      Double angle = (Double) resultMap.get("angle");
      Double angleSpeed = (Double) resultMap.get("angle_speed");
      Double width = (Double) resultMap.get("width");
      // Status is read as Integer, matching the type rg_getStatus expects.
      Integer status = (Integer) resultMap.get("status");

      // Pass to rg data object
      return new RgVariables(speed, depth, relativeDepth, angle, angleSpeed, width, status);
    }
    return null;
  }

  /**
   * Gripping speed
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getSpeed(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_speed").add(toolIndex));
    try {
      // An Integer reply is not widened to Double; the cast fails and the result is null.
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }


  /**
   * depth of the jaw in relation to the RG plate
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getDepth(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_depth").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Relative depth of the jaw
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getRelativeDepth(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_relative_depth").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Angle of the jaw
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getAngle(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_angle").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Angular speed
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getAngleSpeed(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_angle_speed").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Width of grip
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getWidth(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_width").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }


  /**
   * Fingertip offset
   * @param toolIndex index
   * @return double float
   */
  public Double rg_getFingertipOffset(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_fingertip_offset").add(toolIndex));
    try {
      return (Double) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }

  /**
   * Status of the gripper
   * @param toolIndex index
   * @return int
   */
  public Integer rg_getStatus(int toolIndex) {
    Object result = executeTool(new RpcFunction("rg_get_status").add(toolIndex));
    try {
      return (Integer) result;
    } catch (ClassCastException e) {
      Log.warning(e);
      return null;
    }
  }



}
