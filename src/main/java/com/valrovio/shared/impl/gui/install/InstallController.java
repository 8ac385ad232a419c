/*
 * Acts as the controller for the installation node. The constructor builds the per-installation
 * data objects over the shared DataModel, requests control of the tool IO resource and creates the
 * TCP presets. It then defers communication, event-router and robot-state subscriptions to a
 * background task. On the first entry into running state, onInit removes itself, refreshes the
 * device list, sets inited and runs the running-state handler. That handler refreshes devices, TCP
 * and variable functions whenever the robot is ready. generateScript writes the installation
 * preamble from the latest ToolChecker and keeps that checker for getToolChecker, while closing
 * the view updates variable functions and pushes the TCP to the robot.
 */
package com.valrovio.shared.impl.gui.install;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.data.DeviceData;
import com.valrovio.shared.impl.data.HideVariablesData;
import com.valrovio.shared.impl.data.MountingData;
import com.valrovio.shared.impl.data.ProximityData;
import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.data.TcpPresets;
import com.valrovio.shared.impl.data.TcpPresets.OnRobotTcpId;
import com.valrovio.shared.impl.data.TcpPresets.OnRobotTcpMode;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.impl.gui.cards.device.DeviceCommon;
import com.valrovio.shared.impl.gui.variables.VariableFunctions;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.ft.data.FtInstallData;
import com.valrovio.shared.impl.packages.sander.data.SdrInstallData;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.sg.data.SgInstallationData;
import com.valrovio.shared.impl.packages.vg.data.VgC10AttachmentData;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.robot.ScriptToolVoltageHandler;
import com.valrovio.shared.impl.robot.ToolIoController;
import com.valrovio.shared.impl.script.ScriptBlockBuilder;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.NoConnection;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IHasToolChecker;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Locale;

public class InstallController extends Controller implements IHasToolChecker {

	private final Activator activator;
	/**
	 * Overwritten by each construction, so getInstance and getInstanceApi return the most recently
	 * created controller, or null before any exists.
	 */
	private static InstallController instance;
	private final InstallView installview;

	public final DeviceData deviceData;
	public final HideVariablesData hideVariablesData;
	public final FtInstallData ftInstallData;
	public final ProximityData proximityData;
	public final MountingData mountingData;
	public final TcpData tcpData;
	public final TcpPresets tcpPresets;
	public final ToolIndexData tiData;
	public final VgC10AttachmentData vgC10AttachmentData;
	public final SgInstallationData sgData;
	public final SdrInstallData sdrInstallData;

	public final ToolIoController toolIOController;

	/**
	 * Stays null until generateScript first runs, and is left unchanged when the latest checker
	 * uses NoConnection.
	 */
	private ToolChecker scriptToolChecker; // the toolchecker that was the latest one
											// at the moment of generating the script.

	// set once the first running-state initialization has finished;
	// robot state changes are ignored until then.
	volatile boolean inited = false;

	private RobotStateWatcher robotWatcher;

	/**
	 * Work up to Async.run happens on the caller's thread; anything depending on Communicate,
	 * EventRouter or RobotStateWatcher is wired in the deferred task, so robotWatcher is null
	 * until that task has run.
	 */
	public InstallController(InstallationAPIProvider apiProvider, InstallView view, DataModel model, Activator activator) {
		super(new ApiProvider(apiProvider, model), view);

		instance = this;
		this.activator = activator;
		installview = view;
		deviceData = new DeviceData(model);
		hideVariablesData = new HideVariablesData(model);
		// Assigned before any other member touches installview.dc, since openView, the refresh
		// helpers and getConnection all go through it.
		installview.dc = new DeviceCommon(view, model);
		ftInstallData = new FtInstallData(model);
		proximityData = new ProximityData(model);
		mountingData = new MountingData(model);
		tcpData = new TcpData(model);
		tiData = new ToolIndexData(model);
		vgC10AttachmentData = new VgC10AttachmentData(model);
		sgData = new SgInstallationData(model);
		sdrInstallData = new SdrInstallData(model);

		// request IO control
		ControllableResourceModel resourceModel = apiProvider.getInstallationAPI().getControllableResourceModel();
		toolIOController = new ToolIoController(resourceModel, apiProvider.getSystemAPI().getCapabilityManager());
		resourceModel.requestControl(toolIOController);
		Log.info("IO Controller. Is setup correct: " + toolIOController.isSetupCorrect());
		Log.info("Control requested. IO Controller has control: " + toolIOController.hasControl());

		// initialize TCP Presets
		tcpPresets = new TcpPresets(apiProvider);
		// Presets must exist before updateTcpPresets can query or switch modes.
		tcpPresets.create();

		ScriptLoader.instance();
		Log.info("ScriptLoader initialized");

		Runnable initialize = new Runnable() {
			@Override
			public void run() {
				Log.info("Delayed initialization started");

				Communicate.init();
				EventRouter.init();

				// onInit is registered on the running event first and deletes itself after its
				// first call, so later running entries reach only onRobotEnteredRunningState.
				robotWatcher = RobotStateWatcher.instance();
				robotWatcher.getEnteredRunning().add(onInit);
				robotWatcher.getEnteredRunning().add(onRobotEnteredRunningState);
				robotWatcher.getEnteredIdle().add(onRobotIdleState);
				robotWatcher.getSafetyStateChanged().add(onRobotSafetyStateChange);
				// Needs Communicate.init above, otherwise the script socket is not set up.
				Communicate.getUrscriptSocket().getDisconnectEvent().add(onScriptDisconnected);
			}
		};
		Async.run(initialize);
	}

	@Override
	public void openView() {
		// Without a latest checker, a device and TCP refresh with async set to true is started;
		// otherwise the view is only pointed at the existing checker's connection.
		ToolChecker tc = ToolChecker.getLatest();
		if (tc == null) {
			refreshDeviceListAndTcp(true);
		} else {
			installview.dc.updateConnection(tc);
		}
		super.openView();
	}

	@Override
	public void closeView() {
		// Variable getter functions are refreshed before the TCP is pushed, and super.closeView
		// runs last.
		updateVariableGetterFunctions();
		autoTcp();
		super.closeView();
	}

	@Override
	public String getTitle() {
		return InstallService.getTitle();
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// The appends run in a fixed order: basics declarations, parsed basics script, TCP
		// settings, then the runtime script, each parsed by an engine built from the same checker.
		ToolChecker tc = ToolChecker.getLatest();

		// A NoConnection checker produces an empty installation script.
		if (tc != null && tc.getConnection() instanceof NoConnection)
			return;

		scriptToolChecker = tc;

		if (!ToolChecker.isLatestActive()) { // show an error and halt when the latest toolchecker is not active
			// When the latest checker is not active, the program shows a non-blocking error popup
			// and halts instead of loading any device script.
			writer.appendLine("popup(\"" + I18n.getString("on_install_error")
					+ "\", title=\"OnRobot\", error=True, blocking=False)");
			writer.appendLine("halt");
			return;
		}
		// Only reached with an active latest checker; a null connection still yields no device
		// script.
		if (tc.getConnection() == null)
			return;

		ScriptBlockBuilder sw = new ScriptBlockBuilder(writer);

		sw.addBasics(tc);

		// the basic functions used by the software
		String scriptBasics = ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getBasicsScript(tc));
		writer.appendRaw(scriptBasics);

		sw.addBasicsTCPSettings(tc);

		if (Common.screenshot()) {
			// Locale.toString is wrapped in quotes to form a script string literal, e.g. en_US
			// becomes "en_US".
			String templateLang = "\"" + Locale.getDefault() + "\"";
			sw.assign("on_shutter", 0);
			sw.assign("on_language", templateLang);
		}

		// runtime script
		String scriptRuntime = ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getRuntimeScript(tc));
		writer.appendRaw(scriptRuntime);

		// screenshot popups
		if (Common.popupshot()) {
			// Popup-screenshot mode sets the language, appends the popup script, then resets
			// on_shutter to 0 after it.
			String lang = "\"" + Locale.getDefault() + "\"";
			sw.assign("on_language", lang);

			String scriptPopups = ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getPopupScript(tc));
			writer.appendRaw(scriptPopups);

			sw.assign("on_shutter", 0);
		}
	}

	private boolean shouldUpdateTcp() {
		// TCP is only pushed when the latest checker is active and the robot reports ready.
		if (ToolChecker.isLatestActive()) {
			RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
			return robotStateWatcher.isRobotReady();
		}
		return false;
	}

	/**
	 * Function is called when closing the active view.
	 */
	public void autoTcp() {
		ToolChecker tc = ToolChecker.getLatest();
		if (shouldUpdateTcp()) {
			try {
				if (!tc.noConnection()) {

					// Builds a standalone program from the basics declarations, parsed basics, TCP
					// settings and the TCP-set script, then sends it through Communicate; a failed
					// send is only logged.
					ScriptProgram sp = new ScriptProgram("OnRobot_AutoTCP");
					sp.addBasics(tc);
					sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getBasicsScript(tc)));
					sp.addBasicsTCPSettings(tc);
					sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getBasicsTCPSetScript()));
					String sc = sp.generateScript();
					if (Communicate.sendScript(sc) == false) {
						Log.warning("sending OnRobot_AutoTCP script failed");
					}
				} else // to set the default TCP value to 0, if there is NoConnection selected.
				{
					// new double[6] is six zeros, so it takes the six-value branch of
					// updateTcpPresets.
					updateTcpPresets(new double[6]);
				}
			} catch (NullPointerException e) {
				// Any NullPointerException inside is logged instead of propagating, so closeView
				// still reaches super.closeView.
				Log.severe(e);
			}
		}
	}

	// wrapper runnable for autoTcp
	public Runnable autoTcpRunnable = new Runnable() {
		public void run() {
			autoTcp();
		}
	};

	public void updateVariableGetterFunctions() {

		ToolChecker tc = ToolChecker.getLatest();

		if (tc != null) {
			for (ServicePackage pack : PackageList.get()) {
				ProductResources productResources = pack.getProductResources();
				ScriptResources scriptResources = pack.getScriptResources();

				// relevant is the checker's count of this package's product types when the
				// configuration is compatible, else 0; e.g. two compatible devices give 2, an
				// incompatible configuration gives 0.
				int relevant = productResources.isCompatibleWithProductConfiguration(tc.getData()) ? tc.getCountOf(
						productResources.getProductTypes()) : 0;

				ScriptDefinitions scriptDefinitions = scriptResources.getScriptDefinitions();

				// single functions are added if the device is present and removed otherwise.
				// indexed functions are updated with the amount of relevant devices.
				if (relevant > 0) {
					for (FunctionDefinition fd : scriptDefinitions.getFunctionDefinitions()) {
						VariableFunctions.addFunction(fd.getName(), fd.getArgumentNames());
					}

					VariableFunctions.addVariableFunctionsSingle(scriptDefinitions.getSimpleVariableNames());

				} else {
					for (FunctionDefinition fd : scriptDefinitions.getFunctionDefinitions()) {
						VariableFunctions.removeFunction(fd.getName());
					}

					VariableFunctions.removeVariableFunctions(scriptDefinitions.getSimpleVariableNames());
				}

				// Runs in both branches, so indexed variables are resized to relevant, including
				// down to 0 when the devices are gone.
				VariableFunctions.updateFunctions(relevant, scriptDefinitions.getIndexedVariableNames());

			}
		}
	}

	public void updateTcpPresets(double values[]) {

		// When tcpData asks for overwrite, the presets are switched first, so a six-value update
		// lands in DEFAULT rather than SINGLE.
		if (tcpData.overwriteTcp() && !tcpPresets.isActualMode(OnRobotTcpMode.OVERWRITE)) {
			Log.info("Required mode does not match with the current mode. Change mode to: " + OnRobotTcpMode.OVERWRITE);
			tcpPresets.switchToOverwrite();
		}

		// The array length selects the mode: 6 values fill one TCP, 12 values fill PRIMARY from
		// indices 0–5 and SECONDARY from 6–11, and any other length is only logged.
		if (values.length == 6) // SINGLE or OVERWRITE
		{
			if (tcpPresets.isActualMode(OnRobotTcpMode.OVERWRITE)) {
				tcpPresets.updateTCP(OnRobotTcpId.DEFAULT, values[0], values[1], values[2], values[3], values[4],
						values[5]);
			} else {
				if (!tcpPresets.isActualMode(OnRobotTcpMode.SINGLE)) {
					Log.info("Received TCP data does not match with the current mode. Change mode to: "
							+ OnRobotTcpMode.SINGLE);
					tcpPresets.switchToSingleUR();
				}
				tcpPresets.updateTCP(OnRobotTcpId.SINGLE, values[0], values[1], values[2], values[3], values[4],
						values[5]);
			}
		} else if (values.length == 12) // DUAL
		{
			if (!tcpPresets.isActualMode(OnRobotTcpMode.DUAL)) {
				Log.info("Received TCP data does not match with the current mode. Change mode to: "
						+ OnRobotTcpMode.DUAL);
				tcpPresets.switchToDualUR();
			}
			tcpPresets.updateTCP(OnRobotTcpId.PRIMARY, values[0], values[1], values[2], values[3], values[4], values[5]);
			tcpPresets.updateTCP(OnRobotTcpId.SECONDARY, values[6], values[7], values[8], values[9], values[10],
					values[11]);
		} else {
			Log.severe("Received TCP data not valid. Length: " + values.length);
		}
	}

	//
	// CALLBACKS
	//

	EventHandler<Object> onInit = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {

			// event is null when the handler is called directly; otherwise it unsubscribes so the
			// init runs once.
			if (event != null)
				event.delete(this);

			if (deviceData.getToolbarEnabledCB3()) {
				setOverlayVisibility(true);
			}

			installview.dc.refreshDeviceListWithoutTcp(false);

			if (ScriptToolVoltageHandler.get().needed()) {
				ScriptToolVoltageHandler.get().start();
			}

			// Must be set before the call below, since the running handler returns early while
			// inited is false.
			inited = true;
			onRobotEnteredRunningState.handle(sender, event, arg);
			Log.info("Delayed init finished");
		}
	};

	EventHandler<Object> onRobotEnteredRunningState = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			Log.info("Calling auto tcp because robot entered running state");
			if (!inited) {
				// ignore the robot statechanges until init has been called
				return;
			}

			ToolChecker tc = ToolChecker.getLatest();

			// With the tool connector in use but no device found yet, the refresh waits on a
			// background thread, 5000 ms on CB3 and 500 ms otherwise, so the tool can boot.
			if (tc != null && tc.useToolConnector() && tc.noDevice()) {
				// delayed refresh, to give time to the tool to boot up.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Log.info("Delayed refresh to get the devices boot up.");
						U.sleep(Common.isCB3() ? 5000 : 500);

						RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
						if (robotStateWatcher.isRobotReady()) {
							refreshDeviceListAndTcp(false);
							updateVariableGetterFunctions();
						} else {
							// Fetched again because the latest checker may have changed during the
							// sleep.
							ToolChecker tc = ToolChecker.getLatest();
							if (tc != null) {
								tc.update();
							}
						}
					}
				};
				Async.run(runnable);
			} else {
				// fast refresh, when it is already in sync
				RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
				if (robotStateWatcher.isRobotReady()) {
					refreshDeviceListAndTcp(false);
					updateVariableGetterFunctions();
				} else if (tc != null) {
					// When the robot is not ready, the checker only updates itself and no device
					// or TCP refresh happens.
					tc.update();
				}
			}
		}
	};

	EventHandler<Object> onRobotIdleState = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			Log.info("shutDownTool because robot entered idle state");
		}
	};

	EventHandler<Integer> onRobotSafetyStateChange = new EventHandler<Integer>() {
		@Override
		public void handle(Object sender, ISubscribable<Integer> event, Integer newState) {
			Log.info("Robot safety state changed");
			if (newState > 3) {}
		}
	};

	EventHandler<Object> onScriptDisconnected = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			ToolChecker tc = ToolChecker.getLatest();
			// Acts only when the checker reports a positive sdr() count and the auto-stop option
			// is enabled, sending sdr_stop(0).
			if (tc != null && tc.sdr() > 0) {
				if (sdrInstallData.getSdrOptionAutoStopToolIfRobot()) {
					new SanderRpc().sdr_stop(0);
				}
			}
		}
	};

	// 
	// HELPER methods
	//

	public static InstallController getInstance() {
		return instance;
	}

	public ToolIoController getToolIoController() {
		return toolIOController;
	}

	public static ApiProvider getInstanceApi() {
		// Returns null instead of throwing when no controller has been constructed yet.
		return instance == null ? null : instance.getApi();
	}

	// 
	// GETTERS
	//

	public void refreshDeviceListAndTcp(boolean async) {
		installview.dc.refreshDeviceListAndTcp(async);
	}

	public IDeviceConnection getConnection() {
		// Delegates to the view's DeviceCommon, so it reflects the view's selection rather than
		// the script checker.
		return installview.dc.getActiveConnection();
	}

	public boolean getToolbarEnabledCB3() {
		return deviceData.getToolbarEnabledCB3();
	}

	public void setOverlayVisibility(boolean b) {
		activator.getToolbarManager().setOverlayVisibility(b);
	}

	@Override
	public ToolChecker getToolChecker() {
		// Returns the checker from the last script generation, which may differ from
		// ToolChecker.getLatest.
		return scriptToolChecker; // the toolchecker that was the latest one
								// at the moment the script was generated.
	}

	public RobotStateWatcher getRobotStateWatcher() {
		// null until the deferred initialization task has run.
		return robotWatcher;
	}

}
