/*
 * Supplies the VG package's GUI contributions to the GuiResources contract: two Swing program node
 * services (grip and release), no HTML program node services and one toolbar service. Each call
 * builds fresh service instances rather than returning shared ones.
 */
package com.valrovio.shared.impl.packages.vg.gui;

import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripService;
import com.valrovio.shared.impl.packages.vg.gui.commands.release.VgReleaseService;
import com.valrovio.shared.impl.packages.vg.gui.toolbar.VgToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class VgGuiResources implements GuiResources
{
    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices()
    {
        return new SwingProgramNodeService<?, ?>[] {
                new VgGripService(),
                new VgReleaseService()

        };

    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices()
    {
        // An empty array rather than null, so this package contributes no HTML-based nodes.
        return new ProgramNodeService[] {};

    }

    @Override
    public GeneralToolbarService[] getToolbarServices()
    {
        return new GeneralToolbarService[] {
                new VgToolbarService()
        };
    }

}
