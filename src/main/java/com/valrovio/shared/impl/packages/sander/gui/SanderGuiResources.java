/*
 * Supplies the sander package's user interface contributions to the shared package framework. It
 * returns five Swing program node services, one toolbar service and no HTML program node services.
 * Each getter creates new service instances every time it is called, and the array order is the
 * order in which the services are handed over. The node order constants are public values that
 * other code can read.
 */
package com.valrovio.shared.impl.packages.sander.gui;

import com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter.SdrCycleCounterService;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerService;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlService;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm.SdrRpmService;
import com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing.SdrSurfaceFinishingService;
import com.valrovio.shared.impl.packages.sander.gui.toolbar.SdrToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class SanderGuiResources implements GuiResources {

    /**
     * Node order for the package ID.
     */
    public static final double NODE_ORDER_PACKAGE_ID = 2;

    /**
     * Node order for the major ID.
     */
    @SuppressWarnings("unused")
    public static final double NODE_ORDER_MAJOR_ID = 0.2;

    /**
     * Node order for the minor ID.
     */
    @SuppressWarnings("unused")
    public static final double NODE_ORDER_MINOR = 0.01;

    /**
     * Builds a new array on each call with five Swing program node services: control, rpm, surface
     * finishing, grit changer and cycle counter, in that order.
     */
    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
        return new SwingProgramNodeService[]{
                new SdrControlService(),
                new SdrRpmService(),
                new SdrSurfaceFinishingService(),
                new SdrGritChangerService(),
                new SdrCycleCounterService()
        };
    }

    /**
     * Only one toolbar service is contributed.
     */
    @Override
    public GeneralToolbarService[] getToolbarServices() {
        return new GeneralToolbarService[]{
                new SdrToolbarService()
        };
    }

    /**
     * An empty array, not null, means the package has no HTML program nodes.
     */
    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices() {
        return new ProgramNodeService[0];
    }

}
