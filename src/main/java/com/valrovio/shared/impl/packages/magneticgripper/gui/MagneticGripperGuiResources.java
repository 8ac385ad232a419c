/*
 * Registers the magnetic gripper's UI contributions with the shared framework: two Swing program
 * node services for grip and release, one toolbar service, and an empty list of HTML program node
 * services.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui;

import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip.MagneticGripperGripService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release.MagneticGripperReleaseService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class MagneticGripperGuiResources implements GuiResources {
    @Override
    public SwingProgramNodeService<?,?>[] getSwingProgramNodeServices(){
        // A new service instance is created on each call, not cached.
        return new SwingProgramNodeService[]{
            new MagneticGripperGripService(),
            new MagneticGripperReleaseService()
        };
    }

    @Override
    public GeneralToolbarService[] getToolbarServices(){
        return new GeneralToolbarService[]{
            new MagneticGripperToolbarService()
        };
    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices(){
        // Returns an empty array, not null, so callers that iterate it add no HTML nodes.
        return new ProgramNodeService[]{};
    }
}
