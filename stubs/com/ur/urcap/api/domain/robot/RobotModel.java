/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.robot;

public interface RobotModel {
	enum RobotType {
		UR3,
		UR5,
		UR10,
		UR16
	}

	enum RobotSeries {
		CB3,
		E_SERIES
	}

	RobotType getRobotType();

	RobotSeries getRobotSeries();

	String getSerialNumber();
}
