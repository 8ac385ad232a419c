/*
 * Supplies the toolbar's two icons and its fixed height, and builds a new view from the toolbar
 * context.
 */
package com.valrovio.shared.impl.packages.vgp.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VgpToolbarService extends GeneralToolbarService
{
	/**
	 * getHeight returns this value as the toolbar's fixed height.
	 */
	private static final int TOOLBAR_HEIGHT = 480;

	public Icon getIcon()
	{
		return new ImageIcon(U.getImage("/images/packages/vgp/toolbar/VGP_icon_89x30.png"));
	}

	@Override
	public Icon getSmallIcon()
	{
		return new ImageIcon(U.getImage("/images/packages/vgp/toolbar/VGP_icon_45x30.png"));
	}

    @Override
    public SwingToolbarContribution createToolbar(ToolbarContext context) {
        // Each call creates a new view bound to the given context.
        return new VgpToolbarView(context);
    }

	@Override
	public int getHeight()
	{
		return TOOLBAR_HEIGHT;
	}
}
