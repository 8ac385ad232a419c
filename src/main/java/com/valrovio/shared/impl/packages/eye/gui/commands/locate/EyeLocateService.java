/*
 * Registers the locate program node: it supplies the node's id, localized title and insertion
 * settings, and builds a view and a controller that both use EyeProcessType.DETECTION.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.locate;

import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseController;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseView;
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

public class EyeLocateService implements SwingProgramNodeService<Controller, NodeView> {

	public static final double NODE_ORDER_MINOR_ID = 2;
	public static final double NODE_ORDER_ID = 1.02;

	@Override
	public String getId() {
		return "OR_EYE_LOCATE";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {

		// The node may hold child nodes, users can insert it, and NODE_ORDER_ID (1.02) sets its
		// place in the display order.
		configuration.setChildrenAllowed(true);

		configuration.setDeprecated(false);

		configuration.setUserInsertable(true);

		configuration.setDisplayOrderId(NODE_ORDER_ID);

	}

	@Override
	public String getTitle(Locale locale) {
		// The locale argument is not used; both overloads return the I18n string for the key
		// eye.locate.title.
		return getTitle();
	}

	public static String getTitle() {
		return I18n.getString("eye.locate.title");
	}

	@Override
	public EyeProgramBaseView createView(ViewAPIProvider apiProvider) {
		// View and controller are the shared EyeProgramBase classes; passing DETECTION to each is
		// what gives this node its locate behaviour.
		return new EyeProgramBaseView(apiProvider, EyeProcessType.DETECTION);
	}

	@Override
	public EyeProgramBaseController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model,
			CreationContext context) {
		return new EyeProgramBaseController(apiProvider, view, model, EyeProcessType.DETECTION);
	}


}
