/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain;

public interface SoftwareVersion {
	int getMajorVersion();

	int getMinorVersion();

	int getBugfixVersion();

	int getBuildNumber();
}
