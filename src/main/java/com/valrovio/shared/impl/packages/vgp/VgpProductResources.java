/*
 * Declares the VGP20 device type, with its product code, type id and localized name, and offers it
 * as the only product type for VGP.
 */
package com.valrovio.shared.impl.packages.vgp;

import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2VGP20;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

/**
 * VGP product resources. Provide remote & physical resources for VGP.
 */
public final class VgpProductResources extends DefaultCompatibilityProductResources {

    /** VGP20 device type. */
    public static final DeviceType VGP20 = new DeviceType() {
        /** VGP type ID. */
        private static final int VGP_TYPE_ID = 20;

        public int getProductCode() {
            return 24;
        }

        public int getTypeId() {
            return VGP_TYPE_ID;
        }

        public String getName() {
            return I18n.getString("devices.vgp20");
        }

        // Single, primary and secondary slots each get a new L2VGP20 stored at the slot's device
        // id in the tool layer; any other slot leaves toolData unchanged.
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            switch (slot) {
            case SINGLE:
            case PRIMARY:
            case SECONDARY:
                toolData.toolLayer[slot.getDeviceId()] = new L2VGP20();
                break;
            default:
                break;
            }
        }
    };

    public static final DeviceType[] GRIPPER_TYPES = { VGP20 };

    @Override
    public DeviceType[] getProductTypes() {
        // Returns the shared static array, so writes into it affect every caller.
        return GRIPPER_TYPES;
    }
}
