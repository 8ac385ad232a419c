/*
 * Lists the gripper's UI contributions: the grip and release Swing program node services, no HTML
 * program node services, and one toolbar service. Each getter builds new service instances on
 * every call.
 */
package com.valrovio.shared.impl.packages.sg.gui;

import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.release.SgReleaseService;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class SgGuiResources implements GuiResources {

    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
        return new SwingProgramNodeService<?, ?>[] {
                new SgGripService(),
                new SgReleaseService()
        };
    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices() {
        // Returns an empty array rather than null, so there is nothing to register on this side.
        return new ProgramNodeService[] {

        };
    }

    @Override
    public GeneralToolbarService[] getToolbarServices() {
        return new GeneralToolbarService[]{
                new SgToolbarService()
        };
    }
}
