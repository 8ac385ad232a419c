/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.resource.tooliointerface;

public interface ToolIOInterface {

	enum OutputVoltage {
		OUTPUT_VOLTAGE_0V, OUTPUT_VOLTAGE_12V, OUTPUT_VOLTAGE_24V
	}

	OutputVoltage getOutputVoltage();
}
