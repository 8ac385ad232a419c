/*
 * Stores per-tool finger settings in a shared DataModel by adding "-" and the tool index to each
 * key, so several tools do not clash. Enums are saved as their integer index and read back with
 * valueOf(int), with NOPAD and UNKNOWN as defaults when no entry exists. getFingerOffset derives
 * the effective offset from the finger type. The smart grip cache is written and read by
 * MagneticGripperCommon.isSmartGripAvailable.
 */
package com.valrovio.shared.impl.packages.magneticgripper.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * A class to store magnetic gripper finger specific settings per tool index.
 * It is a basic wrapper for the DataModel.
 * For each finger it saves the following information:
 * - finger type
 * - finger offset
 * - smart grip availability cache
 */
public class MagneticGripperFingerData {

    public enum MagneticGripperSmartGripAvailable {
        UNKNOWN(0),
        AVAILABLE(1),
        NOT_AVAILABLE(2);

        int index;
        MagneticGripperSmartGripAvailable(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * There is no range check: a stored index outside 0 to 2 makes values()[index] throw
         * ArrayIndexOutOfBoundsException.
         */
        public static MagneticGripperSmartGripAvailable valueOf(int index) {
            return values()[index];
        }
    }

    private final DataModel model;  // The data model
    private final int index;  // The tool index used as key suffix in the model

    public static final DataElement<Double> FINGER_OFFSET = new DataElement<>("mg-finger-offset", 0.000, 0.0, 0.200);
    public static final DataElement<MagneticGripperCommon.MagneticGripperFingerType> FINGER_TYPE = new DataElement<>("mg-finger-type", MagneticGripperCommon.MagneticGripperFingerType.NOPAD);
    public static final DataElement<MagneticGripperSmartGripAvailable> SMART_GRIP_AVAILABLE_CACHE = new DataElement<>("mg-finger-smartgrip-available", MagneticGripperSmartGripAvailable.UNKNOWN);

    // Offset of the finger in meter
    public static final double FINGER_OFFSET_NOPAD = 0.0;
    /**
     * 0.4 mm, the fixed offset used whenever a protective pad is selected.
     */
    public static final double FINGER_OFFSET_PROTECTIVE_PAD = 0.0004;

    // Proximity sensor range in meter (2mm)
    public static final double PROXIMITY_SENSOR_RANGE = 0.002;

    public MagneticGripperFingerData(DataModel model, int index) {
        this.model = model;
        this.index = index;
    }

    public void setFingerType(MagneticGripperCommon.MagneticGripperFingerType type) {
        // The type is saved as its int index. For example, PROTECTIVEPAD on tool 3 is written as 1
        // under "mg-finger-type-3".
        model.set(getIndexedKey(FINGER_TYPE.getKey()), type.getIndex());
    }

    public MagneticGripperCommon.MagneticGripperFingerType getFingerType() {
        return MagneticGripperCommon.MagneticGripperFingerType.valueOf(model.get(getIndexedKey(FINGER_TYPE.getKey()), MagneticGripperCommon.MagneticGripperFingerType.NOPAD.getIndex()));
    }

    public void setFingerOffset(double offset) {
        // Negative input is stored as 0.0; for example, -0.01 becomes 0.0.
        model.set(getIndexedKey(FINGER_OFFSET.getKey()), Math.max(0.0, offset));
    }

    public void setSmartGripAvailableCache(MagneticGripperSmartGripAvailable info) {
        model.set(getIndexedKey(SMART_GRIP_AVAILABLE_CACHE.getKey()), info.getIndex());
    }

    public MagneticGripperSmartGripAvailable getSmartGripAvailableCache() {
        return MagneticGripperSmartGripAvailable.valueOf(model.get(getIndexedKey(SMART_GRIP_AVAILABLE_CACHE.getKey()), MagneticGripperSmartGripAvailable.UNKNOWN.getIndex()));
    }

    public double getFingerOffset() {
        MagneticGripperCommon.MagneticGripperFingerType type = getFingerType();
        double offset = 0.0;
        switch(type) {
            case NOPAD:
                offset = FINGER_OFFSET_NOPAD;
                break;
            case PROTECTIVEPAD:
                offset = FINGER_OFFSET_PROTECTIVE_PAD;
                break;
            case CUSTOM:
                // The stored custom offset is read only in CUSTOM mode, and it is 0.0 if no entry
                // exists. Switching back to a pad type keeps the custom value in the model but
                // ignores it.
                offset = model.get(getIndexedKey(FINGER_OFFSET.getKey()), offset);
                break;
        }
        return offset;
    }

    public String getIndexedKey(String key) {
        // For key "mg-finger-offset" and index 2, this gives "mg-finger-offset-2".
        return key + "-" + index;
    }
}
