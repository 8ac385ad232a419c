/*
 * Reads cycle-counter settings from a DataModel: three check flags, their thresholds, a node name
 * and a per-node unique id. Each getter falls back to a fixed default when its key is unset. Only
 * setNodeName and getUniqueId write to the model.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.UUID;

public class SdrCycleCounterData {

    /**
     * Unlike the threshold elements beside them, these flag keys and defaults are instance fields,
     * not static ones.
     */
    public final String CHECK_WEAR_TIME_LIMIT_KEY = "check-weartime";
    public final boolean CHECK_WEAR_TIME_LIMIT_DEFAULT = false;

    /**
     * The default is 120 × 60 = 7200, the minimum 0 and the maximum 1000 × 60 = 60000.
     */
    public static final DataElement<Double> WEAR_TIME_LIMIT = new DataElement<Double>("wear-time-limit-minute", 120d * 60, 0d, 1000d * 60);

    public final String CHECK_NUMBER_OF_CYCLES_KEY = "check-numofcycles";
    public final boolean CHECK_NUMBER_OF_CYCLES_DEFAULT = false;

    public static final DataElement<Integer> NUMBER_OF_CYCLES = new DataElement<Integer>("minimum-force", 10, 0, 1000);

    public final String CHECK_RPM_KEY = "check-rpm";
    public final boolean CHECK_RPM_DEFAULT = false;

    public static final DataElement<Integer> RPM_DEVIATION = new DataElement<Integer>("rpm-deviation", 1000, 0, 10000);

    public static final String NODE_NAME_KEY = "sdr.cyclecounter.nodename";
    public static final String NODE_NAME_DEFAULT = I18n.getString("sdr.cyclecounter.defaultnodename");
    public static final String UNIQUE_ID_KEY = "onestopsanding.commands.cyclecounter.uniqueid";
    public static final String UNIQUE_ID_DEFAULT = "default";

    private final DataModel model;

    public SdrCycleCounterData(DataModel model) {
        this.model = model;
    }

    public void setNodeName(String value) {
        model.set(NODE_NAME_KEY, value);
    }

    public String getNodeName() {
        return model.get(NODE_NAME_KEY, NODE_NAME_DEFAULT);
    }

    public String getUniqueId() {
        // When the lookup hands back the "default" marker, a random UUID is created and stored, so
        // this getter can write to the model on first use. The value is then read again so the
        // caller gets what the model now holds.
        if (model.get(UNIQUE_ID_KEY, UNIQUE_ID_DEFAULT) == "default") {
            String uid = UUID.randomUUID().toString();
            model.set(UNIQUE_ID_KEY, uid);
        }
        return model.get(UNIQUE_ID_KEY, UNIQUE_ID_DEFAULT);
    }

    public boolean getRuntimeCheckEnabled() {
        return model.get(CHECK_WEAR_TIME_LIMIT_KEY, CHECK_WEAR_TIME_LIMIT_DEFAULT);
    }

    public double getRuntimeThreshold() {
        // Returns 7200 when unset; the getter does not apply the 0 to 60000 range.
        return model.get(WEAR_TIME_LIMIT.getKey(), WEAR_TIME_LIMIT.getDefault());
    }

    public boolean getCycleCountCheckEnabled() {
        return model.get(CHECK_NUMBER_OF_CYCLES_KEY, CHECK_NUMBER_OF_CYCLES_DEFAULT);
    }

    public int getCycleThreshold() {
        return model.get(NUMBER_OF_CYCLES.getKey(), NUMBER_OF_CYCLES.getDefault());
    }

    public boolean getRpmDeviationCheckEnabled() {
        return model.get(CHECK_RPM_KEY, CHECK_RPM_DEFAULT);
    }

    public int getRpmDeviationThreshold() {
        return model.get(RPM_DEVIATION.getKey(), RPM_DEVIATION.getDefault());
    }

}
