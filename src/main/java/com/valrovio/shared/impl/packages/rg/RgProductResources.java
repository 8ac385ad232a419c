/*
 * Defines the two RG gripper types, RG2 and RG6, and reports them as this package's product types.
 * Each type gives a product code, a type id, a localized name, the grip node service class and a
 * way to put its device object into the tool layer. The two types differ only in their numbers,
 * their name key and their device class. Both use RgGripService for the grip node.
 */
package com.valrovio.shared.impl.packages.rg;

import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2RG2;
import com.valrovio.shared.libraries.devices.L2RG6;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class RgProductResources extends DefaultCompatibilityProductResources {

    /**
     * RG2 reports product code 32 and type id 5, and RG6 reports 33 and 6.
     */
    public static final GripperType RG2 = new GripperType() {
        public int getProductCode() {
            return 32;
        }

        public int getTypeId() {
            return 5;
        }

        public String getName() {
            return I18n.getString("devices.rg2");
        }

        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            // Only SINGLE, PRIMARY and SECONDARY write into toolLayer, so a slot not listed here
            // leaves toolData unchanged.
            switch (slot) {
            case SINGLE:
            case PRIMARY:
            case SECONDARY:
                // The array index and the device constructor both use slot.getDeviceId(), so the
                // device object is built with the same id as the slot it fills.
                toolData.toolLayer[slot.getDeviceId()] = new L2RG2(slot.getDeviceId());
            }
        }
        @Override
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            // Casting through the raw Class lets the compiler accept the narrowed generic type,
            // but the cast is unchecked.
            return (Class<? extends URCapProgramNodeService>) (Class) RgGripService.class;
        }
    };

    public static final GripperType RG6 = new GripperType() {
        public int getProductCode() {
            return 33;
        }

        public int getTypeId() {
            return 6;
        }

        public String getName() {
            return I18n.getString("devices.rg6");
        }

        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            switch (slot) {
            case SINGLE:
            case PRIMARY:
            case SECONDARY:
                toolData.toolLayer[slot.getDeviceId()] = new L2RG6(slot.getDeviceId());
            }
        }
        @Override
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            return (Class<? extends URCapProgramNodeService>) (Class) RgGripService.class;
        }
    };

    /**
     * Lists RG2 before RG6, and getProductTypes returns this one shared array, so any change a
     * caller makes to it is seen everywhere.
     */
    public static final GripperType[] GRIPPER_TYPES = { RG2, RG6 };

    @Override
    public GripperType[] getProductTypes() {
        return GRIPPER_TYPES;
    }
}
