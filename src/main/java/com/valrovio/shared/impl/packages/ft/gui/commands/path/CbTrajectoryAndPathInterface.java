/*
 * Common contract for nodes that own a calculated path: its ID, the start and finish poses and
 * maximum speed fetched for it, a definedness check, and script generation into a ScriptWriter.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.path;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;

public interface CbTrajectoryAndPathInterface {

	void setPathID(Integer id);

	Integer getPathID();

	void updateTrajectoryPathData();

	void updateTrajectoryPathData(Integer pathId);

	void clearPathData();
	
	boolean isDefined();

	void setStartPose(Pose pose);

	Pose getStartPose();

	void setFinishPose(Pose pose);

	Pose getFinishPose();

	void setMaxCalculatedSpeed(Double speed);

	Double getMaxCalculatedSpeed();
	
	void generateScript(ScriptWriter writer);
}
