/*
 * Looks up the sander among the detected tools, using either the latest ToolChecker or one passed
 * in.
 */
package com.valrovio.shared.impl.packages.sander;

import com.valrovio.shared.libraries.config.ToolChecker;

public class SanderUtilities {
	public static int getToolIndex() {
		ToolChecker tc = ToolChecker.getLatest();
		return getToolIndex(tc);
	}
	public static int getToolIndex(ToolChecker tc) {
		// With no tool checker, the index stays 0.
		int toolIndex = 0;
		if(tc != null) {
			toolIndex = tc.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
		}
		return toolIndex;
	}

	public static int getCountOf() {
		ToolChecker tc = ToolChecker.getLatest();
		return getCountOf(tc);
	}
	public static int getCountOf(ToolChecker tc) {
		// Returns 0 when there is no tool checker.
		return tc != null ? tc.getCountOf(SanderProductResources.DEVICE_TYPES) : 0;
	}
}
