/*
 * Gives a Controller-based node the same on_return handling as OnReturnContribution. The
 * constructor ensures the variable exists, and openView writes it into the data model after the
 * base controller's own openView. createGlobalVariable, setVariable and removeVariable forward to
 * OnReturnVariables with this node's program API and model.
 */
package com.valrovio.shared.impl.gui.variables;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;

public abstract class OnReturnController extends Controller {
	private final DataModel model;
	private final ProgramAPI programAPI;
	private final boolean useOnReturn;

	public OnReturnController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		// The three-argument form always turns on on_return handling.
		this(apiProvider, view, model, true);
	}

	public OnReturnController(ProgramAPIProvider apiProvider, NodeView view, DataModel model,
			boolean useOnReturn) {
		// ApiProvider wraps the same provider and model. The program API is also kept here for the
		// static helpers.
		super(new ApiProvider(apiProvider, model), view);
		this.model = model;
		this.programAPI = apiProvider.getProgramAPI();
		this.useOnReturn = useOnReturn;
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
		// The base view logic runs before on_return is written, so the model update comes after
		// it.
		super.openView();
		if (useOnReturn) {
			OnReturnVariables.setOnReturn(this.programAPI, this.model);
		}
	}
}
