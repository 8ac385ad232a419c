/*
 * Registers the gripper's user-interface contributions: Swing program nodes for grip and release,
 * one toolbar, and no HTML program nodes.
 */
package com.valrovio.shared.impl.packages.twofg.gui;

import com.valrovio.shared.impl.packages.twofg.gui.commands.grip.TwoFgGripService;
import com.valrovio.shared.impl.packages.twofg.gui.commands.release.TwoFgReleaseService;
import com.valrovio.shared.impl.packages.twofg.gui.toolbar.TwoFgToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class TwoFgGuiResources implements GuiResources {

	@Override
	public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
		// Each call creates new service instances; none are cached.
		return new SwingProgramNodeService[] { 
				new TwoFgGripService(), 
				new TwoFgReleaseService() };
	}

	@Override
	public GeneralToolbarService[] getToolbarServices() {
		return new GeneralToolbarService[] { 
					new TwoFgToolbarService() };
	}

	@Override
	public ProgramNodeService[] getHtmlProgramNodeServices() {
		// An empty array, not null, tells the caller there are no HTML-based nodes.
		return new ProgramNodeService[] {};
	}
}
