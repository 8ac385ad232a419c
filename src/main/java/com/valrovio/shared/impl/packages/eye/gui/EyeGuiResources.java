/*
 * Gives the host the eye package's GUI contributions through the GuiResources interface: five
 * Swing program node services, no HTML node services and one toolbar service. Every getter builds
 * a fresh array with new service instances on each call.
 */
package com.valrovio.shared.impl.packages.eye.gui;

import com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece.EyeGetWorkpieceService;
import com.valrovio.shared.impl.packages.eye.gui.commands.inspect.EyeInspectService;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkService;
import com.valrovio.shared.impl.packages.eye.gui.commands.locate.EyeLocateService;
import com.valrovio.shared.impl.packages.eye.gui.commands.pick.EyePickService;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class EyeGuiResources implements GuiResources {

    public static final double NODE_ORDER_PACKAGE_ID = 10.0;
    public static final double NODE_ORDER_MINOR = 0.01;
    public static final double NODE_ORDER_MAJOR_ID = 1.0;

    public EyeGuiResources() {
    }

    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
        // The services appear in the array in this order: locate, inspect, pick, get workpiece,
        // landmark.
        return new SwingProgramNodeService[]{
        	new EyeLocateService(),
        	new EyeInspectService(),
        	new EyePickService(),
        	new EyeGetWorkpieceService(),
        	new EyeLandmarkService()
        };
    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices() {
        // Returns an empty array rather than null, so callers can loop over the result without a
        // null check.
        return new ProgramNodeService[0];
    }

    @Override
    public GeneralToolbarService[] getToolbarServices() {
        return new GeneralToolbarService[]{new EyeToolbarService()};
    }

}
