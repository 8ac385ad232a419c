/*
 * Supplies the toolbar service with two icons loaded from classpath images, a fixed height of 225,
 * and a new TfgToolbarView for each context passed to createToolbar.
 */
package com.valrovio.shared.impl.packages.tfg.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TfgToolbarService extends GeneralToolbarService {

    public Icon getIcon() {
        return new ImageIcon(U.getImage("/images/toolbar/icon_tfg.png"));
    }

    @Override
    public Icon getSmallIcon() {
        return new ImageIcon(U.getImage("/images/toolbar/icon_tfg_small.png"));
    }

    @Override
    public SwingToolbarContribution createToolbar(ToolbarContext context) {
        // A fresh view is created on every call; no instance is shared between contexts.
        return new TfgToolbarView(context);
    }

    @Override
    public int getHeight() {
        return 225;
    }

}
