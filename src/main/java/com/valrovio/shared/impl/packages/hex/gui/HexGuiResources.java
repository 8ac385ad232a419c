/*
 * Supplies the hex package's GuiResources: a single Swing program node service
 * (HexInsertPartService), and empty arrays for toolbar and HTML program node services. It also
 * defines ordering constants, and the major id is derived from the package id.
 */
package com.valrovio.shared.impl.packages.hex.gui;

import com.valrovio.shared.impl.packages.hex.gui.commands.insertpart.HexInsertPartService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class HexGuiResources implements GuiResources {

    public static final double NODE_ORDER_PACKAGE_ID = 1d;
    public static final double NODE_ORDER_MINOR = 0.01d;
    /**
     * Derived from the package id: 1 / 10 = 0.1.
     */
    public static final double NODE_ORDER_MAJOR_ID = NODE_ORDER_PACKAGE_ID/10d;

    @Override
    public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
        // Each call builds a new service instance and a new one-element array.
        HexInsertPartService hexInsertPartService = new HexInsertPartService();
        return new SwingProgramNodeService<?, ?>[]{hexInsertPartService};
    }

    @Override
    public GeneralToolbarService[] getToolbarServices() {
        // A zero-length array rather than null, meaning no toolbar services are contributed.
        return new GeneralToolbarService[0];
    }

    @Override
    public ProgramNodeService[] getHtmlProgramNodeServices() {
        return new ProgramNodeService[0];
    }
}
