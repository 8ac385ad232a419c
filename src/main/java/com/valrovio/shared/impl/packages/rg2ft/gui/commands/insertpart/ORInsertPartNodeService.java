/*
 * Describes an rg2ft insert-part program node to the URCap framework. It is a leaf node that takes
 * no children and is not deprecated. Its panel comes from a processed HTML resource, and its
 * behaviour lives in an ORInsertPartNodeContribution created for each node.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.commands.insertpart;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class ORInsertPartNodeService implements ProgramNodeService {

	@Override
	public String getId() {
		return "OF_PIN";
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public boolean isChildrenAllowed() {
		return false;
	}

	@Override
	public String getTitle() {
		// The title joins the localized device name and the part title with one space.
		return I18n.getString("devices.rg2ft") + " " + I18n.getString("part.title");
	}

	@Override
	public InputStream getHTML() {
		final String path = "/html/rgft/insertpart.html";
		// The resource path is handed to Common.htmlReadAndProcess, and the stream it returns goes
		// straight to the framework.
		return Common.htmlReadAndProcess(path);
	}

	@Override
	public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
		return new ORInsertPartNodeContribution( api, model);
	}

}
