/*
 * Stores a mounting angle for each device index under a key of the form "mounting-angle_<index>",
 * with 0.0 when that key is unset. It also declares a mounting Mode enum and the list of RG device
 * types for use by other classes; neither is read here.
 */
package com.valrovio.shared.impl.data;

import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.ur.urcap.api.domain.data.DataModel;

public class MountingData {
    DataModel model;
    public MountingData(DataModel model) {
        this.model = model;
    }

    public static final String titleKey = "installation.mounting.title";

    public enum Mode {
        SINGLE, PRIMARY, SECONDARY, DUAL
    }
    /**
     * Three device types taken from the RG and RG2FT product resources.
     */
    public static final DeviceType[] RG_DEVICES = {
            RgProductResources.RG2,
            RgProductResources.RG6,
            Rg2ftProductResources.RG2FT
    };

    
    private static final String mountingAngleBaseKey = "mounting-angle";
    public static final double mountingAngleDefault = 0.0;

    public void setMountingAngle(double value, int index) {
        model.set(getIndexedKey(index), value);
    }
    public double getMountingAngle(int index) {
        return model.get(getIndexedKey(index), mountingAngleDefault);
    }
    /**
     * Public and static so other classes can build the same key; for example, index 2 gives
     * "mounting-angle_2".
     */
    public static String getIndexedKey(int index) {
        return mountingAngleBaseKey + "_" + index;
    }
}
