/*
 * Defines the single SG gripper type and offers it as this package's only product type. The
 * anonymous GripperType has fixed product code 80 and type id 8 and takes its display name from
 * the translation table. It places an L2SG device into the tool layer for single, primary or
 * secondary mounting and points the grip command to SgGripService.
 */
package com.valrovio.shared.impl.packages.sg;

import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.tools.DefaultCompatibilityProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L2SG;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.GripperType;
import com.ur.urcap.api.contribution.URCapProgramNodeService;

public class SgProductResources extends DefaultCompatibilityProductResources {

  public static final GripperType SG = new GripperType() {

    @Override
    public int getProductCode() {
      return 80;
    }

    @Override
    public int getTypeId() {
      return 8;
    }

    @Override
    public String getName() {
      return I18n.getString("devices.sg");
    }

    @Override
    public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot) {
      // Each of the three listed slots stores a new L2SG at the slot's device id. Any other slot
      // leaves the tool layer unchanged.
      switch (slot) {
        case SINGLE:
        case PRIMARY:
        case SECONDARY:
          toolData.toolLayer[slot.getDeviceId()] = new L2SG(slot.getDeviceId());
          break;
        default:
          break;
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends URCapProgramNodeService> getGripServiceClass() {
      // Casting through the raw Class type skips the generic check, which is why the unchecked
      // warning is suppressed.
      return (Class<? extends URCapProgramNodeService>) (Class) SgGripService.class;
    }
  };

  /**
   * getProductTypes returns this same shared array each time, not a copy.
   */
  public static final GripperType[] GRIPPER_TYPES = new GripperType[] { SG };

  @Override
  public GripperType[] getProductTypes() {
    return GRIPPER_TYPES;
  }

}
