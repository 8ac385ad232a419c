/*
 * Declares one getter that exposes an ApiProvider to the caller.
 */
package com.valrovio.shared.libraries.gui.base;

public interface IHasApi {
	public ApiProvider getApi();
}
