/*
 * Registers the unscrew command as a program node type. It gives a fixed id, allows child nodes
 * and lets users insert it. It builds an UnscrewView, and createNode builds one UnscrewController
 * for each node. The title comes from the i18n key unscrew.title through a static method that the
 * view and controller also call.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew;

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

public class UnscrewService implements SwingProgramNodeService<Controller, NodeView>
{
	@Override
	public String getId()
	{
		// The node type is identified by this id, so every node of this type depends on it staying
		// the same.
		return "ONROBOT_SD_UNSCREW";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration)
	{
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
	}

	@Override
	public String getTitle(Locale locale)
	{
		// The locale argument is not used; the text always comes from the static getTitle.
		return getTitle();
	}

	@Override
	public UnscrewView createView(ViewAPIProvider viewAPIProvider)
	{
		return new UnscrewView(viewAPIProvider);
	}

	@Override
	public UnscrewController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext creationContext)
	{
		return new UnscrewController(apiProvider, view, model);
	}

	public static String getTitle()
	{
		return I18n.getString("unscrew.title");
	}
}
