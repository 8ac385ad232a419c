/*
 * Registers the insert-part node with the program-node framework. It supplies a fixed id, allows
 * children and user insertion, and sets the display order. createView builds a HexInsertPartView
 * and createNode builds a new HexInsertPartController each time it is called. Titles come from an
 * I18n key that the view also uses.
 */
package com.valrovio.shared.impl.packages.hex.gui.commands.insertpart;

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

public class HexInsertPartService implements SwingProgramNodeService<Controller, NodeView> {

	public static final double NODE_ORDER_MINOR_ID = 10.0;
	/**
	 * Value passed to setDisplayOrderId in configureContribution.
	 */
	public static final double NODE_ORDER_ID = 0.30000000000000004;

	/**
	 * Holds the view from the most recent createView call.
	 */
	private HexInsertPartView view;

	public String getId() {
		return "ONROBOT_HEX_INSERT_PART";
	}

	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);
		configuration.setDisplayOrderId(NODE_ORDER_ID);
	}

	@Override
	public NodeView createView(ViewAPIProvider apiProvider) {
		this.view = new HexInsertPartView(apiProvider);
		return this.view;
	}

	@Override
	public Controller createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
		return new HexInsertPartController(apiProvider, view, model);
	}

	@Override
	public String getTitle(Locale locale) {
		// The locale argument is not used; I18n chooses the text.
		return getTitle();
	}

	public  static String getTitle() {
		return I18n.getString("hex.insertpart.title");
	}
}
