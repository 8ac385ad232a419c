/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;

/**
 * Reached only through InstallationAPIProvider.getInstallationAPI(); the
 * callers also use it as an {@link ApplicationAPI}.
 */
public interface InstallationAPI extends ApplicationAPI {
	FunctionModel getFunctionModel();

	TCPContributionModel getTCPContributionModel();

	ControllableResourceModel getControllableResourceModel();
}
