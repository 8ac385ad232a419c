/*
 * Lazily created singleton factory for channel-selection rows whose model keys use the
 * "grip_channel" prefix and whose rows start checked.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip;

import com.valrovio.shared.impl.packages.vgp.gui.commands.IChannelSelectionRowDataModelFactory;

public class GripChannelSelectionRowFactory extends
        ChannelSelectionRowFactoryBase implements
        IChannelSelectionRowDataModelFactory
{
    private static IChannelSelectionRowDataModelFactory instance;

    private GripChannelSelectionRowFactory()
    {
        super("grip_channel", true);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each build an instance. Later calls
     * return the cached one.
     */
    public static synchronized IChannelSelectionRowDataModelFactory getInstance()
    {
        if (instance == null) {
            instance = new GripChannelSelectionRowFactory();
        }
        return instance;
    }
}
