/*
 * Static queries about vacuum gripper (VG) tools in the tool configuration. Each method reads
 * ToolChecker.getLatest() again and keeps no state of its own. A missing configuration gives
 * false, an empty device list or 0 instead of an error. getVgUniqueToolIndex requires a
 * configuration with at most one VG and uses isDualVg to enforce that.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands;

import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;

import java.util.ArrayList;
import java.util.List;

public class VgBracketState {

  /**
   * True only when a latest configuration exists and VgUtil counts more than one VG in it.
   */
  public static boolean isDualVg() {
    ToolChecker tc = ToolChecker.getLatest();
    if (tc != null) {
      return VgUtil.getVgCount(tc) > 1;
    }
    return false;
  }

  /**
   * A null latest configuration surfaces as a NullPointerException on tc, which is turned into a
   * new empty list.
   */
  private static ArrayList<DeviceInfo> getDevices() {
    ToolChecker tc = ToolChecker.getLatest();
    ArrayList<DeviceInfo> devices;
    try {
      devices = tc.getDevices();
    } catch (NullPointerException e) {
      devices = new ArrayList<>();
    }
    return devices;
  }

  /**
   * A null anywhere along the configuration, data and slot lookup chain gives false instead of an
   * exception.
   */
  public static boolean isVgC10(int toolIndex) {
    DeviceInfo device;
    try {
      device = ToolChecker.getLatest().getData().getDeviceAtSlot(toolIndex);
      return ProductUtilities.containsMatchingDeviceType(
              device.getMatchingDeviceType(), VgProductResources.VGC10);
    } catch (NullPointerException e) {
      return false;
    }
  }

  /**
   * Counts devices of any type listed in GRIPPER_TYPES, so one matching gripper is enough for
   * true.
   */
  public static boolean hasVgTool() {
    ToolChecker tc = ToolChecker.getLatest();
    if (tc != null) {
      return tc.getCountOf(VgProductResources.GRIPPER_TYPES) > 0;
    }
    return false;
  }

  /**
   * An empty device list only logs and returns 0, whereas a non-empty list with no VG throws
   * VgDeviceNotFoundException.
   */
  public static int getVgUniqueToolIndex() throws VgDeviceNotFoundException {
    if (isDualVg()) {
      throw new IllegalStateException("Method must not be called for dual VG+VG configuration");
    }

    List<DeviceInfo> devices = getDevices();
    if (devices.isEmpty()) {
      Log.severe("VgBracketState.getVgUniqueToolIndex: no tools were found");

      return 0;

    } else {
      // -1 means no match yet, because a non-negative value marks a VG already found. For example,
      // devices with ids 1 (not a VG) and 2 (a VG) return 2, and a second VG throws.
      int toolIndex = -1;
      for (DeviceInfo device : devices) {
        if (ProductUtilities.containsMatchingDeviceType(
                device.getMatchingDeviceType(), VgProductResources.GRIPPER_TYPES)) {
          if (toolIndex >= 0) {
            throw new IllegalStateException("Multiple VG devices found in tool list");
          }
          toolIndex = device.getDeviceId();
        }
      }

      if (toolIndex < 0) {
        throw new VgDeviceNotFoundException("No VG device found in tool list");
      }

      return toolIndex;
    }
  }
}
