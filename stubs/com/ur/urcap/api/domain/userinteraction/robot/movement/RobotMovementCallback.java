/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction.robot.movement;

public interface RobotMovementCallback {
	void onComplete(MovementCompleteEvent event);
}
