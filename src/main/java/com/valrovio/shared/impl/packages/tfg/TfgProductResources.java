/*
 * Registers the single TFG gripper type this package supports. The nested type supplies its
 * product code, type id and localized name. It also maps raw health status codes, installs an
 * L2TFG15 device layer for a slot, and names the grip node service class. getProductTypes returns
 * the one shared GRIPPER_TYPES array.
 */
package com.valrovio.shared.impl.packages.tfg;

import com.valrovio.shared.impl.packages.tfg.gui.commands.grip.TfgGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.IHealthStatusStandardizer;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2TFG15;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class TfgProductResources extends DefaultCompatibilityProductResources {

    private static class TfgDeviceTypeEx implements GripperType, IHealthStatusStandardizer {

        @Override
        public int getProductCode() {
            return 112;
        }

        @Override
        public int getTypeId() {
            return 13;
        }

        @Override
        public String getName() {
            return I18n.getString("devices.tfg15");
        }

        @Override
        public int getStandardHealthStatus(final int ID) {
            // Toggles bit 3 (value 8), so 5 becomes 13 and 13 becomes 5.
            return ID ^ 8;
        }

        @Override
        public void setPhysicalDevice(final ToolData _toolData, final ProductUtilities.DeviceSlot slot) {
            // SINGLE, PRIMARY and SECONDARY each place a new L2TFG15 at the slot's device id; any
            // other slot leaves the tool data unchanged.
            switch (slot) {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    _toolData.toolLayer[slot.getDeviceId()] = new L2TFG15();
                    break;
            }
        }

        @Override
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            return (Class<? extends URCapProgramNodeService>) (Class) TfgGripService.class;
        }

    }

    public static final GripperType TFG15 = new TfgDeviceTypeEx();

    public static final GripperType[] GRIPPER_TYPES = new GripperType[]{
            TFG15
    };

    @Override
    public GripperType[] getProductTypes() {
        // Returns the static array itself, so any change a caller makes to it is seen everywhere.
        return GRIPPER_TYPES;
    }
}
