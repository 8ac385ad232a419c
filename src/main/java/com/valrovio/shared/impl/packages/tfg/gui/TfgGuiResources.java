/*
 * Supplies this gripper package's GUI contributions through the shared GuiResources contract:
 * Swing program node services for the grip and release commands, one toolbar service, and no HTML
 * program node services. Each call builds new service instances.
 */
package com.valrovio.shared.impl.packages.tfg.gui;

import com.valrovio.shared.impl.packages.tfg.gui.commands.grip.TfgGripService;
import com.valrovio.shared.impl.packages.tfg.gui.commands.release.TfgReleaseService;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class TfgGuiResources implements GuiResources {
	//--------------------------------------
	@Override
	public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
		return new SwingProgramNodeService[] { new TfgGripService(), new TfgReleaseService() };
	}
	//--------------------------------------
	@Override
	public GeneralToolbarService[] getToolbarServices() {
		return new GeneralToolbarService[] { new TfgToolbarService() };
	}
	//--------------------------------------
	@Override
	public ProgramNodeService[] getHtmlProgramNodeServices() {
		// Returns an empty array rather than null, so this package adds no HTML nodes.
		return new ProgramNodeService[] { };
	}
}
