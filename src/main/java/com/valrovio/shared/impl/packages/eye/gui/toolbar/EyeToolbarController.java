/*
 * Static wrappers around Eye RPC calls, each creating a new EyeRpc per call. A null reply or a
 * NullPointerException is turned into a fallback value: an empty array, false, or an empty string.
 * Callers therefore never receive null, while any other exception still propagates.
 */
package com.valrovio.shared.impl.packages.eye.gui.toolbar;

import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.functions.EyeRpc;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

import java.util.HashMap;

public class EyeToolbarController extends ToolbarController {

    /**
     * Returns an empty array, never null, when the RPC yields nothing or fails with a null
     * pointer.
     */
    public static EyeProcess[] getAllProcesses() {
        try {
            EyeProcess[] process_list = new EyeRpc().eye_get_available_processes();
            return process_list != null ? process_list : new EyeProcess[0];
        } catch (NullPointerException e) {
            return new EyeProcess[0];
        }
    }

    /**
     * The id is passed unchanged to the RPC; false covers both a refusal and a failed call.
     */
    public static Boolean startProcess(int process_id) {
        try {
            Boolean res = new EyeRpc().eye_start_process(process_id);
            return res != null ? res : false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static Boolean stopProcess() {
        try {
            Boolean res = new EyeRpc().eye_stop_process();
            return res != null ? res : false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Polled by the toolbar view on each refresh, so a failed call reads as not connected.
     */
    public static Boolean isConnected() {
        try {
            Boolean connected = new EyeRpc().eye_is_connected();
            return connected != null ? connected : false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Send the given pose to Eye+
     *
     * @param pose array with pose values
     */
    public static Boolean sendRobotPose(double[] pose) {
        try {
            Boolean res = new EyeRpc().eye_calibrate(pose);
            return res != null ? res : false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Requests the landmark original pose.
     *
     * @param aux parameters passed to the request
     * @return The result string of the request. Empty string on failure.
     */
    public static String getLandmarkOrigPose(HashMap<String, Object> aux) {
        // The aux map is forwarded as is to the RPC.
        try {
            String lmRes = new EyeRpc().eye_landmark_orig(aux);
            return lmRes != null ? lmRes : "";
        } catch (NullPointerException e) {
            return "";
        }
    }

}
