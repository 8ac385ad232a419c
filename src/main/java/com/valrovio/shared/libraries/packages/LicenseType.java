package com.valrovio.shared.libraries.packages;

import com.valrovio.shared.libraries.config.ToolData;

/**
 * Product activated by license hardware. setPhysicalHardware takes no device slot, unlike
 * DeviceType.
 */
public interface LicenseType extends ProductType
{
    /**
     * Indicate that a Onrobot hardware DongleLicense has been detected.
     *
     * @param toolData Access to Product Configuration.
     */
    void setPhysicalHardware(ToolData toolData);

    int getHardwareProductCode();

    String getStatusMessage();
}
