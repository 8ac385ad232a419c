/*
 * Release command settings in a URCap DataModel: whether to back away after release and by how
 * far, each read with its DataElement default when unset. setDataFromOldCommand migrates the
 * legacy channel, backoff, autoIdle and gripper1selected keys, deleting each one and logging
 * success or failure. hasAnyOldData reports whether any of those keys remain.
 */
package com.valrovio.shared.impl.packages.vg.gui.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.domain.data.DataModel;

public class VgReleaseData extends VgData {

    public static final DataElement<Boolean> BACK_AWAY = new DataElement<>("vg.release.back.away", false);
    /**
     * Default 0.015 with further values 0.005 and 0.5, stored without unit conversion.
     */
    public static final DataElement<Double> BACK_AWAY_DISTANCE = new DataElement<>("vg.release.back.away.length",
            0.015, 0.005, 0.5);

    public VgReleaseData(DataModel model) {
        super(model);
    }

    public boolean getBackAway() {
        return dataModel.get(BACK_AWAY.getKey(), BACK_AWAY.getDefault());
    }

    public double getBackAwayDistance() {
        return dataModel.get(BACK_AWAY_DISTANCE.getKey(), BACK_AWAY_DISTANCE.getDefault());
    }

    @Override
    public void setDataFromOldCommand() {
        String key;

        // channel: int
        key = "channel";
        if (dataModel.isSet(key)) {
            int channel = dataModel.get(key, getChannel());
            // Same mapping as the grip data: 0 keeps only A, 1 keeps only B, and any other value
            // enables both.
            boolean channelA = channel != 1;
            boolean channelB = channel != 0;
            dataModel.set(CHANNEL_A.getKey(), channelA);
            dataModel.set(CHANNEL_B.getKey(), channelB);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + channel);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // backoff: boolean
        key = "backoff";
        if (dataModel.isSet(key)) {
            // Legacy backoff is copied unchanged to BACK_AWAY, falling back to the current
            // BACK_AWAY value.
            boolean backAway = dataModel.get(key, getBackAway());
            dataModel.set(BACK_AWAY.getKey(), backAway);
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + backAway);
            } else {
                Log.severe("Failed to remove key: " + key);
            }
        }

        // autoIdle: boolean
        key = "autoIdle";
        if (dataModel.isSet(key)) {
            // autoIdle has no current key, so its value is only logged and the legacy key is
            // deleted.
            boolean autoIdle = dataModel.get(key, getBackAway());
            if (dataModel.remove(key)) {
                Log.severe("OLD " + key + ": " + autoIdle);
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
     * Tests the four legacy keys migrated above, stopping at the first one that is set, and logs
     * the result at info level.
     */
    @Override
    public boolean hasAnyOldData() {
        String key0 = "channel";
        String key1 = "backoff";
        String key2 = "autoIdle";
        String key3 = "gripper1selected";
        boolean hasAnyOldData = dataModel.isSet(key0) || dataModel.isSet(key1) || dataModel.isSet(key2)
                || dataModel.isSet(key3);

        Log.info("Has any old data: " + hasAnyOldData);
        return hasAnyOldData;
    }
}
