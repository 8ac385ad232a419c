/*
 * Keeps a one-way flag in the DataModel: getInitialized returns false until setInitialized stores
 * true, and no method here clears it.
 */
package com.valrovio.shared.impl.data;

import com.ur.urcap.api.domain.data.DataModel;

public class InitializeData {
    DataModel model;
    public InitializeData(DataModel model) {
        this.model = model;
    }

    public static final String initializedKey = "or-initialized";
    public static final boolean initializedDefault = false;
    public boolean getInitialized() {
        return model.get(initializedKey, initializedDefault);
    }
    public void setInitialized() {
        model.set(initializedKey, true);
    }
}
