/*
 * Registers RG2FT as the only product type of this package. The anonymous GripperType supplies a
 * fixed product code and type id, a localized name, the device layers to fill for a slot, and the
 * grip program-node service class. GRIPPER_TYPES wraps it in a one-element array, which
 * getProductTypes returns.
 */
package com.valrovio.shared.impl.packages.rg2ft;

import com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip.Rg2ftGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L0EMPTY;
import com.valrovio.shared.libraries.devices.L2RG2FT;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class Rg2ftProductResources extends DefaultCompatibilityProductResources {
	public static final GripperType RG2FT = new GripperType() {
		@Override
		public int getProductCode() {
			return 34;
		}

		@Override
		public int getTypeId() {
			return 3;
		}

		@Override
		public String getName() {
			return I18n.getString("devices.rg2ft");
		}

		@Override
		public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
			// CAN sets an empty sensor layer and, having no break, falls through to also set the
			// tool layer; SINGLE sets only the tool layer; any other slot leaves toolData
			// unchanged.
			switch (slot) {
			case CAN:
				toolData.sensorLayer = new L0EMPTY();
			case SINGLE:
				toolData.toolLayer[0] = new L2RG2FT();
			default:
			}
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public Class<? extends URCapProgramNodeService> getGripServiceClass() {
			// Casting through the raw Class type lets the compiler accept the bounded generic
			// return type with no check here, hence the suppressed warnings.
			return (Class<? extends URCapProgramNodeService>) (Class) Rg2ftGripService.class;
		}
	};

	@Override
    public GripperType[] getProductTypes() {
	    return GRIPPER_TYPES;
    }

	/**
	 * Declared after RG2FT, so textual static initialization has RG2FT set before this array is
	 * built; placed earlier, the array would hold null.
	 */
	public static final GripperType[] GRIPPER_TYPES = new GripperType[] {RG2FT};
}
