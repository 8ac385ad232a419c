/*
 * Registers the single 2FG7 gripper type, giving its product code, type id and localised name, how
 * it installs its device layer into tool data, and which program node service provides its grip
 * command. GRIPPER_TYPES holds only this type and is what getProductTypes returns.
 */
package com.valrovio.shared.impl.packages.twofg;

import com.valrovio.shared.impl.packages.twofg.gui.commands.grip.TwoFgGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2TWOFG7;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class TwoFgProductResources extends DefaultCompatibilityProductResources {

	public static final GripperType TWOFG7 = new GripperType(){

        @Override
        public int getProductCode() {
            return 0xC0;
        }

        @Override
        public int getTypeId() {
            return 17;
        }

        @Override
        public String getName() {
            return I18n.getString("devices.twofg7");
        }

        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
            // Primary, secondary and single slots each get a new L2TWOFG7, built with the slot's
            // device id and stored at that same position in toolLayer; any other slot leaves tool
            // data unchanged.
            switch (slot) {
                case SINGLE:
                case PRIMARY:
                case SECONDARY:
                    toolData.toolLayer[slot.getDeviceId()] = new L2TWOFG7(slot.getDeviceId());
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Class<? extends URCapProgramNodeService> getGripServiceClass() {
            return (Class<? extends URCapProgramNodeService>) (Class) TwoFgGripService.class;
        }

    };
	
	
	
	public static final GripperType[] GRIPPER_TYPES = { TWOFG7 };
	
	
	@Override
	public GripperType[] getProductTypes() {
		return GRIPPER_TYPES;
	}

}
