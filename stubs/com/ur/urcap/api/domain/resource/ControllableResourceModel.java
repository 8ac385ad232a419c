/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.resource;

import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterfaceController;

public interface ControllableResourceModel {

	void requestControl(ToolIOInterfaceController toolIOInterfaceController);
}
