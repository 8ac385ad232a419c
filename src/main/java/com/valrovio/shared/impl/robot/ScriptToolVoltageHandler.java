/*
 * Singleton that keeps the tool-connection check running with one Timer and two alternating tasks.
 * A 2-second detection task sends a hotplug detection script until the ToolChecker reports a
 * device. It then applies the automatic TCP and switches to a 100 ms task that refreshes the
 * checker while the robot is ready. When the device disappears, that task switches back to
 * detection. Each task cancels itself before scheduling the other, so only one runs at a time.
 */
package com.valrovio.shared.impl.robot;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.VgServicePackage;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.util.Timer;
import java.util.TimerTask;

public class ScriptToolVoltageHandler {
	private static ScriptToolVoltageHandler instance;

	/**
	 * Created lazily under the class lock.
	 */
	public static synchronized ScriptToolVoltageHandler get() {
		if (instance == null) instance = new ScriptToolVoltageHandler();
		return instance;
	}

	private ScriptToolVoltageHandler() {
	}

	private Timer timer;
	private int scriptInterval = 2000;
	private int toolCheckInterval = 100;
	private volatile boolean started = false;
	private final VgServicePackage VG_PACKAGE = new VgServicePackage();

	/**
	 * @return true if Universal Robots installation is compatible with this feature
	 */
	public boolean needed() {
		// Returns false on non-e-Series robots without consulting the VG package.
		if (!Common.isESeries()) {
			return false;
		}
		return Activator.isPackageNeeded(VG_PACKAGE, ToolChecker.fromConfig());
	}

	/**
	 * Starts timers to check if requested tool is connected to robot. <p/>
	 * Call only for compatible versions of Universal Robots!
	 */
	public void start() {
		// Later calls return early, so only one Timer and one detection task are created.
		if (started) return;

		started = true;
		timer = new Timer();
		startScriptTimer();
		started = true;
	}

	private void startScriptTimer() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InstallController ic = InstallController.getInstance();
				ToolChecker tc = ToolChecker.getLatest();

				// With no ToolChecker the connection test defaults to true, so only tool control
				// and robot readiness gate the script.
				boolean testConnection = true;
				if (tc != null) {
					testConnection = tc.useToolConnector();
					tc.update();
				}

				// Cancelling a TimerTask leaves its Timer running, so the fast check task can be
				// scheduled on the same timer.
				if (tc != null && tc.hasDevice()) {
					ic.autoTcp();
					cancel();
					startToolCheckTimer();
				} else {
					// Only send the detection script when the tool I/O is controlled, the tool connector is used and the robot is ready
					if (ic.getToolIoController().hasControl() && testConnection && ic.getRobotStateWatcher().isRobotReady()) {
						ScriptProgram hotplugProgram = new ScriptProgram("OnRobot_Device_detection");
						hotplugProgram.appendRaw(ScriptLoader.getHotplugCheckScript());
						Communicate.sendScript(hotplugProgram.generateScript());
					}
				}
			}
		};
		// The first run is immediate, then repeats every 2000 ms.
		timer.schedule(task, 0, scriptInterval);
	}

	private void startToolCheckTimer() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				ToolChecker tc = ToolChecker.getLatest();
				RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
				// The checker is refreshed only while the robot is ready, but the device check
				// below still runs on every tick.
				boolean shouldUpdate = robotStateWatcher.isRobotReady();
				if (tc != null && shouldUpdate) {
					tc.update();
				}

				// A missing checker or a lost device reverts to the detection loop.
				if (tc == null || tc.noDevice()) {
					cancel();
					startScriptTimer();
				}
			}
		};
		// The first run is immediate, then repeats every 100 ms.
		timer.schedule(task, 0, toolCheckInterval);
	}
}
