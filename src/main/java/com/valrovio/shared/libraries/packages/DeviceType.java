package com.valrovio.shared.libraries.packages;

import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;

/**
 * On Robot device definition interface acting as basis for all supported device type implementations.
 */
public interface DeviceType extends ProductType
{
    /**
     * @return A unique ConfigurationID for each device.
     */
    int getTypeId();

    /**
     * Indicates that a Onrobot physical device has been detected.
     *
     * @param toolData Access to the descriptor containing robot and tool information.
     * @param slot     Reference to slot in which the device was detected.
     */
    void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot);
}
