package com.valrovio.shared.impl.packages.vg.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;

import java.util.Map;

public class VgXmlRpc extends ConnectedProductRpc {
    /**
     * Created eagerly, and the private constructor means getInstance is the only way to reach it.
     */
    private static final VgXmlRpc instance = new VgXmlRpc();

    private VgXmlRpc() {
    }

    /**
     * Returns a double array with two values. The first value is the vacuum on channel A. The second value is the
     * vacuum on channel B.
     */
    public double[] getAllVacuums(int toolIndex) {
        RpcFunction vg10_get_vacuum = new RpcFunction("vg10_get_vacuum").add(toolIndex);
        Object rpcResponse = getToolRpc().execute(vg10_get_vacuum);

        if (rpcResponse instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
            Map<String, Double> response = (Map<String, Double>) rpcResponse;
            // Unboxing into double[] throws NullPointerException if either key is missing from the
            // map.
            return new double[]{response.get("a_vacuum"), response.get("b_vacuum")};
        } else {
            // Any response that is not a map, including null, becomes a RuntimeException.
            throw new RuntimeException("Error returning VG10 vacuum values.");
        }
    }

    public static VgXmlRpc getInstance() {
        return instance;
    }
}
