/*
 * Grip command settings kept in a URCap DataModel: which channels must hold grip, target vacuum,
 * seek, and an optional timed delay. Each is read with its DataElement default when the key is
 * unset. setDataFromOldCommand moves values from the legacy keys of an older command layout to the
 * current keys, converting where needed, then deletes each legacy key and logs the outcome.
 * hasAnyOldData reports whether any of those legacy keys remain. Channel migration runs before
 * waitForGrip because the latter reads the already migrated channel flags.
 */
package com.valrovio.shared.impl.packages.vg.gui.data;

import com.valrovio.shared.impl.units.pressure.Pressure;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.domain.data.DataModel;

public class VgGripData extends VgData {

    /**
     * Default of 60 kPa with two further values of 5 and 80 kPa, all converted to SI through
     * Pressure, so the stored numbers are not in kPa.
     */
    public static final DataElement<Double> TARGET_VACUUM = new DataElement<>("vg.grip.target.vacuum",
            Pressure.KPA.fromUnitToSi(60.0), Pressure.KPA.fromUnitToSi(5.0), Pressure.KPA.fromUnitToSi(80.0));
    public static final DataElement<Boolean> CHANNEL_A_REQ = new DataElement<>("vg.grip.req.channel.a", true);
    public static final DataElement<Boolean> CHANNEL_B_REQ = new DataElement<>("vg.grip.req.channel.b", true);

    public static final DataElement<Boolean> SEEK = new DataElement<>("vg.grip.seek", false);

    public static final DataElement<Boolean> DELAY_ON = new DataElement<>("vg.grip.timing.on", false);
    /**
     * Delay time with default 1.0 and further values 0.1 and 5.0; no unit conversion is applied.
     */
    public static final DataElement<Double> DELAY_TIME = new DataElement<>("vg.grip.timing.value", 1.0, 0.1, 5.0);

    public VgGripData(DataModel model) {
        super(model);
    }

    @Override
    public DataModel getDataModel() {
        return dataModel;
    }

    public boolean getChannelARequire() {
        return dataModel.get(CHANNEL_A_REQ.getKey(), CHANNEL_A_REQ.getDefault());
    }

    public boolean getChannelBRequire() {
        return dataModel.get(CHANNEL_B_REQ.getKey(), CHANNEL_B_REQ.getDefault());
    }

    public boolean[] getRequireChannels() {
        return new boolean[] {getChannelARequire(), getChannelBRequire()};
    }

    /**
     * True when at least one channel requires grip; also used as the fallback when reading the
     * legacy waitForGrip key.
     */
    public boolean getRequireGrip() {
        return getChannelARequire() || getChannelBRequire();
    }

    public double getTargetVacuum() {
        return dataModel.get(TARGET_VACUUM.getKey(), TARGET_VACUUM.getDefault());
    }

    /**
     * Converts the stored SI value to percent vacuum and casts it to int, dropping any fraction,
     * so 59.8 becomes 59.
     */
    public int getTargetVacuumPercent() {
        return (int) Pressure.PERCENT_VACUUM.fromSiToUnit(getTargetVacuum());
    }

    /**
     * Stores the int exactly as passed; no SI conversion is applied here.
     */
    public void setTargetVacuum(int value) {
        dataModel.set(TARGET_VACUUM.getKey(), value);
    }

    public boolean getSeek() {
        return dataModel.get(SEEK.getKey(), SEEK.getDefault());
    }

    public boolean isDelayOn() {
        return dataModel.get(DELAY_ON.getKey(), DELAY_ON.getDefault());
    }

    public double getDelayTime() {
        return dataModel.get(DELAY_TIME.getKey(), DELAY_TIME.getDefault());
    }

    @Override
    public void setDataFromOldCommand() {
        String key;

        // channel: int
        key = "channel";
        if (dataModel.isSet(key)) {
            // Legacy codes: 0 keeps only A, 1 keeps only B, and any other value, such as 2,
            // enables both.
            int channel = dataModel.get(key, getChannel());
            boolean channelA = channel != 1;
            boolean channelB = channel != 0;
            dataModel.set(CHANNEL_A.getKey(), channelA);
            dataModel.set(CHANNEL_B.getKey(), channelB);
            // A failed removal leaves the legacy key set, so hasAnyOldData will still report true.
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + channel);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // waitForGrip: boolean
        key = "waitForGrip";
        if (dataModel.isSet(key)) {
            // A channel is required only if waitForGrip was true and that channel is enabled;
            // waitForGrip true with legacy channel 0 requires A and not B.
            boolean waitForGrip = dataModel.get(key, getRequireGrip());
            dataModel.set(CHANNEL_A_REQ.getKey(), waitForGrip && getChannelA());
            dataModel.set(CHANNEL_B_REQ.getKey(), waitForGrip && getChannelB());
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + waitForGrip);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // vacuum: double
        key = "vacuum";
        if (dataModel.isSet(key)) {
            // Truncates the legacy value toward zero and stores the int without SI conversion, so
            // 62.7 is stored as 62.
            int vacuum = (int) dataModel.get(key, TARGET_VACUUM.getDefault().doubleValue());
            dataModel.set(TARGET_VACUUM.getKey(), vacuum);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + vacuum);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // seek: boolean
        key = "seek";
        if (dataModel.isSet(key)) {
            boolean seek = dataModel.get(key, SEEK.getDefault().booleanValue());
            dataModel.set(SEEK.getKey(), seek);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + seek);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // payload: double
        key = "payload";
        if (dataModel.isSet(key)) {
            double payload = dataModel.get(key, 0.0);
            // The value is copied unchanged to the "payload-weight" key, with 0.0 as the fallback.
            dataModel.set("payload-weight", payload);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + payload);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // gripLostAlert: boolean
        key = "gripLostAlert";
        if (dataModel.isSet(key)) {
            boolean gripLostAlert = dataModel.get(key, true);
            // Copied unchanged to "workpiece-lost", falling back to true.
            dataModel.set("workpiece-lost", gripLostAlert);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + gripLostAlert);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // gripper1selected: int
        key = "gripper1selected";
        if (dataModel.isSet(key)) {
            int gripper1selected = dataModel.get(key, 1);
            // Copied unchanged to "tool-index", falling back to 1.
            dataModel.set("tool-index", gripper1selected);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + gripper1selected);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }
    }

    /**
     * Checks the same seven legacy keys that setDataFromOldCommand migrates, stopping at the first
     * one that is set, and logs the result at info level.
     */
    @Override
    public boolean hasAnyOldData() {
        String key0 = "channel";
        String key1 = "waitForGrip";
        String key2 = "vacuum";
        String key3 = "seek";
        String key4 = "payload";
        String key5 = "gripLostAlert";
        String key6 = "gripper1selected";
        boolean hasAnyOldData = dataModel.isSet(key0) || dataModel.isSet(key1) || dataModel.isSet(key2)
                || dataModel.isSet(key3) || dataModel.isSet(key4) || dataModel.isSet(key5) || dataModel.isSet(key6);

        Log.info("Has any old data: " + hasAnyOldData);
        return hasAnyOldData;
    }
}
