/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.resource.tooliointerface;

import com.ur.urcap.api.domain.resource.ControlRevocationNotifier;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControllable;

public interface ToolIOInterfaceController {

	void onControlGranted(ToolIOInterfaceControllable controllable);

	void onControlToBeRevoked(ControlRevocationNotifier notifier);
}
