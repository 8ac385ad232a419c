/*
 * Registers the rg2ft grip program node with a fixed id and a localized title, and builds one
 * Rg2ftGripController for each new node.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip;

import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class Rg2ftGripService extends RgGripService {
	@Override
	public String getId() {
		return "OR_RG2FT_GRIP";
	}

	@Override
	public String getTitle(Locale locale) {
		// The title comes from the i18n bundle key rather than from the locale argument.
		return I18n.getString("rg2ft.commands.grip.title");
	}

	@Override
	public Rg2ftGripController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
		// The service passes itself in, so each controller is tied to this service.
		return new Rg2ftGripController(this, apiProvider, view, model);
	}
}
