/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.resource.tooliointerface.control;

import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;

public interface ToolIOInterfaceControllable extends ToolIOInterface {

	void setOutputVoltage(OutputVoltage outputVoltage);
}
