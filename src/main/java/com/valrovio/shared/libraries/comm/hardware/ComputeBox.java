/*
 * Wraps a compute box reached over Ethernet. When a shared tool connector is installed and every
 * device the box reports sits in a USB slot, this class takes its address and validity from that
 * connector and appends the connector's hint and devices to the box's own. update() refreshes the
 * box status first, then recomputes the need flag from it, then refreshes the connector, so the
 * flag always reflects the latest status.
 */
package com.valrovio.shared.libraries.comm.hardware;

import java.util.ArrayList;

public class ComputeBox extends ComputeBoxConnection {

    private boolean isTcNeeded = false;
    private static final String EOL = "<br>";

    /**
     * Shared by all instances. The accessors check it at call time, but a connector set later is
     * refreshed only by the next update().
     */
    private static ToolConnector toolConnector = null;

    public static void setToolConnector(ToolConnector toolConn) {
        toolConnector = toolConn;
    }

    public ArrayList<DeviceInfo> extendedDevices;

    public ComputeBox(EthernetDevice ed) {
        super(ed);
        // The isTcNeeded initializer runs after the superclass constructor and resets the flag
        // that its update() call set, so this call re-reads the status and recomputes the flag.
        update();
    }

    @Override
    public String getToolAddress() {
        if (isToolConnectorUsed()) {
            return toolConnector.getToolAddress();
        }
        return super.getToolAddress();
    }

    @Override
    public String getHint() {
        if (isToolConnectorUsed()) {
            StringBuilder hint = new StringBuilder(super.getHint());
            if (hint.length() != 0) {
                hint.append(EOL);
            }
            hint.append(toolConnector.getHint());
            if (hint.length() != 0) {
                return hint.toString();
            } else {
                return "";
            }
        }
        return super.getHint();
    }

    @Override
    public boolean valid() {
        if (isToolConnectorUsed()) {
            return toolConnector.valid();
        }
        return super.valid();
    }

    @Override
    public void update() {
        super.update();
        updateTcNeeded();

        if (isToolConnectorUsed()) {
            toolConnector.update();
        }
    }

    @Override
    public ArrayList<DeviceInfo> getDevices() {
        if (isToolConnectorUsed() && (toolConnector.getDevices() != null)) {
            // Copies into a new list so the stored device list is not extended.
            ArrayList<DeviceInfo> devicesCombo = new ArrayList<>(devices);
            devicesCombo.addAll(toolConnector.getDevices());

            return devicesCombo;
        }
        return devices;
    }

    public boolean checkTcNeeded() {
        if (!super.valid()) {
            return false;
        }
        // Any non-USB device returns false. An empty list passes, so a valid box with no devices
        // needs the connector.
        for (DeviceInfo device : devices) {
            switch (device.getDeviceSlot()) {
                case USB: {
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        return true;
    }

    public void updateTcNeeded() {
        isTcNeeded = checkTcNeeded();
    }

    public boolean isToolConnectorUsed() {
        return isTcNeeded && (toolConnector != null);
    }
}
