/*
 * Base for factories that make channel-selection rows. A subclass passes a key prefix and a
 * default checked state once. The base builds the row model keys from that prefix. It then gives
 * the same keys and default to every row it creates and to any caller that asks for them.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip;

import com.valrovio.shared.impl.packages.vgp.gui.commands.ChannelSelectionRow;
import com.valrovio.shared.impl.packages.vgp.gui.commands.ChannelSelectionRowModelKeys;
import com.valrovio.shared.impl.packages.vgp.gui.commands.IChannelSelectionRowDataModelFactory;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;

public abstract class ChannelSelectionRowFactoryBase implements
        IChannelSelectionRowDataModelFactory {

    /**
     * Built once per factory and shared by every row this factory creates, so all its rows read
     * and write the same model keys.
     */
    private final ChannelSelectionRowModelKeys MODEL_KEYS;
    private final boolean DEFAULT_CHECKED;

    protected ChannelSelectionRowFactoryBase(String keyPrefix,
            boolean defaultValue) {
        this.MODEL_KEYS = new ChannelSelectionRowModelKeys(keyPrefix);
        this.DEFAULT_CHECKED = defaultValue;
    }

    @Override
    public ChannelSelectionRow create(IHasApi pageHasApi, Style style) {
        return new ChannelSelectionRow(MODEL_KEYS, pageHasApi, style,
                DEFAULT_CHECKED);
    }

    @Override
    public ChannelSelectionRowModelKeys getDataModelKeys() {
        return MODEL_KEYS;
    }

    @Override
    public boolean getDefaultDataModelValue() {
        return DEFAULT_CHECKED;
    }

}
