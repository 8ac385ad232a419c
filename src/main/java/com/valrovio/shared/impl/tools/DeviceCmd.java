/*
 * Sends RPC calls to the connected tool through executeTool: power cycling, and grip, release,
 * idle and vacuum queries for the vacuum gripper. Each result is checked by its runtime type. A
 * mismatch gives null for the Integer and double[] calls, while vg_getVacuum throws
 * IllegalArgumentException. powerCycle chooses its route from the latest ToolChecker: the tool IO
 * controller when the tool connector is used, otherwise the "cb_reset_tool_power" RPC.
 */
package com.valrovio.shared.impl.tools;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.ConnectionUnavailableDialog;
import com.valrovio.shared.impl.packages.vg.data.VgVacuum;
import com.valrovio.shared.impl.robot.ToolIoController;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;

import java.util.Map;

public class DeviceCmd extends ConnectedProductRpc {

    /**
     * Value: number
     * Power cycles the connected device, either through the tool connector
     * or through the control box.
     */
    public Integer powerCycle() {
        // A null ToolChecker, or one that uses neither the tool connector nor cb, falls through to
        // the connection-unavailable dialog and a null result.
        ToolChecker tc = ToolChecker.getLatest();
        if (tc != null) {
            if (tc.useToolConnector()) {
                ToolIoController cont = InstallController.getInstance().toolIOController;
                // Gives -1 when the tool IO controller lacks control and 0 once the power cycle
                // has been requested.
                if (cont.hasControl()) {
                    cont.powerCylce();
                } else {
                    return -1;
                }
                return 0;
            } else if (tc.cb()) {
                RpcFunction func = new RpcFunction("cb_reset_tool_power");
                Object result = null;
                try {
                    // If executeTool throws, result stays null in the log. A non-Integer result
                    // fails the cast with the result already set, so the log shows its type.
                    // Either way the method returns null.
                    result = executeTool(func);
                    return (Integer) result;
                } catch (Exception e) {
                    logResultError(func, result, e);
                }
                return null;
            }
        }
        ConnectionUnavailableDialog.show();
        return null;
    }

    /**
     * Log an error about result in an RPC call
     *
     * @param func   The {@link RpcFunction} that was called
     * @param result The result (will be included in logger)
     */
    private void logResultError(RpcFunction func, Object result) {
        // Builds one line per item: the name, then "paramN:" for each parameter counted from 0,
        // then the result and its class. For example, two parameters give param0 and param1 lines.
        StringBuilder b = new StringBuilder();
        b.append("RPC result error:\n")
                .append("name:").append(func.name).append("\n");

        for (int i = 0; i < func.params.size(); i++) {
            b.append("param").append(i).append(":").append(func.params.get(i)).append("\n");
        }

        if (result != null) {
            b.append("result:").append(result).append("\n")
                    .append("result-type:").append(result.getClass());
        } else {
            b.append("result: null\n")
                    .append("result-type: null");
        }

        Common.log(b.toString());
    }

    /**
     * Log an error about result in an RPC call
     *
     * @param func   The {@link RpcFunction} that was called
     * @param result The result (will be included in logger)
     * @param e      An exception
     */
    private void logResultError(RpcFunction func, Object result, Exception e) {
        // The formatted message is logged first, then the exception as a separate entry.
        logResultError(func, result);
        Common.log(e);
    }

    public Integer vg_grip(int toolIndex, int channel, double channelVacuum) {
        // Arguments are sent in the order they are added, so reordering these calls changes which
        // value lands in each position.
        RpcFunction func = new RpcFunction("vg10_grip");
        func.add(toolIndex);
        func.add(channel);
        func.add(channelVacuum);

        Object result = executeTool(func);

        // Only an Integer result is returned; any other type, or null, yields null, so callers
        // must handle null.
        if (result instanceof Integer) {
            Integer number = (Integer) result;
            return number;
        }

        return null;
    }

    public Integer vg_release(int toolIndex, boolean releaseChannelA, boolean releaseChannelB) {
        RpcFunction func = new RpcFunction("vg10_release");
        func.add(toolIndex);
        func.add(releaseChannelA);
        func.add(releaseChannelB);

        Object result = executeTool(func);

        // Same Integer-or-null rule as vg_grip.
        if (result instanceof Integer) {
            Integer number = (Integer) result;
            return number;
        }

        return null;
    }

    public Integer vg_idle(int toolIndex, boolean idleChannelA, boolean idleChannelB) {
        RpcFunction func = new RpcFunction("vg10_idle");
        func.add(toolIndex);
        func.add(idleChannelA);
        func.add(idleChannelB);

        Object result = executeTool(func);

        // Same Integer-or-null rule as vg_grip.
        if (result instanceof Integer) {
            Integer number = (Integer) result;
            return number;
        }

        return null;
    }

    public VgVacuum vg_getVacuum(int toolIndex) {
        RpcFunction func = new RpcFunction("vg10_get_vacuum");
        func.add(toolIndex);

        Object result = executeTool(func);
        if (result instanceof Map<?, ?>) {
            Map<String, Object> m = ((Map<String, Object>) result);

            String VACUUM_A_KEY = "a_vacuum";
            String VACUUM_B_KEY = "b_vacuum";

            // Both keys must be present. A map missing either one throws with the map contents,
            // and values that are not Double fail the casts with ClassCastException.
            if (m.containsKey(VACUUM_A_KEY) && m.containsKey(VACUUM_B_KEY)) {
                Double vacA = (Double) m.get(VACUUM_A_KEY);
                Double vacB = (Double) m.get(VACUUM_B_KEY);

                VgVacuum returnValue = new VgVacuum(vacA, vacB);
                return returnValue;

            } else {
                throw new IllegalArgumentException("vg10_get_vacuum(" + toolIndex + ") did not return a valid struct in the form of a filled map: " + m);
            }
        } else {
            final String type;
            // Names the result type for the error message; a null result is reported as "<null
            // value>".
            if (result != null) {
                type = result.getClass().getSimpleName();
            } else {
                type = "<null value>";
            }

            throw new IllegalArgumentException("A map was not returned from vg10_get_vacuum: " + result + " type=" + type);
        }
    }

    public double[] vg_getTargetVacuum(int toolIndex) {
        RpcFunction func = new RpcFunction("vg10_get_target_vacuum");
        func.add(toolIndex);

        Object result = executeTool(func);

        // Only a double[] result is returned; any other array or collection type yields null.
        if (result instanceof double[]) {
            double[] array = (double[]) result;
            return array;
        }

        return null;
    }

}
