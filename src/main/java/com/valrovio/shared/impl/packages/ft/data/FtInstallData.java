/*
 * Reads installation-level force/torque settings from a URCap DataModel: a hand-guide timeout, a
 * latch flag, and switches for gravity compensation, overload errors and the calibration popup.
 * Each getter returns the stored value or the DataElement's default, and the class has no setters.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

public class FtInstallData {

    DataModel model;

    public FtInstallData(DataModel model) {
        this.model = model;
    }

    /**
     * Timeout stored as an integer, default 0, with 0 and 3600 as the extra arguments.
     */
    public static final DataElement<Integer> TIMEOUT =
        new DataElement<>("handguide_timeout", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(3600));
    /**
     * All four flags default to false, so with an empty model every boolean getter returns false.
     */
    public static final DataElement<Boolean> LATCH = new DataElement<>("handguide_latch", Boolean.valueOf(false));
    public static final DataElement<Boolean> GRAVITY_COMP =
        new DataElement<>("gravity_compensation", Boolean.valueOf(false));
    public static final DataElement<Boolean> DISABLE_OVERLOAD_ERROR =
        new DataElement<>("disable_overload_error", Boolean.valueOf(false));
    public static final DataElement<Boolean> DISABLE_CALIBRATION_POPUP =
        new DataElement<>("disable_calibration_popup", Boolean.valueOf(false));

    public boolean getLatch(){
        return model.get(LATCH.getKey(), LATCH.getDefault());
    }

    public int getTimeout(){
        return model.get(TIMEOUT.getKey(), TIMEOUT.getDefault());
    }

    public boolean getGravityCompensation() {
        return model.get(GRAVITY_COMP.getKey(), GRAVITY_COMP.getDefault());
    }

    public boolean getDisableOverloadError() {
        return model.get(DISABLE_OVERLOAD_ERROR.getKey(), DISABLE_OVERLOAD_ERROR.getDefault());
    }

    public boolean getDisableCalibrationPopup() {
        return model.get(DISABLE_CALIBRATION_POPUP.getKey(), DISABLE_CALIBRATION_POPUP.getDefault());
    }

}
