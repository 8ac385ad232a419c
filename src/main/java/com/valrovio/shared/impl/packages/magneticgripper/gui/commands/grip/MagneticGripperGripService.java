package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip;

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

/**
 * Service class for the MagneticGripper Grip program node. The service
 * interface is used by the contribution factory to create the node's view
 * and controller.
 */
public class MagneticGripperGripService implements SwingProgramNodeService<Controller, NodeView>
{

	/**
	 * Returns the unique identifier for this Contribution type.
	 */
	@Override
	public String getId()
	{
		// This id ties saved program nodes to this service. It must not change, or existing
		// programs lose their Grip nodes.
		return "ONROBOT_MG_GRIP";
	}

	@Override
	public void configureContribution(final ContributionConfiguration configuration)
	{
		// Children must be allowed. The controller inserts a comment child and writes children
		// after the grip call.
		configuration.setChildrenAllowed(true);
		configuration.setDeprecated(false);
		configuration.setUserInsertable(true);

	}

	/**
	 * Returns the title of the node to present in the Program Tree.
	 *
	 * @param locale
	 *            The locale details necessary for the navigation tree to
	 *            present the correct title.
	 * @return The title of the node.
	 */
	@Override
	public String getTitle(final Locale locale)
	{
		// The locale is ignored; the title follows the current I18n language.
		return getTitle();
	}

	/**
	 * Returns the view to present for the MagneticGripper Grip node.
	 *
	 * @param apiProvider
	 *            The API provider giving access to all the services provided by
	 *            the API.
	 *
	 * @return The view of the node.
	 */
	@Override
	public MagneticGripperGripView createView(final ViewAPIProvider apiProvider)
	{
		// Every view from this service uses the GRIP command type.
		return new MagneticGripperGripView(apiProvider, MagneticGripperCommon.MGCommandType.GRIP);
	}

	@Override
	public MagneticGripperGripController createNode(final ProgramAPIProvider apiProvider, final NodeView view, final DataModel model, final CreationContext context)
	{
		// The creation context is not used, so new and loaded nodes are built the same way.
		return new MagneticGripperGripController(apiProvider, view, model);
	}

	// I18N ********************************************************************

	public static String getTitle()
	{
		// Graphical name of the node in the Program Tree
		return I18n.getString("mg.grip.title");
	}

}
