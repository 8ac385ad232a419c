/*
 * Process kinds, each carrying an int code; valueOf(int) maps a stored code back to its constant
 * through a static map.
 */
package com.valrovio.shared.impl.packages.eye.data;

import java.util.HashMap;
import java.util.Map;

public enum EyeProcessType {

    UNKNOWN(-1), DETECTION(0), INSPECTION(1);

    private int value;
    private static Map<Integer, EyeProcessType> map = new HashMap<Integer, EyeProcessType>();

    static {
        for ( EyeProcessType procType : EyeProcessType.values()) {
            map.put(procType.value, procType);
        }
    }

    EyeProcessType( int value ) {
        this.value = value;
    }

    /**
     * Returns null for codes outside -1, 0 and 1.
     */
    public static EyeProcessType valueOf( int procType ) {
        return map.get( procType );
    }

    public int getValue(){
        return value;
    }

}
