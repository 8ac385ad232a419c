package com.valrovio.shared.libraries.packages;

import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * Exposure of all GUI resources related to a service package
 */
public interface GuiResources
{
    /**
     * Each getter returns an array, so one package can contribute Swing nodes, HTML nodes and
     * toolbars together.
     */
    SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices();

    ProgramNodeService[] getHtmlProgramNodeServices();

    GeneralToolbarService[] getToolbarServices();
}
