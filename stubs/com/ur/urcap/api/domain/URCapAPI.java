/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.program.ProgramAPIProvider;

/**
 * Handed to ProgramNodeService.createNode (the HTML program nodes).
 */
public interface URCapAPI {
	ProgramAPIProvider getProgramAPIProvider();
}
