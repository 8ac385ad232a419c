/*
 * Base for program node contributions. When useOnReturn is set, it makes sure the shared on_return
 * global variable exists at construction and writes it into the node's data model each time the
 * view opens. The variable helpers forward to OnReturnVariables with this node's program API and
 * model.
 */
package com.valrovio.shared.impl.gui.variables;

import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;

public abstract class OnReturnContribution implements ProgramNodeContribution {
	private final ProgramAPI programAPI;
	private final DataModel model;
	private final boolean useOnReturn;

	public OnReturnContribution(URCapAPI api, DataModel model) {
		this(api, model, true);
	}

	public OnReturnContribution(URCapAPI api, DataModel model, boolean useOnReturn) {
		this.model = model;
		this.programAPI = api.getProgramAPIProvider().getProgramAPI();
		this.useOnReturn = useOnReturn;
		// A null result is only logged; construction still succeeds.
		if (useOnReturn && OnReturnVariables.createOnReturn(this.programAPI, this.model) == null) {
			Common.log("No on_return variable created.");
		}
	}

	public Variable createGlobalVariable(String variableName) {
		return OnReturnVariables.createGlobalVariable(variableName, this.programAPI, this.model);
	}

	public void setVariable(String name, Variable variable) {
		OnReturnVariables.setVariable(name, variable, this.programAPI, this.model);
	}

	public void removeVariable(String name) {
		OnReturnVariables.removeVariable(name, this.programAPI, this.model);
	}

	@Override
	public void openView() {
		// Runs on every open, so the model holds whichever on_return variable the most recent
		// createOnReturn call by any instance produced.
		if (useOnReturn) {
			OnReturnVariables.setOnReturn(this.programAPI, this.model);
		}
	}
}
