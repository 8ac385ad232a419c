/*
 * Stores SG installation settings for each device index: the SG tool id and the target maximum
 * speed. Each key gets the index appended, so every device keeps its own values. Reading an unset
 * key returns tool id 1 or max speed 50.
 */
package com.valrovio.shared.impl.packages.sg.data;

import com.ur.urcap.api.domain.data.DataModel;

public class SgInstallationData {
  private final DataModel model;

  public static final String SGToolIdKey = "sg-install-sgtool-id";
  public static final String maxSpeedKey = "sg-install-max-speed";

  public static final int SGToolIdDefault = 1;
  public static final int maxSpeedDefault = 50;

  public SgInstallationData(DataModel model) {
    this.model = model;
  }

  public void setSGToolId(int index, int value) {
    model.set(getIndexedKey(SGToolIdKey, index), value);
  }

  public int getSGToolId(int index) {
    return model.get(getIndexedKey(SGToolIdKey, index), SGToolIdDefault);
  }

  public void setTargetMaxSpeed(int index, int value) {
    model.set(getIndexedKey(maxSpeedKey, index), value);
  }

  public int getTargetMaxSpeed(int index) {
    return model.get(getIndexedKey(maxSpeedKey, index), maxSpeedDefault);
  }

  /**
   * For example, SGToolIdKey with index 2 gives "sg-install-sgtool-id-2". Setters and getters both
   * build keys here, so they always match.
   */
  public static String getIndexedKey(String key, int index) {
    return key + "-" + index;
  }
}
