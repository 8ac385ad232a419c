/*
 * Wraps a URCap DataModel to read the name of a force-zero node, which falls back to the localized
 * "forcezero.title" text when no name has been stored.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;

public class ForceZeroData {

    private final DataModel model;

    public ForceZeroData(DataModel model) {
        this.model = model;
    }

    public static final DataElement<String> NODE_NAME = new DataElement<>("node-name",
            I18n.getString("forcezero.title"));

    public String getNodeName() {
        return model.get(NODE_NAME.getKey(), NODE_NAME.getDefault());
    }
}
