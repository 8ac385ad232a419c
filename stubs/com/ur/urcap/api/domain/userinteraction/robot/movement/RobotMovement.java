/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction.robot.movement;

import com.ur.urcap.api.domain.value.Pose;

public interface RobotMovement {
	void requestUserToMoveRobot(Pose pose, RobotMovementCallback callback);
}
