/*
 * Declares what a path node exposes beyond the shared trajectory-and-path contract: it can be
 * given its enclosing trajectory's shared data, that trajectory's controller and the data model of
 * an enclosing force-control ancestor, and can read the data back.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.path;

import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryController;
import com.ur.urcap.api.domain.data.DataModel;

public interface CbPathInterface extends CbTrajectoryAndPathInterface {

	void setSharedTrajectoryData(CbTrajectoryAndPathData model);

	CbTrajectoryAndPathData getSharedTrajectoryData();

	void setAncestorTrajectoryController(CbTrajectoryController ancestor);

	void setAncestorFtControlDataModel(DataModel ancestor);
	
	ForceControlData getAncestorFtControlData();
}
