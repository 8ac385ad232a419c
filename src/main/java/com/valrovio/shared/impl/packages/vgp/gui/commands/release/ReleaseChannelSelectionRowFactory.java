/*
 * Provides a lazily created, shared row-data-model factory for the release channel selection. It
 * configures the base class with the "release_channel" key and the flag true.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.release;

import com.valrovio.shared.impl.packages.vgp.gui.commands.IChannelSelectionRowDataModelFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.ChannelSelectionRowFactoryBase;

public class ReleaseChannelSelectionRowFactory extends ChannelSelectionRowFactoryBase implements IChannelSelectionRowDataModelFactory {

	private static IChannelSelectionRowDataModelFactory instance;

	private ReleaseChannelSelectionRowFactory() {
		super("release_channel", true);
	}

	/**
	 * Synchronization makes sure concurrent first calls create only one instance.
	 */
	public static synchronized IChannelSelectionRowDataModelFactory getInstance() {
		if (instance == null) {
			instance = new ReleaseChannelSelectionRowFactory();
		}
		return instance;
	}

}
