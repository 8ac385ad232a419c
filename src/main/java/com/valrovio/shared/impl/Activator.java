/*
 * Bootstraps the plugin bundle under OSGi. start sets up file logging and logs the locale, the
 * controller software version and the build version info. It then applies the configured log level
 * and registers daemons, the installation node, legacy service managers and service packages with
 * the bundle context. Package registration walks dependencies recursively and uses
 * PackageManagementData as a shared registry, skipping any id already recorded there. The daemon
 * and toolbar manager instances are created lazily by synchronized getters, shared with services
 * that receive this activator, and shut down again in stop.
 */
package com.valrovio.shared.impl;

import com.valrovio.shared.impl.daemon.ScriptRpcService;
import com.valrovio.shared.impl.daemon.ToolDaemonService;
import com.valrovio.shared.impl.gui.commands.ServiceManager;
import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.gui.install.InstallService;
import com.valrovio.shared.impl.gui.toolbar.ToolbarManager;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.common.data.PackageManagementData;
import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.config.VersionInfo;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.URCapAPIFacade;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private BundleContext context;

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// The context is kept because registerServices and every reg helper register through it,
		// so none of them may run before start has set it.
		this.context = bundleContext;

		// Logging is set up first so the locale and version lines that follow already reach the
		// file handler; the level stays at ALL until loadLoggerLevel narrows it after the startup
		// information is written.
		setupLogger();		
		logLocale();
		logPolyscopeVersion();
		setupVersionInfo();
		loadLoggerLevel();

		registerServices();
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		if (this.scriptRpc != null) {
			this.scriptRpc.stop();
		}
		if (this.toolDaemon != null) {
			this.toolDaemon.stop();
		}
		// getToolbarManager creates a manager if none exists yet, so this call works even when no
		// toolbar service was ever registered.
		getToolbarManager().disposeToolbarOverlay();
		Header.disposeOverlay();
	}

	private void setupLogger() {
		// Set the logger's meta-properties:
		Logger logger = Log.getLogger();

		logger.setLevel(Level.ALL);

		// Handlers are added to the logger. The logger transfers the log stream to corresponding handler
		// There can be multiple handlers for a logger. A specific handler can have one or more loggers too
		// Default handler is the Console handler and prints to the STDERR terminal.
		// Redirect the log data (or stream) to disk.
		FileHandler fileTxt = null;
		SimpleFormatter formatterTxt;
		// If the log file cannot be opened, the warning is logged and startup continues with
		// whatever handlers the logger already has.
		try {
			formatterTxt = new SimpleFormatter();
			// The relative path is resolved against the working directory of the JVM process.
			fileTxt = new FileHandler("./onrobot.urcap.log");
			fileTxt.setFormatter(formatterTxt);
			logger.addHandler(fileTxt);
		} catch (IOException e) {
			Log.warning(e);
		}


		Log.info("OnRobot URCap started, logger set up.");
	}

	private void loadLoggerLevel() {
		// The default stays in effect when the property is absent (Level.parse throws
		// NullPointerException on null) or is not a level name or number such as "INFO" or "800".
		Level logLevel = Configuration.VALUE_LOG_LEVEL_DEFAULT;
		try {
			logLevel = Level.parse(Configuration.getInstance().getProperty("log_level"));
		} catch (NullPointerException | IllegalArgumentException e) {
			// do nothing
		}
		// Covers a null default, in which case the ALL level set in setupLogger is kept.
		if (logLevel == null) {
			return;
		}
		Logger logger = Log.getLogger();
		logger.setLevel(logLevel);
		Log.info("Logger level: " + logger.getLevel().getName());
	}
	
	private void setupVersionInfo() {
		VersionInfo versionInfo = VersionInfo.getInstance();
		versionInfo.load();
		String versionString = String.format("URCap version:\nTag: %s\nBranch: %s\nVersion: %s\nHash: %s",
				versionInfo.getProperty("tag"), versionInfo.getProperty("branch"),
				versionInfo.getProperty("version"), versionInfo.getProperty("hash"));
		Log.info(versionString);
	}

	private void logLocale() {
		Log.info("Locale: " + Locale.getDefault());
		
	}

	private void logPolyscopeVersion() {
		SoftwareVersion version = URCapAPIFacade.getSystemAPI().getSoftwareVersion();
		String versionString = String.format("PolyScope version: %s.%s.%s.%s", 
				version.getMajorVersion(), version.getMinorVersion(), version.getBugfixVersion(), version.getBuildNumber());
		Log.info(versionString);
	}
	
	private void registerServices() {
		// Old-type services run before packages and record their ids in PackageManagementData, so
		// a package whose id matches one of them is later skipped by registerPackage.
		registerDaemons();
		registerInstallation();
		registerOldTypeServices();
		registerPackages();
	}

	private void registerDaemons() {
		this.context.registerService(DaemonService.class, getScriptRpcService(), null);
		this.context.registerService(DaemonService.class, getToolDaemonService(), null);
	}

	private InstallService installService;
	private void registerInstallation() {
		this.installService = new InstallService(this);
		this.context.registerService(SwingInstallationNodeService.class, installService, null);
	}

	private void registerOldTypeServices() {
		// The tool configuration is read once and checked against every service manager.
		ToolChecker tc = ToolChecker.fromConfig();
		for (ServiceManager sm : ServiceManager.getAllServiceManagers()) {
			if (sm.isNeeded(tc)) {
				sm.registerServices(this);
				PackageManagementData.registerPackage(sm.getId());
				Log.info("Adding " + sm.getId() + " services");
			}
		}
	}

	private void registerPackages() {
		for (ServicePackage pack : PackageList.get()) {
			registerPackageIfNeeded(pack);
		}
	}

	private void registerPackageIfNeeded(ServicePackage pack) {
		if (isPackageNeeded(pack)) {
			registerPackage(pack);
		}
	}

	private boolean isPackageNeeded(ServicePackage pack) {
		// Reads the tool configuration afresh for each package checked.
		return isPackageNeeded(pack, ToolChecker.fromConfig());
	}

	/**
	 * A package the user selected is always included; otherwise it is needed only when its product
	 * resources match the data of the given tool configuration.
	 */
	public static boolean isPackageNeeded(ServicePackage pack, ToolChecker tc) {
		// User always gets to use what's user selected
		if (PackageManagementData.isPackageUserSelected(pack.getConfiguration().getPackageId())) {
			return true;
		}

		ProductResources productResources = pack.getProductResources();
		return productResources.isCompatibleWithProductConfiguration(tc.getData());
	}

	private void registerPackage(ServicePackage pack) {
		String id = pack.getConfiguration().getPackageId();
		// Registration is depth-first with dependencies first: if A and C both depend on B, B is
		// registered while handling A and returns here when reached again from C.
		if (PackageManagementData.isPackageRegistered(id)) {
			return;
		}

		// Dependencies are registered without checking isPackageNeeded for them.
		ServicePackage[] dependencies = pack.getConfiguration().getPackageDependencies();
		for (ServicePackage dependency : dependencies) {
			registerPackage(dependency);
		}

		GuiResources gui = pack.getGuiResources();
		reg(gui.getSwingProgramNodeServices());
		reg(gui.getToolbarServices());
		reg(gui.getHtmlProgramNodeServices());

		// The id is recorded only after its dependencies and services have been registered.
		PackageManagementData.registerPackage(id);
		
		Log.info("Registered package " + id);
	}

	// Registration helpers:

	public void reg(SwingProgramNodeService<?,?>... services) {
		// Each service is registered separately under the same interface, with no service
		// properties.
		for (SwingProgramNodeService<?, ?> service : services) {
			context.registerService(SwingProgramNodeService.class, service, null);
		}
	}

	public void reg(ProgramNodeService... services) {
		for (ProgramNodeService service : services) {
			context.registerService(ProgramNodeService.class, service, null);
		}
	}

	public void reg(GeneralToolbarService... services) {
		for (GeneralToolbarService service : services) {
			// Every toolbar service is handed to the ToolbarManager whatever the robot series;
			// only the E-Series branch also publishes it to the platform.
			getToolbarManager().reg(service);
			// E-Series has its own toolbar rendering
			if (Common.isESeries()) {
				context.registerService(SwingToolbarService.class, service, null);
			}
		}
	}

	// Auxiliary registration services exposed to other elements: --------------

	private ScriptRpcService scriptRpc;
	private ToolDaemonService toolDaemon;
	private ToolbarManager toolbarManager;

	/**
	 * Synchronized lazy creation gives registerDaemons and other callers one shared instance; stop
	 * reads the field directly, so it stops only daemons that were actually created.
	 */
	public synchronized ScriptRpcService getScriptRpcService() {
		if (this.scriptRpc == null) {
			this.scriptRpc = new ScriptRpcService();
		}
		return this.scriptRpc;
	}

	public synchronized ToolDaemonService getToolDaemonService() {
		if (this.toolDaemon == null) {
			this.toolDaemon = new ToolDaemonService();
		}
		return this.toolDaemon;
	}

	public synchronized ToolbarManager getToolbarManager() {
		if (this.toolbarManager == null) {
			this.toolbarManager = new ToolbarManager();
		}
		return this.toolbarManager;
	}
	
	/**
	 * Node-order offsets for other classes; one package step equals 100 minor steps (0.1 / 0.001).
	 */
	public final static double NODE_ORDER_PACKAGE = 0.1;

	public final static double NODE_ORDER_MINOR = 0.001;

}
