/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.system;

import com.ur.urcap.api.domain.system.localization.Localization;

/**
 * Reached only through SystemAPI.getSystemSettings().
 */
public interface SystemSettings {
	Localization getLocalization();
}
