/*
 * Part of the stand-in PolyScope (not the real one): the application API that a
 * contribution reaches (as InstallationAPI, ProgramAPI or ApplicationAPI), over
 * the host's shared models; a program node's one also has its program model.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.tcp.TCPModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;

import standin.polyscope.HostValues.HostValueFactoryProvider;

public class HostApplicationAPI implements InstallationAPI, ProgramAPI {

	private static final ValueFactoryProvider VALUES = new HostValueFactoryProvider();

	private final HostModels models;
	private final ProgramModel programModel;

	public HostApplicationAPI(HostModels models, ProgramModel programModel) {
		this.models = models;
		this.programModel = programModel;
	}

	@Override
	public FeatureModel getFeatureModel() {
		return models;
	}

	@Override
	public IOModel getIOModel() {
		return models;
	}

	@Override
	public TCPModel getTCPModel() {
		return models;
	}

	@Override
	public ValueFactoryProvider getValueFactoryProvider() {
		return VALUES;
	}

	@Override
	public VariableModel getVariableModel() {
		return models;
	}

	@Override
	public FunctionModel getFunctionModel() {
		return models;
	}

	@Override
	public TCPContributionModel getTCPContributionModel() {
		return models;
	}

	@Override
	public ControllableResourceModel getControllableResourceModel() {
		return models;
	}

	@Override
	public ProgramModel getProgramModel() {
		return programModel;
	}

	@Override
	public UndoRedoManager getUndoRedoManager() {
		return models;
	}
}
