/*
 * Configures and queries the tool over RPC through SimpleToolRpc, built for the given IP.
 * setToolConnectorMode sends a mode number together with the robot type, and getDiscovery returns
 * the result only when it is a String.
 */
package com.valrovio.shared.impl.tools;

import com.valrovio.shared.impl.comm.SimpleToolRpc;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Common;

public class ToolConnectionQueryRpc extends SimpleToolRpc {

    public ToolConnectionQueryRpc(String ip) {
        super(ip);
    }

    public void setToolConnectorMode() {
        // Mode is 0 for E-series, 1 for CB3, and 0 when neither check matches.
        int mode = 0;
        if (Common.isESeries()) {
            mode = 0;
        } else if (Common.isCB3()) {
            mode = 1;
        }
        // Checked after the series checks, so the simulator wins: a simulated CB3 sends 2, not 1.
        if (Common.isSimulator()) {
            mode = 2;
        }
        executeTool(new RpcFunction("set_toolconnector_mode").add(mode).add(Common.getRobotType()));
    }

    /**
     * Returns the discovery string, or null if no string was returned
     */
    public String getDiscovery() {
        Object result = executeTool(new RpcFunction("get_discovery"));
        if (result instanceof String) {
            return (String) result;
        }
        return null;
    }

}
