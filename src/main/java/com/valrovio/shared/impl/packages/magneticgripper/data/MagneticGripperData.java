package com.valrovio.shared.impl.packages.magneticgripper.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

/*
 * A data class to store magnetic gripper specific settings.
 * It is a basic wrapper for the DataModel.
 */
public class MagneticGripperData {
    /**
     * Settings are stored in this model under the element keys, e.g. "mg-target-force". Changing a
     * key leaves values already saved under the old key unread.
     */
    private final DataModel model;

    /**
     * Whether smart grip is enabled.
     *
     * Values: true / false
     */
    public static final DataElement<Boolean> SMART_GRIP_ENABLED = new DataElement<>("mg-smart-grip", false);

    /** Seek is a feature for supporting the gripper to find the movable part before grip.
     * Values: Boolean
     */
    public static final DataElement<Boolean> SEEK_ENABLED = new DataElement<>("mg-seek", false);

    /**
     * Shift is a feature for motion before the gripping start.
     * Values: Boolean
     */
    public static final DataElement<Boolean> OFFSET_ENABLED = new DataElement<>("mg-offset", false);

    /**
     * Target force for the gripper to grasp a part.
     * Value is in percent 0.00 - 1.00 => 0% - 100%
     */
    public static final DataElement<Double> TARGET_FORCE_PERCENTAGE = new DataElement<>("mg-target-force", 1.0, 0.0, 1.0);

    /**
     * Offset distance for the gripper before to grasp the part.
     * Value is in meters
     */
    public static final DataElement<Double> OFFSET_DISTANCE = new DataElement<>("mg-offset-distance", 0.000, 0.0, 0.3);

    /**
     * Pre force for the gripper to grasp a part.
     * Value is in percent 0.00 - 1.00 => 0% - 100%
     */
    public static final DataElement<Double> PRE_FORCE_PERCENTAGE = new DataElement<>("mg-offset-force", 0.0, 0.0, 1.0);


    /**
     * Constructor
     * @param m The model to use
     */
    public MagneticGripperData(DataModel m) {
        model = m;
    }

    /**
     * Sets the Smart Grip value
     * @param value The Smart Grip boolean
     */
    public void setSmartGrip(boolean value) {
        model.set(SMART_GRIP_ENABLED.getKey(), value);
    }

    /**
     * Gets the Smart Grip value
     * @return The value
     */
    public boolean getSmartGrip()
    {
        // An absent key yields the element default, which is false for all the boolean settings.
        return model.get(SMART_GRIP_ENABLED.getKey(), SMART_GRIP_ENABLED.getDefault());
    }

    /**
     * Gets the Offset Enabled value
     * @return The value
     */
    public boolean getOffsetEnabled()
    {
        return model.get(OFFSET_ENABLED.getKey(), OFFSET_ENABLED.getDefault());
    }

    /**
     * Sets the Seek value
     * @param value The Seek boolean
     */
    public void setSeek(boolean value) {
        model.set(SEEK_ENABLED.getKey(), value);
    }

    /**
     * Gets the Seek value
     * @return The value
     */
    public boolean getSeek()
    {
        return model.get(SEEK_ENABLED.getKey(), SEEK_ENABLED.getDefault());
    }

    /**
     * Sets the Target Force
     * @param value The Target Force
     */
    public void setTargetForce(double value) {
        // The value is written as given. Keep it within 0.0 to 1.0, as declared on
        // TARGET_FORCE_PERCENTAGE.
        model.set(TARGET_FORCE_PERCENTAGE.getKey(), value);
    }

    /**
     * Gets the Target Force
     * @return The value
     */
    public double getTargetForce()
    {
        return model.get(TARGET_FORCE_PERCENTAGE.getKey(), TARGET_FORCE_PERCENTAGE.getDefault());
    }

    /**
     * Sets the Pre Force
     * @param value The Pre Force
     */
    public void setPreForce(double value) {
        // The value is written as given. Keep it within 0.0 to 1.0, as declared on
        // PRE_FORCE_PERCENTAGE.
        model.set(PRE_FORCE_PERCENTAGE.getKey(), value);
    }

    /**
     * Gets the Pre Force
     * @return The value
     */
    public double getPreForce()
    {
        return model.get(PRE_FORCE_PERCENTAGE.getKey(), PRE_FORCE_PERCENTAGE.getDefault());
    }

    /**
     * Gets the Offset Distance value
     * @return The value
     */
    public double getOffsetDistance()
    {
        return model.get(OFFSET_DISTANCE.getKey(), OFFSET_DISTANCE.getDefault());
    }
}
