/*
 * Calibration kinds, each carrying an int code; a static map built from values() turns a stored
 * code back into its constant.
 */
package com.valrovio.shared.impl.packages.eye.data;

import java.util.HashMap;
import java.util.Map;

public enum EyeProcessCalibrationType {

    UNKNOWN(-1), STANDARD(0), CLOSE_UP(1);

    private int value;
    private static Map<Integer, EyeProcessCalibrationType> map = new HashMap<Integer, EyeProcessCalibrationType>();

    static {
        for ( EyeProcessCalibrationType procCalType : EyeProcessCalibrationType.values()) {
            map.put(procCalType.value, procCalType);
        }
    }

    EyeProcessCalibrationType( int value ) {
        this.value = value;
    }

    /**
     * Returns null for any code other than -1, 0 or 1; for example, valueOf(2) is null.
     */
    public static EyeProcessCalibrationType valueOf( int procCalType ) {
        return map.get( procCalType );
    }

    public int getValue(){
        return value;
    }

}
