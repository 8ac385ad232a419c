/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode;

import com.ur.urcap.api.domain.variable.Variable;

public interface WaypointNodeConfigFactory {

	BlendParameters createNoBlendParameters();

	WaypointMotionParameters createSharedMotionParameters();

	WaypointNodeConfig createVariablePositionConfig(Variable variable, BlendParameters blendParameters, WaypointMotionParameters motionParameters);
}
