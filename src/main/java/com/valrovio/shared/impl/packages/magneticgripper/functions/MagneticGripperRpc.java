/*
 * Wraps the gripper's remote functions: each method builds an RpcFunction with the tool index as
 * its first argument and sends it through the inherited executeTool. Replies are checked by
 * runtime type. Plain getters fall back to false or -1 when the reply is not of the expected type.
 * Grip, release and auto-calibrate throw MagneticGripperRpcException on a negative integer reply,
 * and the progress and finger queries throw on a reply they cannot use. Finger height is exchanged
 * in millimetres and exposed here in metres, and finger type is sent 1-based and returned 0-based.
 */
package com.valrovio.shared.impl.packages.magneticgripper.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.gui.popup.OkDialog;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.i18n.I18n;

public class MagneticGripperRpc extends ConnectedProductRpc {
    public Integer mg_grip(int toolIndex, int target_force_percent, boolean smartGrip) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_grip")).add(toolIndex).add(target_force_percent).add(smartGrip));
        // Only a negative Integer throws; a reply of any other type passes and becomes -1 on the
        // return line.
        if (result instanceof Integer && (Integer) result < 0) {
            throw new MagneticGripperRpcException("mg_grip failed");
        } else {
            // The error code is read only after a reply that did not throw, and a dialog is shown
            // only when it is positive. The -1 fallback for an unusable reply does not trigger it.
            // The number in the message comes from a second mg_get_error_code call.
            if (this.mg_get_error_code(toolIndex) > 0) {
                OkDialog.show(I18n.getString("mg.command.failure.title"), I18n.getString("mg.command.failure.message") + " " + this.mg_get_error_code(toolIndex), (OkDialog.DialogEvent)null);
            }

            // For example, a null reply returns -1 and a reply of 0 returns 0.
            return result instanceof Integer ? (Integer)result : -1;
        }
    }

    /**
     * Follows the same order as mg_grip: a negative reply throws, otherwise the error code is
     * checked and may be shown in a dialog.
     */
    public Integer mg_release(int toolIndex) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_release")).add(toolIndex));
        if (result instanceof Integer && (Integer) result < 0) {
            throw new MagneticGripperRpcException("mg_release failed");
        } else {
            if (this.mg_get_error_code(toolIndex) > 0) {
                OkDialog.show(I18n.getString("mg.command.failure.title"), I18n.getString("mg.command.failure.message") + " " + this.mg_get_error_code(toolIndex), (OkDialog.DialogEvent)null);
            }

            return result instanceof Integer ? (Integer)result : -1;
        }
    }

    /**
     * Unlike grip and release, this method does not check the error code or show a dialog
     * afterwards.
     */
    public Integer mg_auto_calibrate(int toolIndex) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_auto_calibrate")).add(toolIndex));
        if (result instanceof Integer && (Integer) result < 0) {
            throw new MagneticGripperRpcException("mg_auto_calibrate failed");
        } else {
            return result instanceof Integer ? (Integer)result : -1;
        }
    }

    public int mg_get_auto_calibrate_progress_percent(int toolIndex) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_get_auto_calibrate_progress_percent")).add(toolIndex));
        // Any Integer is returned as is, negative values included, and only a non-Integer reply
        // throws.
        if (result instanceof Integer) {
            return (Integer)result;
        } else {
            throw new MagneticGripperRpcException("mg_get_auto_calibrate_progress_percent failed");
        }
    }

    public Boolean mg_get_workpiece_detected(int toolIndex) {
        // Calls the remote function mg_get_part_near. A non-Boolean reply reads as false, which is
        // the same value as "no workpiece".
        Object result = this.executeTool((new RpcFunction("mg_get_part_near")).add(toolIndex));
        return result instanceof Boolean ? (Boolean)result : false;
    }

    public Boolean mg_get_smart_grip_available(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_smart_grip_available")).add(toolIndex));
        return result instanceof Boolean ? (Boolean)result : false;
    }

    public Boolean mg_get_busy(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_busy")).add(toolIndex));
        return result instanceof Boolean ? (Boolean)result : false;
    }

    public Integer mg_get_magnet_strength_percent(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_magnet_strength_percent")).add(toolIndex));
        // A value of -1 marks a reply that was not an Integer.
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_calibration_year(int toolIndex) {
        // The date parts are fetched by five separate calls, and each one falls back to -1 on its
        // own. Year and month also go to mg_get_hall_calibration_* remote names.
        Object result = this.executeTool((new RpcFunction("mg_get_hall_calibration_year")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_calibration_month(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_hall_calibration_month")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_hall_calibration_day(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_hall_calibration_day")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_hall_calibration_hour(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_hall_calibration_hour")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_hall_calibration_minute(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_hall_calibration_minute")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_get_error_code(int toolIndex) {
        Object result = this.executeTool((new RpcFunction("mg_get_error_code")).add(toolIndex));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Integer mg_set_finger_settings(int toolIndex, MagneticGripperCommon.MagneticGripperFingerType type, double fingerHeight) {
        // The finger type is sent as getIndex()+1 and the height is multiplied by 1000, so 0.012
        // is sent as 12.0. The getters below undo both conversions.
        Object result = this.executeTool((new RpcFunction("mg_set_finger_settings")).add(toolIndex).add(type.getIndex() + 1).add(fingerHeight * 1000.0D));
        return result instanceof Integer ? (Integer)result : -1;
    }

    public Double mg_get_finger_height_mm(int toolIndex) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_get_finger_height_mm")).add(toolIndex));
        // Only a non-negative Double is accepted, and an Integer reply throws too. A reply of 12.5
        // returns 0.0125.
        if (result instanceof Double && (Double)result >= 0.0D) {
            return (Double)result / 1000.0D;
        } else {
            throw new MagneticGripperRpcException("mg_get_finger_height_mm failed");
        }
    }

    public Integer mg_get_finger_type(int toolIndex) throws MagneticGripperRpcException {
        Object result = this.executeTool((new RpcFunction("mg_get_finger_type")).add(toolIndex));
        // A negative reply throws. A reply of 1 gives 0 and 3 gives 2, while 0 would give -1 and
        // anything above 3 is out of range, so both are clamped to 2.
        if (result instanceof Integer && (Integer)result >= 0) {
            Integer typeNum = (Integer)result - 1;
            if (typeNum < 0 || typeNum > 2) {
                typeNum = 2;
            }
            return typeNum;
        } else {
            throw new MagneticGripperRpcException("mg_get_finger_type failed");
        }
    }
}
