/*
 * Declares the two gripper types of the vg package as anonymous GripperType constants and exposes
 * them through getProductTypes. Each type reports a fixed product code, type id and localized
 * name. Each one also puts its own device object into the tool layer for a given slot. Both types
 * return the same grip program node service class.
 */
package com.valrovio.shared.impl.packages.vg;

import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2VG10;
import com.valrovio.shared.libraries.devices.L2VGC10;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class VgProductResources extends DefaultCompatibilityProductResources {

    public static final GripperType VG10 = new GripperType() {

        @Override
        public int getProductCode() {
            return 16;
        }

        @Override
        public int getTypeId() {
            return 4;
        }

        @Override
        public String getName() {
            return I18n.getString("devices.vg10");
        }

        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            // For each of the three listed slots, the device is stored in toolLayer at the slot's
            // device id; any slot not listed leaves toolData unchanged.
            switch (slot) {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    toolData.toolLayer[slot.getDeviceId()] = new L2VG10();
                    break;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            // Casting through the raw Class type lets VgGripService.class be returned as the
            // wildcard-bounded type, and the unchecked warning this causes is suppressed above.
            return (Class<? extends URCapProgramNodeService>) (Class) VgGripService.class;
        }

    };

    public static final GripperType VGC10 = new GripperType() {

        @Override
        public int getProductCode() {
            return 17;
        }

        @Override
        public int getTypeId() {
            return 9;
        }

        @Override
        public String getName() {
            return I18n.getString("devices.vgc10");
        }

        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            switch (slot) {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    // Unlike VG10, the VGC10 device object also receives the slot's device id when
                    // it is constructed.
                    toolData.toolLayer[slot.getDeviceId()] = new L2VGC10(slot.getDeviceId());
                    break;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            return (Class<? extends URCapProgramNodeService>) (Class) VgGripService.class;
        }

    };

    /**
     * The same array instance is returned on every getProductTypes call, with elements ordered
     * VG10 then VGC10.
     */
    public static final GripperType[] GRIPPER_TYPES = new GripperType[]{VG10, VGC10};

    @Override
    public GripperType[] getProductTypes() {
        return GRIPPER_TYPES;
    }
}
