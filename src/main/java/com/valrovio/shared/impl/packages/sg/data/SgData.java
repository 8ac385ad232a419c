/*
 * Reads and writes an SG grip's settings in a data model: target width, depth compensation and
 * gentle grip. The target width is kept under one of two keys, chosen by whether QCIO is used: a
 * percentage, or an absolute width whose default 0.035 stands for 35 mm. Getters fall back to the
 * default constants when a key is unset.
 */
package com.valrovio.shared.impl.packages.sg.data;

import com.ur.urcap.api.domain.data.DataModel;

public class SgData {
  private final DataModel model;

  public static final String targetWidthKey = "sg-target-width";
  public static final String targetWidthKey_percent = "sg-target-width-percent";
  public static final String depthCompensationEnabledKey = "sg-depth-compensation-enabled";
  public static final String gentleGripEnabledKey = "sg-gentle-grip-enabled";

  public static final double widthDefault = 0.035; //Default 35mm target width
  public static final double widthDefault_percent = 35.0; //Default 35 percent target width
  public static final boolean depthCompDefault = false; //Depth compensation disabled by default
  public static final boolean gentleGripDefault = true; //Gentle grip enabled by default

  public SgData(DataModel m) {
    this.model = m;
  }

  public void setTargetWidth(double value, boolean usingQcio) {
    // The two keys are independent, so a stored value is never converted between them. For
    // example, after setTargetWidth(0.02, false), getTargetWidth(true) still returns 35.0 if no
    // percentage was ever set.
    String key = usingQcio ? SgData.targetWidthKey_percent : SgData.targetWidthKey;
    model.set(key, value);
  }

  public double getTargetWidth(boolean usingQcio) {
    String key = usingQcio ? SgData.targetWidthKey_percent : SgData.targetWidthKey;
    double defaultWidth = usingQcio ? SgData.widthDefault_percent : SgData.widthDefault;
    return model.get(key, defaultWidth);
  }

  public void setDepthCompensation(boolean depthComp) {
    model.set(depthCompensationEnabledKey, depthComp);
  }

  public boolean getDepthCompensation() {
    return model.get(depthCompensationEnabledKey, depthCompDefault);
  }

  public void setGentleGrip(boolean gentleGrip) {
    model.set(gentleGripEnabledKey, gentleGrip);
  }

  public boolean getGentleGrip() {
    return model.get(gentleGripEnabledKey, gentleGripDefault);
  }
}
