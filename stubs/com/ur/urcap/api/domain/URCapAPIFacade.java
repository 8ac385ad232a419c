/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 *
 * The URCap calls getSystemAPI() before any node exists (styles, robot type,
 * unit type), so the host sets the SystemAPI up front: the stand-in PolyScope
 * calls setSystemAPI(...) before it starts the bundle's Activator.
 */
package com.ur.urcap.api.domain;

public class URCapAPIFacade {
	private static SystemAPI systemAPI;

	public static SystemAPI getSystemAPI() {
		return systemAPI;
	}

	/**
	 * Not part of PolyScope's API: the stand-in PolyScope's hook.
	 */
	public static void setSystemAPI(SystemAPI api) {
		systemAPI = api;
	}
}
