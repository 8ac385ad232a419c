/*
 * Part of the stand-in PolyScope (not the real one): the API provider handed to
 * a service (view, installation node, program node, toolbar, HTML program node).
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.toolbar.ToolbarAPIProvider;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.domain.ApplicationAPI;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public class HostAPIProvider implements ViewAPIProvider, InstallationAPIProvider, ProgramAPIProvider, ToolbarAPIProvider,
		ToolbarContext, URCapAPI {

	private final SystemAPI system;
	private final UserInterfaceAPI userInterface;
	private final HostApplicationAPI application;

	public HostAPIProvider(SystemAPI system, UserInterfaceAPI userInterface, HostApplicationAPI application) {
		this.system = system;
		this.userInterface = userInterface;
		this.application = application;
	}

	@Override
	public SystemAPI getSystemAPI() {
		return system;
	}

	@Override
	public UserInterfaceAPI getUserInterfaceAPI() {
		return userInterface;
	}

	@Override
	public InstallationAPI getInstallationAPI() {
		return application;
	}

	@Override
	public ProgramAPI getProgramAPI() {
		return application;
	}

	@Override
	public ApplicationAPI getApplicationAPI() {
		return application;
	}

	@Override
	public ToolbarAPIProvider getAPIProvider() {
		return this;
	}

	@Override
	public ProgramAPIProvider getProgramAPIProvider() {
		return this;
	}
}
