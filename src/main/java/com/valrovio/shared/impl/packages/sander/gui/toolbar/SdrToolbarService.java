package com.valrovio.shared.impl.packages.sander.gui.toolbar;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SdrToolbarService extends GeneralToolbarService {
    private static int TOOLBAR_HEIGHT = 200;

    /**
     * Get the Icon of the toolbar for where it is displayed
     * @return the toolbar icon
     */
    public Icon getIcon() { 
    	return new ImageIcon(U.getImage("/images/toolbar/icon_sander.png"));
    }
    
    /**
     * Get the small Icon of the toolbar for where it is displayed
     * @return the small toolbar icon
     */
    public Icon getSmallIcon() { 
    	return new ImageIcon(U.getImage("/images/toolbar/icon_sander_small.png"));
    }
    
    @Override
    public SwingToolbarContribution createToolbar(ToolbarContext context) {
        // Each call builds a new view, with its own data model and inputs.
        return new SdrToolbarView(context);
    }
    
    @Override
    public int getHeight() {
    	// The height lives in a static field, so once a CB3 call sets it to 170, every later call
    	// and every instance returns 170. Otherwise it stays 200.
    	if (Common.isCB3()) {
    		TOOLBAR_HEIGHT = 170;
    	}
        return TOOLBAR_HEIGHT;
    }
    
}
