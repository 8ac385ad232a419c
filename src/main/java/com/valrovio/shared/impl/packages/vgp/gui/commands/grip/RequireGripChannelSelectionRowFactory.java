/*
 * Lazily created singleton factory for channel-selection rows whose model keys use the
 * "wait_for_grip_detected" prefix and whose rows start checked.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip;

import com.valrovio.shared.impl.packages.vgp.gui.commands.IChannelSelectionRowDataModelFactory;

public class RequireGripChannelSelectionRowFactory extends
        ChannelSelectionRowFactoryBase implements
        IChannelSelectionRowDataModelFactory
{
    private static IChannelSelectionRowDataModelFactory instance;

    private RequireGripChannelSelectionRowFactory()
    {
        super("wait_for_grip_detected", true);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each build an instance. Every later
     * call returns the same cached object.
     */
    public static synchronized IChannelSelectionRowDataModelFactory getInstance()
    {
        if (instance == null) {
            instance = new RequireGripChannelSelectionRowFactory();
        }
        return instance;
    }
}
