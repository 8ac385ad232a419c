/*
 * Base class for Swing toolbar contributions: subclasses supply a height and a small icon, and
 * configureContribution passes that height to the toolbar configuration. The static factory builds
 * a ToolbarContext whose API provider answers every API request with null.
 */
package com.valrovio.shared.libraries.services;

import com.ur.urcap.api.contribution.toolbar.ToolbarAPIProvider;
import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.ApplicationAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

import javax.swing.Icon;

public abstract class GeneralToolbarService implements SwingToolbarService{
	public abstract int getHeight();
	public abstract Icon getSmallIcon();

	public void configureContribution(ToolbarConfiguration configuration) {
		// The height is read from the subclass each time configuration runs, so it reflects
		// whatever getHeight returns at that moment.
		configuration.setToolbarHeight(getHeight());
	}
	
	/**
	 * Each call builds a fresh anonymous context and provider; nothing is cached or shared between
	 * calls.
	 */
	public static ToolbarContext createToolbarContext() {
		return new ToolbarContext() {
            @Override
            public ToolbarAPIProvider getAPIProvider() {
                return new ToolbarAPIProvider() {
                	
                    @Override
                    public UserInterfaceAPI getUserInterfaceAPI() {
                        // This getter and the two below return null, so no API object can be
                        // reached through this context.
                        return null;
                    }
                    
                    @Override
                    public SystemAPI getSystemAPI() {
                        return null;
                    }

                    @Override
                    public ApplicationAPI getApplicationAPI() {
                        return null;
                    }
                };
            }
        };
	}
}
