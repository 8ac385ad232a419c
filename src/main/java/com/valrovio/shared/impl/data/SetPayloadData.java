/*
 * Reads payload settings from a DataModel: a stored weight defaulting to 0.0 and a stop-on-lost
 * flag defaulting to true. A static helper picks a maximum weight from the robot type reported by
 * the URCap system API.
 */
package com.valrovio.shared.impl.data;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;

public class SetPayloadData {
    DataModel model;
    public SetPayloadData(DataModel model) {
        this.model = model;
    }

    public static final String weightKey = "payload-weight";
    public static final double weightDefault = 0.0;
    public static final double weightMaxDefault = 10.0;

    public double getMass() {
        return model.get(weightKey, weightDefault);
    }
    /**
     * Static and asks the system API on every call. UR3 gives 3.0, UR5 5.0, UR10 10.0 and UR16
     * 16.0; any other type falls back to weightMaxDefault, 10.0.
     */
    public static double getMaxWeightByRobotModel() {
        RobotModel rm = URCapAPIFacade.getSystemAPI().getRobotModel();
        switch (rm.getRobotType()) {
            case UR3:
                return 3.0;
            case UR5:
                return 5.0;
            case UR10:
                return 10.0;
            case UR16:
                return 16.0;
            default:
                return weightMaxDefault;
        }
    }

    /**
     * Read only here; this class has no setter for it.
     */
    public final static String stopOnLostKey = "workpiece-lost";
    public static final boolean stopOnLostDefault = true;
    public boolean getStopOnLost() {
        return model.get(stopOnLostKey, stopOnLostDefault);
    }
}
