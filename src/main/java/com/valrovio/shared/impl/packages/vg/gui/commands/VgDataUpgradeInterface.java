/*
 * Single hook for implementers to take over data from an old command.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands;

public interface VgDataUpgradeInterface {

  void setDataFromOldCommand();

}
