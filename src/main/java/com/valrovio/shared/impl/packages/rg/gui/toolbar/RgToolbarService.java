/*
 * Registers the RG toolbar by supplying icons scaled to a height of 30 and a fixed toolbar height
 * of 225. createToolbar returns a new RgToolbarView for each context passed to it.
 */
package com.valrovio.shared.impl.packages.rg.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RgToolbarService extends GeneralToolbarService {

	public Icon getIcon() {
		return new ImageIcon(U.getScaledImage("/images/toolbar/icon_rg.png", -1, 30));
	}

	@Override
	public Icon getSmallIcon() {

		return new ImageIcon(U.getScaledImage("/images/toolbar/icon_rg_small.png", -1, 30));
	}

	@Override
	public SwingToolbarContribution createToolbar(ToolbarContext context) {

		return new RgToolbarView(context);
	}

	@Override
	public int getHeight() {
		return 225;
	}
}
