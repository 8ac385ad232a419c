/*
 * Checked exception for a missing VG device, thrown by getVgUniqueToolIndex when the scan finds no
 * gripper. Every constructor passes its arguments straight to Exception.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands;

public class VgDeviceNotFoundException extends Exception {

  public VgDeviceNotFoundException() {}

  public VgDeviceNotFoundException(String message) {
    super(message);
  }

  public VgDeviceNotFoundException(Throwable cause) {
    super(cause);
  }

  public VgDeviceNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }

  public VgDeviceNotFoundException(
      String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {

    super(message, cause, enableSuppression, writableStackTrace);
  }
}
