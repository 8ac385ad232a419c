/*
 * Derives one model key per channel as the prefix, an underscore and the channel name, in channel
 * order 0 to 3.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.impl.packages.vgp.VgpCommon;

public class ChannelSelectionRowModelKeys {
	String[] keys = new String[4];

	public ChannelSelectionRowModelKeys(String keyPrefix) {
		for(int i = 0; i < 4; ++i) {
			this.keys[i] = String.format("%s_%s", keyPrefix, VgpCommon.CHANNEL_NAME[i]);
		}

	}

	public String get(int i) {
		return this.keys[i];
	}

	public String[] getKeys() {
		return this.keys;
	}
}
