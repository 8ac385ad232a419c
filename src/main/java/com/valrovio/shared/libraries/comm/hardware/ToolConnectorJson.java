package com.valrovio.shared.libraries.comm.hardware;

/**
 * The discovery reply of the tool connector: {"devices": [...]}, the devices
 * in the same form as in the compute box status (ComputeBoxJson)
 */
public class ToolConnectorJson {

    /**
     * There is no initializer or setter, so callers must expect null until the field is assigned.
     */
    private DeviceInfo[] devices;

    public DeviceInfo[] getDevices() {
        return devices;
    }

}
