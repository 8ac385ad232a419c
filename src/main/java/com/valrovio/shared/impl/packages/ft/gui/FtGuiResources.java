package com.valrovio.shared.impl.packages.ft.gui;

import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlService;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide.CbPathFromHandguideService;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints.CbPathFromOnWaypointsService;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape.CbPathFromShapeService;
import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchService;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryService;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointService;
import com.valrovio.shared.impl.packages.ft.gui.commands.zero.ForceZeroService;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideService;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * Class implementing the GUI resources of the FT package.
 */
public class FtGuiResources implements GuiResources {
  /**
   * Method for getting the swing program node services.
   *
   * @return the swing program node services.
   */
  @Override
  public SwingProgramNodeService<?, ?>[] getSwingProgramNodeServices() {
    // Each call builds a fresh array holding new service instances, so nothing is shared between
    // callers.
    return new SwingProgramNodeService[] {
      /* guide and record contributions */
      new CbWaypointService(),
      new CbPathFromShapeService(),
      new CbPathFromOnWaypointsService(),
      new CbPathFromHandguideService(),
      new CbTrajectoryService(),

      /* force zero contribution */
      new ForceZeroService(),

      /* force control contribution */
      new ForceControlService(),

      /* search contribution */
      new FtSearchService()
    };
  }

  /**
   * Method for getting the toolbar services.
   *
   * @return the toolbar services.
   */
  @Override
  public GeneralToolbarService[] getToolbarServices() {
    // The handguide service is the only toolbar contribution of this package.
    return new GeneralToolbarService[] {
      new HandguideService()
    };
  }

  /**
   * Method for getting the HTML program node services.
   *
   * @return the HTML program node services.
   */
  @Override public ProgramNodeService[] getHtmlProgramNodeServices() {
    // The package has no HTML program nodes. An empty array is returned rather than null, so
    // callers can iterate over the result directly.
    return new ProgramNodeService[] { };
  }
}
