/*
 * Supplies the screwdriver package's user interface contributions through GuiResources. These are
 * four Swing program node services (screw, unscrew, pick screw, move shank), one toolbar service
 * and an empty list of HTML node services. Each getter builds new service objects on every call,
 * so nothing is shared between callers.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui;

import com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank.MoveShankService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.pick.PickScrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.screw.ScrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew.UnscrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class ScrewdriverGuiResources implements GuiResources
{
	public SwingProgramNodeService<?,?>[] getSwingProgramNodeServices() {
		// The array is created with the raw type because Java cannot create arrays of a
		// parameterized type; entries keep the listed order.
		return new SwingProgramNodeService[] {
			new ScrewService(),
			new UnscrewService(),
			new PickScrewService(),
			new MoveShankService()
		};
	}
	public GeneralToolbarService[] getToolbarServices() {
		return new GeneralToolbarService[] {
			new ScrewdriverToolbarService()
		};
	}
	public ProgramNodeService[] getHtmlProgramNodeServices() {
		// here we have no HTML services
		return new ProgramNodeService[] {};
	}
}
