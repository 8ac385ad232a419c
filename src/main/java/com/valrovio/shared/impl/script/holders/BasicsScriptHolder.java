/*
 * Holds the basics script parts, loaded under the "basics." prefix passed to the ScriptHolder base
 * class. The constructor fetches the payload, java connect, tcp run and hotplug check scripts once
 * and keeps them in final fields, so each getter returns the same string on every call. The
 * commands part is overridden to an empty string.
 */
package com.valrovio.shared.impl.script.holders;

import com.valrovio.shared.libraries.script.ScriptHolder;

public class BasicsScriptHolder extends ScriptHolder {
    private static final String basicsFolderName = "basics.";

    private final String javaconnectScript;
    private final String payloadScript;
    private final String tcprunScript;
    private final String hotplugScipt;

    public BasicsScriptHolder() {
        super(basicsFolderName);


        // The payload is the MSG variant followed by the SRC variant of the same script name;
        // swapping the two calls swaps their order in the result.
        payloadScript = getScript("basics.payload", ScriptType.MSG)
                + getScript("basics.payload", ScriptType.SRC);

        javaconnectScript = getScript("basics.java_connect", ScriptType.SRC);
        tcprunScript = getScript("basics.tcp_run", ScriptType.SRC);
        hotplugScipt = getScript("basics.hotplug_check", ScriptType.SRC);

    }

    @Override
    public String getCommands() {
        // the basics contribute no commands part
        return "";
    }

    public String getJavaConnect() {
        return javaconnectScript;
    }

    public String getPayload() {
        return payloadScript;
    }

    public String getTcpRun() {
        return tcprunScript;
    }

    public String getHotplugCheck() {
        return hotplugScipt;
    }
}
