/*
 * Registers the release command as an insertable program node. The host asks it for the id, the
 * configuration and the title, then builds one view through createView and one controller per node
 * through createNode. The static getTitle is the single source of the title text, which the
 * controller and the view also read.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class MagneticGripperReleaseService implements SwingProgramNodeService<Controller, NodeView> {

	@Override
	public String getId() {
		// The node type is identified by this id, so changing it would separate nodes already
		// saved under the old id from this service.
		return "ONROBOT_MG_RELEASE";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// Other program nodes can be nested under a release node.
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale argument is ignored; the text comes from I18n's own lookup.
		return getTitle();
	}

	@Override
	public MagneticGripperReleaseView createView(ViewAPIProvider apiProvider) {
		// The view is tagged with the RELEASE command type so the shared base view can act on it.
		return new MagneticGripperReleaseView(apiProvider, MagneticGripperCommon.MGCommandType.RELEASE);
	}

	@Override
	public MagneticGripperReleaseController createNode(ProgramAPIProvider apiProvider, NodeView view,
			DataModel model, CreationContext context) {
		return new MagneticGripperReleaseController(apiProvider, view, model);
	}
	
	/**
	 * Static so the controller and view can read the title without holding a service instance.
	 */
	public static String getTitle() {
		return I18n.getString("mg.release.title");
	}

}
