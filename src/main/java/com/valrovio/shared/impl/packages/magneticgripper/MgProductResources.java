/*
 * Defines MG10, the magnetic gripper's only product type, as an anonymous GripperType and lists it
 * in GRIPPER_TYPES, which getProductTypes returns. Other behavior comes from the
 * DefaultCompatibilityProductResources parent.
 */
package com.valrovio.shared.impl.packages.magneticgripper;

import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip.MagneticGripperGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2MG10;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class MgProductResources extends DefaultCompatibilityProductResources {

    public final static GripperType MG10 = new GripperType() {
        @Override
        public int getProductCode() {
            return 0xA0;
        }

        public int getTypeId() {
            return 15;
        }

        @Override
        public String getName() {
            return I18n.getString("devices.mg10");  //$NON-NLS-N$
        }

        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            // SINGLE, PRIMARY and SECONDARY each put an L2MG10, built with the same id, at
            // toolLayer[slot.getDeviceId()]. Any other slot falls through and leaves toolData
            // unchanged.
            switch (slot) {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    toolData.toolLayer[slot.getDeviceId()] = new L2MG10(slot.getDeviceId());
            }
        }

        @Override
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            // The cast through the raw Class type lets the compiler accept this class under the
            // wildcard bound. It is an unchecked cast and does no check at run time.
            return (Class<? extends URCapProgramNodeService>) (Class) MagneticGripperGripService.class;
        }
    };

    public static final GripperType[] GRIPPER_TYPES = new GripperType[]{
            MG10
    };

    public GripperType[] getProductTypes() {
        return GRIPPER_TYPES;
    }

}
