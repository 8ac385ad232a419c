/*
 * Registers the release program node under the id "OR_SG_Release" as a user-insertable,
 * non-deprecated node that cannot hold child nodes. Its view and controller are the shared
 * SgCommandView and SgCommandController, both built with the RELEASE command type, so this service
 * differs from the grip service only in its id, that type and its title key. The Locale argument
 * is ignored, and the title always comes from the "sg.release.title" I18n key.
 */
package com.valrovio.shared.impl.packages.sg.gui.commands.release;

import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.gui.commands.SgCommandController;
import com.valrovio.shared.impl.packages.sg.gui.commands.SgCommandView;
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

public class SgReleaseService implements SwingProgramNodeService<Controller, NodeView> {

	@Override
	public String getId() {
		return "OR_SG_Release";
	}

	@Override
	public void configureContribution(ContributionConfiguration cfg) {
		cfg.setChildrenAllowed(false);
		cfg.setDeprecated(false);
		cfg.setUserInsertable(true);
	}

	@Override
	public String getTitle(Locale locale) {
		return getTitle();
	}

	@Override
	public SgCommandView createView(ViewAPIProvider apiProvider) {
		return new SgCommandView(apiProvider, SgCommon.sgCommandType.RELEASE);
	}

	@Override
	public SgCommandController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model,
			CreationContext context) {
		return new SgCommandController(apiProvider, view, model, SgCommon.sgCommandType.RELEASE);
	}

	/**
	 * Static, so callers can read the node title without a service instance; the Locale-taking
	 * override delegates here.
	 */
	public static String getTitle() {
		return I18n.getString("sg.release.title");
	}

}
