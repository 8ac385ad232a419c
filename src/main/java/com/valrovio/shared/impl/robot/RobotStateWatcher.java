/*
 * Singleton that mirrors robot state from RTDE packets and dashboard replies, and republishes
 * changes as events. Each RTDE packet overwrites the cached mode, status bits, safety values, pose
 * and runtime state. It then fires changedState on a mode change, changedProgramRunningState when
 * the program-running bit flips, and changedSafetyState when the safety bits differ. It also
 * queries the dashboard for the loaded program and program state, throttled while no program runs
 * and on every running flip. The replies update two names, and a change in the state reply fires
 * loadedProgramRunningChanged.
 */
package com.valrovio.shared.impl.robot;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeDataOutput;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;

import javax.swing.SwingWorker;

public class RobotStateWatcher {

	/**
	 * Robot mode codes compared against robotMode in isRobotReady and isRobotNormal, and against
	 * the new mode in onStateChanged.
	 */
	private static final int ROBOT_MODE_IDLE = 5;
	private static final int ROBOT_MODE_RUNNING = 7;

	/**
	 * Runtime state codes compared against runtimeState by the isRuntime... and isRobotReady
	 * checks.
	 */
	public static final int RUNTIME_STATE_STOPPING = 0;
	private static final int RUNTIME_STATE_STOPPED = 1;
	private static final int RUNTIME_STATE_RUNNING = 2;
	private static final int RUNTIME_STATE_PAUSING = 3;
	private static final int RUNTIME_STATE_PAUSED = 4;
	private static final int RUNTIME_STATE_RESUMING = 5;
	private static final int RUNTIME_STATE_RETRACTING = 6;

	/**
	 * Single-bit masks, each a distinct power of two, tested against safetyStatusBits.
	 */
	public static final int BIT_SAFETY_STATUS_NORMAL = 1;
	public static final int BIT_SAFETY_STATUS_REDUCED = 2;
	public static final int BIT_SAFETY_STATUS_PROTECTICE_STOPPED = 4;
	public static final int BIT_SAFETY_STATUS_RECOVERY_MODE = 8;
	public static final int BIT_SAFETY_STATUS_SAFEGUARD_STOPPED = 16;
	public static final int BIT_SAFETY_STATUS_SYSTEM_EMERGENCY_STOPPED = 32;
	public static final int BIT_SAFETY_STATUS_ROBOT_EMERGENCY_STOPPED = 64;
	public static final int BIT_SAFETY_STATUS_EMERGENCY_STOPPED = 128;
	public static final int BIT_SAFETY_STATUS_VIOLATION = 256;
	public static final int BIT_SAFETY_STATUS_FAULT = 512;
	public static final int BIT_SAFETY_STATUS_STOPPED_DUE_TO_SAFETY = 1024;

	/**
	 * Masks tested against robotStatusBits.
	 */
	private static final int BIT_POWER_ON = 0x01;
	private static final int BIT_PROGRAM_RUNNING = 0x02;
	private static final int BIT_IS_TEACH_BUTTON_PRESSED = 0x04;
	private static final int BIT_IS_POWER_BUTTON_PRESSED = 0x08;
	/**
	 * Equals 0x0C, so a pressed teach or power button makes both isRobotReady and isRobotNormal
	 * false.
	 */
	private static final int NOT_READY_BITS = BIT_IS_TEACH_BUTTON_PRESSED | BIT_IS_POWER_BUTTON_PRESSED;

	/**
	 * -10 marks "no packet yet"; onNewRtdeData treats an old mode above -10 as a real previous
	 * value.
	 */
	private volatile int robotMode = -10;
	private volatile int runtimeState = -10;
	private volatile int robotStatusBits = -10;
	private volatile int safetyStatusBits = -10;
	private volatile int safetyMode = -10;
	private volatile int safetyStatus = -10;
	/**
	 * A zeroed six-element array until the first packet, then replaced by the packet's array
	 * reference on each packet.
	 */
	private volatile double[] actualTcpPose = new double[6];

	private volatile String loadedProgram = null;
	private volatile String playingProgram = null;

	/**
	 * Starts at 0, unlike safetyStatusBits, so the first packet with any safety bit set fires
	 * changedSafetyState.
	 */
	private volatile int robotSafetyStatusBits = 0;

	/**
	 * Payload is {old mode, new mode}.
	 */
	private final GeneralEvent<int[]> changedState = new GeneralEvent<>();
	private final GeneralEvent<Integer> changedSafetyState = new GeneralEvent<>();
	private final GeneralEvent<Object> robotEnteredRunningState = new GeneralEvent<>();
	private final GeneralEvent<Object> robotEnteredIdleState = new GeneralEvent<>();
	private final GeneralEvent<Boolean> changedProgramRunningState = new GeneralEvent<>();
	private final GeneralEvent<Boolean> loadedProgramRunningChanged = new GeneralEvent<>();

	private static RobotStateWatcher instance;

	private RobotStateWatcher() {
		// The handler fields are initialized before this body runs, so the handlers subscribed
		// here are never null.
		EventRouter.rtdePackageReceived.add(onNewRtdeData);
		EventRouter.loadedProgramReceived.add(onLoadedProgramReceived);
		EventRouter.programStateReceived.add(onProgramStateReceived);
		changedState.add(onStateChanged);
		changedProgramRunningState.add(onChangedProgramRunningState);
	}

	/**
	 * Created lazily under the class lock; the first call performs all the subscriptions.
	 */
	public static synchronized RobotStateWatcher instance() {
		if (instance == null) {
			instance = new RobotStateWatcher();
		}
		return instance;
	}

	public int getRobotMode() {
		return robotMode;
	}

	public boolean isProgramRunning() {
		return (robotStatusBits & BIT_PROGRAM_RUNNING) != 0;
	}

	/**
	 * Returns true also if program finished running and ScriptManager still
	 * performing mechanical task (i.e. retracting the manipulator)
	 * @return whether script manager is moving robot
	 */
	public boolean isRuntimeInMovingStates() {
		return runtimeState == RUNTIME_STATE_RESUMING
			|| runtimeState == RUNTIME_STATE_RUNNING
			|| runtimeState == RUNTIME_STATE_PAUSING
			|| runtimeState == RUNTIME_STATE_RETRACTING
			|| runtimeState == RUNTIME_STATE_STOPPING;
	}

	/**
	 * Counts the transitional pausing and resuming states as paused as well as paused itself.
	 */
	public boolean isRuntimePaused() {
		return runtimeState == RUNTIME_STATE_PAUSING
			|| runtimeState == RUNTIME_STATE_PAUSED
			|| runtimeState == RUNTIME_STATE_RESUMING;
	}

	public boolean isSafetyNotOk() {
		return (safetyStatusBits & BIT_SAFETY_STATUS_NORMAL) == 0;
	}

	public boolean isEmergencyStop() {
		// True if any of the three emergency-stop bits (32, 64 or 128) is set.
		return (safetyStatusBits & BIT_SAFETY_STATUS_SYSTEM_EMERGENCY_STOPPED
			| safetyStatusBits & BIT_SAFETY_STATUS_ROBOT_EMERGENCY_STOPPED
			| safetyStatusBits & BIT_SAFETY_STATUS_EMERGENCY_STOPPED) != 0;
	}

	public boolean isStoppedDueToSafety() {
		return (safetyStatusBits & BIT_SAFETY_STATUS_STOPPED_DUE_TO_SAFETY) != 0;
	}

	public int getSafetyStatus() {
		return safetyStatus;
	}

	public int getSafetyMode() {
		return safetyMode;
	}

	/**
	 * Ready needs three things together: the runtime is stopped, neither button bit is set, and
	 * the mode is running (7).
	 */
	public boolean isRobotReady() {
		//@formatter:off
		if (
			runtimeState == RUNTIME_STATE_STOPPED &&
			(robotStatusBits & NOT_READY_BITS) == 0 &&
			robotMode == ROBOT_MODE_RUNNING
		) {
		//@formatter:on
			return true;
		}
		return false;
	}

	/**
	 * Same as isRobotReady without the runtime check, so it stays true while a program runs.
	 */
	public boolean isRobotNormal() {
		//@formatter:off
		if (
			(robotStatusBits & NOT_READY_BITS) == 0 &&
			robotMode == ROBOT_MODE_RUNNING
		) {
		//@formatter:on
			return true;
		}
		return false;
	}

	public double[] getActualTcpPose() {
		return actualTcpPose;
	}

	public boolean isLoadedProgramRunning() {
		// Same rule as PlayingProgram.isLoadedProgramRunning, but fed by this instance's own
		// handlers.
		if (loadedProgram != null && playingProgram != null) {
			return loadedProgram.equals(playingProgram);
		}
		return false;
	}

	private void queryLoadedProgramName() {
		try {
			Communicate.getDashboardSocket().send("get loaded program");
		} catch (Exception e) {
			Log.severe("queryLoadedProgram: failed to send get loaded program", e);
		}
	}

	private void queryProgramState() {
		try {
			Communicate.getDashboardSocket().send("programState");
		} catch (Exception e) {
			Log.severe("queryProgramState failed: failed to send programState", e);
		}
	}

	/**
	 * Runs on a SwingWorker background thread so the RTDE handler does not block on socket sends;
	 * the two requests are spaced 100 ms apart.
	 */
	private void queryProgramNames() {
		new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				queryLoadedProgramName();
				U.sleep(100);
				queryProgramState();
				return null;
			}
		}.execute();
	}

	EventHandler<RtdeDataOutput> onNewRtdeData = new EventHandler<RtdeDataOutput>() {

		// Time of the last throttled query, kept per handler instance and touched only inside
		// handle.
		private long latestTimeQueriedProgramNames = 0;
		private static final int TIMEOUT_QUERYPROGRAMNAMES = 500;

		public void handle(Object sender, ISubscribable<RtdeDataOutput> event, RtdeDataOutput arg) {
			// Captured before the fields are overwritten so it can be compared with the packet's
			// value.
			boolean oldIsProgramRunning = isProgramRunning();

			int oldRobotMode = robotMode;

			robotMode = arg.robotMode;
			robotStatusBits = arg.robotStatusBits;
			safetyMode = arg.safetyMode;
			safetyStatus = arg.safetyStatus;
			safetyStatusBits = arg.safetyStatusBits;
			actualTcpPose = arg.actualTcpPose;

			runtimeState = arg.runtimeState;

			boolean modeChanged = oldRobotMode != robotMode;
			boolean cb3 = Common.isCB3();
			boolean sim = Common.isSimulator();
			boolean wasNotDefault = oldRobotMode > -10;
			// The first packet (old mode -10) fires only on a CB3 simulator; on later packets any
			// mode change fires.
			boolean fireChangedState = modeChanged && (wasNotDefault || (cb3 && sim));
			if (fireChangedState) {
				changedState.fire(new int[]{oldRobotMode, robotMode});
			}

			boolean newIsProgramRunning = isProgramRunning();
			if (oldIsProgramRunning != newIsProgramRunning) {
				changedProgramRunningState.fire(newIsProgramRunning);
			}

			if (!newIsProgramRunning) {
				long now = System.currentTimeMillis();
				// Throttles polling while no program runs: if the last query was at 1000 ms, the
				// next happens on the first packet after 1500 ms.
				if (now > latestTimeQueriedProgramNames + TIMEOUT_QUERYPROGRAMNAMES) {
					latestTimeQueriedProgramNames = now;
					queryProgramNames();
				}
			}

			// Compares with the previous packet's bits and then stores the new ones, so each
			// change fires exactly once.
			if (robotSafetyStatusBits != arg.safetyStatusBits) {
				changedSafetyState.fire(arg.safetyStatusBits);
			}
			robotSafetyStatusBits = arg.safetyStatusBits;
		}
	};

	EventHandler<int[]> onStateChanged = new EventHandler<int[]>() {
		@Override
		public void handle(Object sender, ISubscribable<int[]> event, int[] states) {
			// states[1] is the new mode; states[0] is the old one.
			Log.info("Robot state changed to: " + states[1]);

			boolean running = states[1] == ROBOT_MODE_RUNNING;
			if (running) {
				robotEnteredRunningState.fire();
			}

			boolean idle = states[1] == ROBOT_MODE_IDLE;
			if (idle) {
				robotEnteredIdleState.fire();
			}
		}
	};

	private EventHandler<String> onLoadedProgramReceived = new EventHandler<String>() {
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			loadedProgram = arg;
		}
	};

	private EventHandler<String> onProgramStateReceived = new EventHandler<String>() {
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			String old = playingProgram;
			playingProgram = arg;
			// Fires only when the state reply text changes; a change of loaded program alone
			// stores the name without firing.
			if (U.nullsafeEquals(old, arg)) return;

			boolean isLoadedProgramRunning = isLoadedProgramRunning();
			loadedProgramRunningChanged.fire(isLoadedProgramRunning);
		}
	};

	private EventHandler<Boolean> onChangedProgramRunningState = new EventHandler<Boolean>() {
		@Override
		public void handle(Object sender, ISubscribable<Boolean> event, Boolean isR) {
			// Queries on every flip of the running bit, on top of the throttled polling done while
			// stopped.
			queryProgramNames();
		}
	};

	public ISubscribable<int[]> getStateChanged() {
		return changedState;
	}

	public ISubscribable<Object> getEnteredRunning() {
		return robotEnteredRunningState;
	}

	public ISubscribable<Object> getEnteredIdle() {
		return robotEnteredIdleState;
	}

	public ISubscribable<Boolean> getProgramRunningStateChanged() {
		return changedProgramRunningState;
	}

	public ISubscribable<Boolean> getLoadedProgramRunningChanged() {
		return loadedProgramRunningChanged;
	}

	public ISubscribable<Integer> getSafetyStateChanged() {
		return changedSafetyState;
	}
}
