/*
 * Part of the stand-in PolyScope (not the real one): what a service configures
 * for its contributions (installation node, program node or toolbar).
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;

public class HostConfiguration implements com.ur.urcap.api.contribution.installation.ContributionConfiguration,
		com.ur.urcap.api.contribution.program.ContributionConfiguration, ToolbarConfiguration {

	boolean childrenAllowed;
	boolean deprecated;
	boolean userInsertable = true;
	double displayOrderId;
	int toolbarHeight;

	@Override
	public void setChildrenAllowed(boolean childrenAllowed) {
		this.childrenAllowed = childrenAllowed;
	}

	@Override
	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	@Override
	public void setUserInsertable(boolean userInsertable) {
		this.userInsertable = userInsertable;
	}

	@Override
	public void setDisplayOrderId(double displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	@Override
	public void setToolbarHeight(int height) {
		this.toolbarHeight = height;
	}
}
