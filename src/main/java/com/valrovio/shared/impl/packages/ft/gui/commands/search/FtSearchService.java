/*
 * Registers the search-and-centre node type: it allows children, is user insertable and not
 * deprecated, and pairs an FtSearchView with an FtSearchController built from the node's
 * DataModel. The title comes from the translated ft.search.title string.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.search;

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

/**
 * Program node service for the HEX Search and Centre Tool node.
 */
public class FtSearchService implements SwingProgramNodeService<Controller, NodeView> {

	/** {@inheritDoc} */
	@Override
	public String getId() {
		return "ONROBOT_HEX_SEARCH";
	}

	/** {@inheritDoc} */
	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// Needed because the controller places the If and trajectory nodes beneath itself.
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
	}

	/** {@inheritDoc} */
	@Override
	public NodeView createView(ViewAPIProvider apiProvider) {
		return new FtSearchView(this, apiProvider);
	}

	/** {@inheritDoc} */
	@Override
	public Controller createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
		return new FtSearchController(apiProvider, view, model);
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle(Locale locale) {
		// The locale argument is not used, which is why FtSearchView can pass null; I18n picks the
		// text.
		return I18n.getString("ft.search.title");
	}
}
