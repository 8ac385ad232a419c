package com.valrovio.shared.impl.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.IPhysicalTool;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

/**
 * Calculates the RTDE input registers of the robot that the OnRobot devices use.
 * The registers of the connection start at {@link #UR_START_SHIFT} plus the offsets chosen in the installation;
 * the sensor (HEX) comes first, followed by the tools in slot order.
 */
public class RtdeRegisterCalculator {

    /**
     * First RTDE input register of each type (boolean, integer, float) that is free for RTDE clients
     */
    public static final RtdeRegisters UR_START_SHIFT = new RtdeRegisters(64, 24, 24);

    private final RtdeRegisters regShiftStartConn;
    private final RtdeRegisters regShiftHex;
    private final RtdeRegisters regUsageSum;

    /**
     * @param tc the detected devices, may be null when nothing was detected yet
     */
    public RtdeRegisterCalculator(ToolChecker tc) {
        // The start registers sit in the installation's offsets, so the installation must exist
        // before this runs. For example, offsets of (0, 2, 0) give (64, 26, 24).
        regShiftStartConn = RtdeRegisters.sum(UR_START_SHIFT, InstallController.getInstance().deviceData.getRtdeOffsets());
        // The HEX sensor gets the connection's first registers because the sensor comes first in
        // the layout.
        regShiftHex = regShiftStartConn.clone();

        // When tc or its data is null, the usage stays at the initial counts of a new
        // RtdeRegisters.
        RtdeRegisters usage = new RtdeRegisters();
        ToolData data = (tc != null) ? tc.getData() : null;
        if (data != null) {
            if (data.sensorLayer != null) {
                usage.add(data.sensorLayer.getRtdeUsage());
            }
            for (IPhysicalTool tool : data.toolLayer) {
                // Empty tool slots are null and take no registers.
                if (tool != null) {
                    usage.add(tool.getRtdeUsage());
                }
            }
        }
        regUsageSum = usage;
    }

    /**
     * @return the first register of each type used by the connection
     */
    public RtdeRegisters getRegShiftStartConn() {
        return regShiftStartConn;
    }

    /**
     * @return the first register of each type used by the HEX sensor
     */
    public RtdeRegisters getRegShiftHex() {
        return regShiftHex;
    }

    /**
     * @return the number of registers of each type used by all detected devices
     */
    public RtdeRegisters getRegUsageSum() {
        return regUsageSum;
    }
}
