/*
 * Declares one getter that returns a ToolChecker to the caller.
 */
package com.valrovio.shared.libraries.gui.base;

import com.valrovio.shared.libraries.config.ToolChecker;

public interface IHasToolChecker {
	public ToolChecker getToolChecker();
}
