/*
 * Supplies the VG toolbar: two icons loaded from the toolbar image folder, a fixed height, and a
 * new VgToolbarView built for each ToolbarContext passed in.
 */
package com.valrovio.shared.impl.packages.vg.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * VG Toolbar service. Provides the icons, height and view of the VG toolbar.
 */
public class VgToolbarService extends GeneralToolbarService {
    /**
     * Fixed height reported by getHeight, whatever the context.
     */
    private static final int TOOLBAR_HEIGHT = 480;
    private static final String TOOLBAR_IMAGES = "/images/toolbar/";

    public Icon getIcon() {
        return new ImageIcon(U.getImage(TOOLBAR_IMAGES + "icon_vg.png"));
    }

    @Override
    public Icon getSmallIcon() {
        return new ImageIcon(U.getImage(TOOLBAR_IMAGES + "icon_vg_small.png"));
    }

    @Override
    public SwingToolbarContribution createToolbar(ToolbarContext context) {
        // A new view is built on every call, so no state is shared between contexts.
        return new VgToolbarView(context);
    }

    @Override
    public int getHeight() {
        return TOOLBAR_HEIGHT;
    }

}
