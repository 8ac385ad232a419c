/*
 * Lists the Swing program node services, toolbar services and HTML program node services that the
 * VGP package contributes. Each call creates fresh service instances in a new array.
 */
package com.valrovio.shared.impl.packages.vgp.gui;

import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.VgpGripService;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.VgpReleaseService;
import com.valrovio.shared.impl.packages.vgp.gui.toolbar.VgpToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * Defines which GUI resources are used by the VGP package.
 */
public final class VgpGuiResources implements GuiResources {
   
    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
        // Grip and release are the package's Swing-based program nodes; both services are newly
        // built on every call.
        return new SwingProgramNodeService<?, ?>[] {
                new VgpGripService(),
                new VgpReleaseService()
        };
    }

    @Override
    public GeneralToolbarService[] getToolbarServices() {
        return new GeneralToolbarService[] {
                new VgpToolbarService()
        };
    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices() {
        // Returns an empty array rather than null, so callers can loop over it without a null
        // check.
        return new ProgramNodeService[] {
                //none
        };
    }

}
