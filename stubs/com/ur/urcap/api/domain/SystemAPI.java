/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;

public interface SystemAPI {
	SoftwareVersion getSoftwareVersion();

	RobotModel getRobotModel();

	SystemSettings getSystemSettings();

	CapabilityManager getCapabilityManager();
}
