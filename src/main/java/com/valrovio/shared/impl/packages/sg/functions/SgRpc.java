/*
 * Wraps the gripper's remote procedures as typed Java calls. Each call method builds an
 * RpcFunction named after the remote procedure, appends its arguments, passes it to executeTool
 * inherited from ConnectedProductRpc, and checks the runtime type of the reply. A reply of any
 * other type gives null instead of a cast exception, so callers must null-check every result. The
 * two map-returning calls also give null for a missing or empty map. The class keeps no state of
 * its own between calls.
 */
package com.valrovio.shared.impl.packages.sg.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.sg.data.SgVariables;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.HashMap;

public class SgRpc extends ConnectedProductRpc {

    public SgRpc() {

    }

    /**
     * The order of the add calls fixes the argument order sent: flange, width in micrometres,
     * gentle flag, then sgt2 flag.
     */
    public Integer sg_grip(int flange, int width_um, boolean gentle_grip, boolean sgt2_grip) {
        Object ret = this.executeTool(new RpcFunction("sg_grip")
                .add(flange)
                .add(width_um)
                .add(gentle_grip)
                .add(sgt2_grip)
        );
        // Only an Integer reply is passed through; a null reply or a value of another type becomes
        // null.
        return ret instanceof Integer ? (Integer) ret: null;
    }

    public Integer sg_initialize(int flange, int gripper) {
        Object ret = this.executeTool(new RpcFunction("sg_initialize")
                .add(flange)
                .add(gripper)
        );
        return ret instanceof Integer ? (Integer) ret: null;
    }

    public Integer sg_stop(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_stop")
                .add(flange)
        );
        return ret instanceof Integer ? (Integer) ret: null;
    }

    public Integer sg_home(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_home")
                .add(flange)
        );
        return ret instanceof Integer ? (Integer) ret: null;
    }

    /**
     * Unpacks the remote variable map into one SgVariables object in a single round trip, rather
     * than one call per value.
     */
    public SgVariables sg_getAllVariables(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_get_all_variables")
                .add(flange)
        );
        // A key absent from the map leaves that field null, but a value of another type, such as
        // an Integer under "depth", throws ClassCastException here instead of returning null.
        if(ret instanceof HashMap && !((HashMap<String, Object>) ret).isEmpty()) {
            HashMap<String, Object> map = (HashMap<String, Object>) ret;
            Integer width = (Integer) map.get("width");
            Integer max_open = (Integer) map.get("max_open");
            Integer min_open = (Integer) map.get("min_open");
            Integer sg_tool_id = (Integer) map.get("sg_tool_id");
            Double depth = (Double) map.get("depth");
            Double depth_relative = (Double) map.get("depth_relative");
            Double depth_static_silicone = (Double) map.get("depth_static_silicone");
            Integer status = (Integer) map.get("status");
            Boolean busy = (Boolean) map.get("busy");
            Boolean initialized = (Boolean) map.get("initialized");
            Integer error = (Integer) map.get("error");

            SgVariables sgvars = new SgVariables(width, max_open, min_open, sg_tool_id, depth, depth_relative, depth_static_silicone, status, busy, initialized, error);
            return sgvars;
        }
        else {
            return null;
        }
    }

    public Integer sg_getWidth(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_get_width")
                .add(flange)
        );
        return ret instanceof Integer ? (Integer) ret: null;
    }

    public Double sg_getDepth(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_get_depth")
                .add(flange)
        );
        // Only a Double passes; an Integer reply such as 12 is not widened and gives null.
        return ret instanceof Double ? (Double) ret: null;
    }

    public Integer[] sg_getMinMax(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_get_min_max")
                .add(flange)
        );
        if(ret instanceof HashMap && !((HashMap<String, Object>) ret).isEmpty()) {
            HashMap<String, Object> map = (HashMap<String, Object>) ret;
            Integer max_open = (Integer) map.get("max_open");
            Integer min_open = (Integer) map.get("min_open");
            // The array is ordered min first, then max, even though max is read first; for a map
            // with max_open 1100 and min_open 0 the result is [0, 1100].
            return new Integer[]{min_open, max_open};
        }
        else {
            return null;
        }
    }

    public Boolean sg_getInitialized(int flange) {
        Object ret = this.executeTool(new RpcFunction("sg_get_initialized")
                .add(flange)
        );
        return ret instanceof Boolean ? (Boolean) ret: null;
    }
}
