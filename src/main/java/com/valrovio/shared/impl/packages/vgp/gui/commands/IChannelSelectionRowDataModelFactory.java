/*
 * Supplies the model keys and default checked value a channel row needs, and builds that row for a
 * page.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;

public interface IChannelSelectionRowDataModelFactory {
	ChannelSelectionRowModelKeys getDataModelKeys();

	boolean getDefaultDataModelValue();

	ChannelSelectionRow create(IHasApi pageHasApi, Style style);
}
