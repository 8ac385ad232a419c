/*
 * Supplies the Rg2ft package's GUI contributions through GuiResources: an Rg2ftGripService as the
 * Swing program node, an RgToolbarService for the toolbar and an ORInsertPartNodeService as the
 * HTML program node. Each getter builds a new array with new service instances on every call, so
 * nothing is shared between calls.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui;

import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;
import com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip.Rg2ftGripService;
import com.valrovio.shared.impl.packages.rg2ft.gui.commands.insertpart.ORInsertPartNodeService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class Rg2ftGuiResources implements GuiResources {
	@Override
	public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
		return new SwingProgramNodeService[] { new Rg2ftGripService(), };
	}

	@Override
	public GeneralToolbarService[] getToolbarServices() { return new GeneralToolbarService[] { new RgToolbarService() }; }

	@Override
	public ProgramNodeService[] getHtmlProgramNodeServices() {
		return new ProgramNodeService[] { new ORInsertPartNodeService() };
	}
}
