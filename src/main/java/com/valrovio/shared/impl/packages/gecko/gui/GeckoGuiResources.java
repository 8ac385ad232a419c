/*
 * Registers the gripper's UI contributions with the shared package loader: two Swing program
 * nodes, no HTML nodes and one toolbar. Each call builds fresh service instances.
 */
package com.valrovio.shared.impl.packages.gecko.gui;

import com.valrovio.shared.impl.packages.gecko.gui.commands.grip.GeckoGripService;
import com.valrovio.shared.impl.packages.gecko.gui.commands.release.GeckoReleaseService;
import com.valrovio.shared.impl.packages.gecko.gui.toolbar.GeckoToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class GeckoGuiResources implements GuiResources {

	@Override
	public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
		// The grip node service comes first and the release node service second in the returned
		// array.
		return new SwingProgramNodeService<?, ?>[] { 
				new GeckoGripService(), 
				new GeckoReleaseService() };
	}

	@Override
	public ProgramNodeService[] getHtmlProgramNodeServices() {
		// Returns an empty array rather than null, so callers can iterate without a null check.
		return new ProgramNodeService[] { };
	}

	@Override
	public GeneralToolbarService[] getToolbarServices() {
		return new GeneralToolbarService[] { new GeckoToolbarService() };
	}
}
