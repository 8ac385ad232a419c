/*
 * Hands the RG package's GUI contributions to the host as new arrays on each call: one Swing
 * program node service for the grip command, one toolbar service, and no HTML program node
 * services.
 */
package com.valrovio.shared.impl.packages.rg.gui;

import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * GUI resources of the RG package
 */
public class RgGuiResources implements GuiResources {


  public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
    return new SwingProgramNodeService[] { new RgGripService() };
  }



  public ProgramNodeService[] getHtmlProgramNodeServices() {
    // An empty array rather than null lets callers loop over the result without a null check.
    return new ProgramNodeService[0];
  }



  /**
   * Service to add the RG to the toolbar
   */
  public GeneralToolbarService[] getToolbarServices() {
    return new GeneralToolbarService[] {new RgToolbarService()};
  }

}
