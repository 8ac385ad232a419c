/*
 * Part of the stand-in PolyScope (not the real one): the installation's and the
 * program's in-memory models, one set for the whole host.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.URCapInfo;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.io.AnalogIO;
import com.ur.urcap.api.domain.io.DigitalIO;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterfaceController;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControllable;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.tcp.TCPModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableFactory;
import com.ur.urcap.api.domain.variable.VariableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.polyscope.HostValues.HostExpression;
import standin.polyscope.HostValues.HostPose;
import standin.polyscope.HostValues.HostTCP;
import standin.polyscope.HostValues.HostVariable;

public class HostModels implements IOModel, TCPModel, TCPContributionModel, VariableModel, VariableFactory, FeatureModel,
		FunctionModel, ControllableResourceModel, UndoRedoManager {

	/** The symbolic name of the URCap bundle that the host loads: the provider of the functions it adds. */
	public static final String URCAP_SYMBOLIC_NAME = "com.valrovio.urcap.unified";

	private static final Pose ZERO = new HostPose(0, 0, 0, 0, 0, 0);

	// the tool I/Os: analog inputs 2 and 3, digital input 0 (no voltage, not set)
	private final List<IO> toolIOs = Arrays.<IO>asList(new AnalogIO() {
		@Override
		public double getValue() {
			return 0;
		}
	}, new AnalogIO() {
		@Override
		public double getValue() {
			return 0;
		}
	}, new DigitalIO() {
		@Override
		public boolean getValue() {
			return false;
		}
	});

	private final Map<String, HostTCP> tcps = new LinkedHashMap<String, HostTCP>();
	private final Map<String, HostVariable> variables = new LinkedHashMap<String, HostVariable>();
	private final Map<String, Function> functions = new LinkedHashMap<String, Function>();

	private static <T> List<T> filter(Collection<? extends T> elements, Filter<T> filter) {
		List<T> accepted = new ArrayList<T>();
		for (T element : elements) {
			if (filter.accept(element)) {
				accepted.add(element);
			}
		}
		return accepted;
	}

	// IOModel

	@Override
	public Collection<IO> getIOs(Filter<IO> filter) {
		return filter(toolIOs, filter);
	}

	// TCPModel, TCPContributionModel

	@Override
	public synchronized Collection<TCP> getTCPs() {
		return new ArrayList<TCP>(tcps.values());
	}

	@Override
	public synchronized TCP addTCP(String idKey, String suggestedName, Pose offset) {
		HostTCP tcp = new HostTCP(suggestedName, offset);
		tcps.put(idKey, tcp);
		return tcp;
	}

	@Override
	public synchronized TCP getTCP(String idKey) {
		return tcps.get(idKey);
	}

	@Override
	public synchronized void updateTCP(String idKey, Pose newOffset) {
		tcps.get(idKey).offset = newOffset;
	}

	@Override
	public synchronized void removeTCP(String idKey) {
		tcps.remove(idKey);
	}

	// VariableModel, VariableFactory

	@Override
	public synchronized Collection<Variable> get(Filter<Variable> filter) {
		List<Variable> all = new ArrayList<Variable>(variables.values());
		all.add(new Variable() { // the installation's point feature, made a variable by the user
			@Override
			public Type getType() {
				return Type.FEATURE;
			}

			@Override
			public String getDisplayName() {
				return POINT_FEATURE;
			}
		});
		return filter(all, filter);
	}

	@Override
	public VariableFactory getVariableFactory() {
		return this;
	}

	@Override
	public GlobalVariable createGlobalVariable(String suggestedName) {
		return createGlobalVariable(suggestedName, new HostExpression("0"));
	}

	/** The variable gets the suggested name, or the name with the first free suffix _2, _3, ... */
	@Override
	public synchronized GlobalVariable createGlobalVariable(String suggestedName, Expression initialValue) {
		String name = suggestedName;
		for (int i = 2; variables.containsKey(name); i++) {
			name = suggestedName + "_" + i;
		}
		HostVariable variable = new HostVariable(name, initialValue);
		variables.put(name, variable);
		return variable;
	}

	/** The global variables that a program declares. */
	public synchronized List<HostVariable> getVariables() {
		return new ArrayList<HostVariable>(variables.values());
	}

	// FeatureModel: the base and tool features, and a point feature that the user taught (a variable)

	/** The point feature of the installation, 400 mm in front of the base and 100 mm up, pointing down. */
	public static final String POINT_FEATURE = "Point_1";

	@Override
	public Collection<Feature> getGeomFeatures(Filter<Feature> filter) {
		return filter(Arrays.asList(feature("Base", ZERO), feature("Tool", ZERO),
				feature(POINT_FEATURE, new HostPose(0, -0.4, 0.1, 0, Math.PI, 0))), filter);
	}

	private static Feature feature(final String name, final Pose pose) {
		return new Feature() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public Pose getPose() {
				return pose;
			}
		};
	}

	// FunctionModel: the functions that the URCap adds to the expression editor

	@Override
	public synchronized Function addFunction(String name, String... argumentNames) {
		Function function = new Function() {
			@Override
			public URCapInfo getProvidingURCapInfo() {
				return new URCapInfo() {
					@Override
					public String getSymbolicName() {
						return URCAP_SYMBOLIC_NAME;
					}
				};
			}
		};
		functions.put(name, function);
		return function;
	}

	@Override
	public synchronized Function getFunction(String name) {
		return functions.get(name);
	}

	@Override
	public synchronized boolean removeFunction(Function function) {
		return functions.values().remove(function);
	}

	// ControllableResourceModel: the tool I/O interface is granted at once

	@Override
	public void requestControl(ToolIOInterfaceController toolIOInterfaceController) {
		toolIOInterfaceController.onControlGranted(new ToolIOInterfaceControllable() {
			private volatile OutputVoltage outputVoltage = OutputVoltage.OUTPUT_VOLTAGE_0V;

			@Override
			public OutputVoltage getOutputVoltage() {
				return outputVoltage;
			}

			@Override
			public void setOutputVoltage(OutputVoltage outputVoltage) {
				this.outputVoltage = outputVoltage;
			}
		});
	}

	// UndoRedoManager: runs the changes

	@Override
	public void recordChanges(UndoableChanges undoableChanges) {
		// The changes run at once and nothing is recorded, so they cannot be undone, unlike in
		// PolyScope, which records them as one undoable step.
		undoableChanges.executeChanges();
	}
}
