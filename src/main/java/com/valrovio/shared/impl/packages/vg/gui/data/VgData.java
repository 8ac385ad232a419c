/*
 * Base for vacuum gripper command data kept in a URCap DataModel. It reads the channel A and B
 * enable flags, falling back to each DataElement's default when a key is unset, and derives
 * combined views of them. Subclasses migrate keys from an older command layout: hasAnyOldData
 * detects them and setDataFromOldCommand applies the migration.
 */
package com.valrovio.shared.impl.packages.vg.gui.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

public abstract class VgData {
    protected final DataModel dataModel;
    /**
     * Letters used by getChannelsString, index 0 for A and 1 for B.
     */
    public static final String[] CHANNEL_NAME = new String[] { "A", "B" };

    public static final DataElement<Boolean> CHANNEL_A = new DataElement<>("vg.channel.a", true);
    public static final DataElement<Boolean> CHANNEL_B = new DataElement<>("vg.channel.b", true);

    public VgData(DataModel model) {
        dataModel = model;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public boolean getChannelA() {
        return dataModel.get(CHANNEL_A.getKey(), CHANNEL_A.getDefault());
    }

    public boolean getChannelB() {
        return dataModel.get(CHANNEL_B.getKey(), CHANNEL_B.getDefault());
    }

    public boolean[] getChannels() {
        return new boolean[] {getChannelA(), getChannelB()};
    }

    // 0 = only A, 1 = only B, 2 = both (or none)
    public int getChannel() {
        int channel;
        if (getChannelA() && !getChannelB()) {
            channel = 0;
        } else if (getChannelB() && !getChannelA()) {
            channel = 1;
        } else {
            channel = 2;
        }
        return channel;
    }

    /**
     * Concatenates the letters of the enabled channels, so both gives "AB" and neither gives an
     * empty string.
     */
    public String getChannelsString() {
        StringBuilder channels = new StringBuilder();
        if (getChannelA()) {
            channels.append(CHANNEL_NAME[0]);
        }
        if (getChannelB()) {
            channels.append(CHANNEL_NAME[1]);
        }
        return channels.toString();
    }

    public abstract void setDataFromOldCommand();

    public abstract boolean hasAnyOldData();
}
