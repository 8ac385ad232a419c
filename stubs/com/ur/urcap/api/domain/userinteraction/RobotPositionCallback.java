/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotPositionCallback {
	void onOk(Pose pose, JointPositions jointPositions);

	/**
	 * Optional: only some callers override it.
	 */
	default void onCancel() {
	}
}
