/*
 * Defines the single Gecko gripper type, with its codes, localized name, device placement and grip
 * service class, and offers it as this package's product types.
 */
package com.valrovio.shared.impl.packages.gecko;

import com.valrovio.shared.impl.packages.gecko.gui.commands.grip.GeckoGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2GECKO;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class GeckoProductResources extends DefaultCompatibilityProductResources {

    public static final GripperType GECKO = new GripperType() {
        // Product code 48 and type id 7 identify this type; the name is looked up from the
        // devices.gecko i18n key on each call.
        @Override public int getProductCode()                                        { return 48; }
        @Override public int getTypeId()                                             { return 7; }
        @Override public String getName()                                            { return I18n.getString("devices.gecko"); }
        @Override public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot)
        {
            // SINGLE, PRIMARY or SECONDARY each store a new L2GECKO in toolLayer at the slot's
            // device id; any other slot leaves toolData unchanged.
            switch (slot)
            {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    toolData.toolLayer[slot.getDeviceId()] = new L2GECKO();
                    break;
                default:
                    break;
            }
        }
        @Override public Class<? extends URCapProgramNodeService> getGripServiceClass()
        {
            return GeckoGripService.class;
        }
    };

    public static final GripperType[] GRIPPER_TYPES = { GECKO };

    /**
     * Returns the shared GRIPPER_TYPES array itself, not a copy, so writes through the result
     * change that field.
     */
    @Override
    public GripperType[] getProductTypes() { return GRIPPER_TYPES; }
}
