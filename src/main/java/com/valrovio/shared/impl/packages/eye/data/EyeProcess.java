/*
 * Plain mutable holder for one process's name, uid, process type, calibration type and model
 * names, defaulting to empty, -1 and UNKNOWN.
 */
package com.valrovio.shared.impl.packages.eye.data;

import java.util.ArrayList;

public class EyeProcess {

    public String process_name = "";
    public Integer process_uid = -1;
    public EyeProcessType type = EyeProcessType.UNKNOWN;
    public EyeProcessCalibrationType calibration_type = EyeProcessCalibrationType.UNKNOWN;
    public ArrayList<String> models = new ArrayList<String>();
}
