/*
 * Supplies the installation node to the URCap framework: a locale-independent title from the i18n
 * bundle, an InstallView with the default style, and an InstallController bound to the activator
 * given at construction.
 */
package com.valrovio.shared.impl.gui.install;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.ContributionConfiguration;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class InstallService implements SwingInstallationNodeService<Controller, InstallView> {

	private final Activator activator;

	public InstallService(Activator a) {
		activator = a;
	}

	// interface
	public void configureContribution(ContributionConfiguration configuration) {
	}

	// interface
	@Override
	public String getTitle(Locale locale) {
		// The locale argument is unused; the title always comes from the static lookup.
		return getTitle();
	}

	@Override
	public InstallView createView(ViewAPIProvider apiProvider) {
		return new InstallView(Style.getDefault(true), apiProvider);
	}

	@Override
	public Controller createInstallationNode(InstallationAPIProvider apiProvider, InstallView view, DataModel model,
			CreationContext context) {
		// Each call builds a new controller, which replaces InstallController's static instance.
		return new InstallController(apiProvider, view, model, activator);
	}

	public static String getTitle() {
		return I18n.getString("installation.title");
	}

}
