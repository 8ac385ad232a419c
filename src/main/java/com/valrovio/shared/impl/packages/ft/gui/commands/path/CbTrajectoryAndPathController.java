/*
 * Base controller that holds the calculated results for one path or trajectory node: its path ID,
 * start and finish poses and maximum calculated speed. These are filled by an RPC lookup by ID and
 * reset together by clearPathData. The node's DataModel is wrapped in CbTrajectoryAndPathData so
 * that path options can be read. A static state machine (IDLE, INIT, WAYPOINT, FAILED) is shared
 * by every instance of every subclass, so a failure in one node is seen by all of them. Entering
 * FAILED also suppresses the generating dialog, asks the robot to stop in the background and shows
 * an error dialog.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.path;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.GeneratingTrajectoryDialog;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryInfoData;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.script.ScriptFactory;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;

/**
 * Controller for expanded CB specific nodes. The controller has a connection to
 * the View and is responsible for doing service calls and updating the view
 * when something has changed.
 * 
 *
 */
public abstract class CbTrajectoryAndPathController extends Controller implements CbTrajectoryAndPathInterface {
	protected Integer pathID;
	protected Pose startPose;
	protected Pose finishPose;
	protected Double maxCalcSpeed;
	protected CbTrajectoryAndPathData data;

	/**
	 * One RPC client is held in a static field, so every controller of every subclass uses it.
	 */
	protected static FtRpc rpc = new FtRpc();

	private enum TrajectoryState {
		IDLE, INIT, WAYPOINT, FAILED
	}
	/**
	 * Class-wide and initially IDLE, so it holds a single state for all path and trajectory
	 * controllers at once, not one state per node.
	 */
	private static TrajectoryState trajectoryState = TrajectoryState.IDLE;
	/**
	 * Delay in milliseconds that the background stop attempt waits before it contacts the robot.
	 */
	private static final int COOLDOWN_MILLIS = 1000;

	public CbTrajectoryAndPathController(ProgramAPIProvider apiProvider,
		final NodeView view, final DataModel model) {
		super(new ApiProvider(apiProvider, model), view);
		data = new CbTrajectoryAndPathData(model);
	}

	public CbTrajectoryAndPathData getData() {
		return data;
	}

	protected static TrajectoryState getTrajectoryState() {
		return trajectoryState;
	}

	protected static synchronized void setTrajectoryStateIdle() {
		trajectoryState = TrajectoryState.IDLE;
	}

	protected static boolean isTrajectoryStateIdle() {
		return trajectoryState.equals(TrajectoryState.IDLE);
	}

	protected static synchronized void setTrajectoryStateInitializing() {
		trajectoryState = TrajectoryState.INIT;
	}

	protected static boolean isTrajectoryStateInitializing() {
		return trajectoryState.equals(TrajectoryState.INIT);
	}

	protected static synchronized void setTrajectoryStateWaypoint() {
		trajectoryState = TrajectoryState.WAYPOINT;
	}

	public static boolean isTrajectoryStateWaypoint() {
		return trajectoryState.equals(TrajectoryState.WAYPOINT);
	}

	/**
	 * The state is set first, then the dialog is suppressed and the stop is scheduled, which
	 * returns at once, and only then is the blocking error dialog shown.
	 */
	public static synchronized void setTrajectoryStateFailed() {
		trajectoryState = TrajectoryState.FAILED;
		GeneratingTrajectoryDialog.suppress();
		stopTheProgram();
		BasicDialog.show("cb.trajectory.errordialog");
	}

	/**
	 * Method makes an attempt to stop the UR program using one of the two
	 * possible ways.
	 */
	public static void stopTheProgram() {
		Log.severe("Attempt to stop the program due to failure to generate the trajectory.");
		// The work runs outside the caller's thread: after the cooldown it sends "stop" over the
		// Dashboard socket if that is connected, otherwise it sends a stop script over the primary
		// socket, and if neither is connected it only logs; results are logged, never returned.
		Async.run(new Runnable() {
			public void run() {
				U.sleep(COOLDOWN_MILLIS);
				if (Communicate.getDashboardSocket().isConnected()) {
					boolean result = Communicate.getDashboardSocket().send("stop");
					Log.severe("Attempt to stop the program using Dashboard. Sucess: " + result);
				} else if (Communicate.getPrimarySocket().isConnected()) {
					boolean result = Communicate.sendScript(ScriptFactory.stopProgram());
					Log.severe("Attempt to stop the program using Primary Socket. Success: " + result);
				} else {
					Log.severe("Attempt to stop the program failed.");
				}
			}
		});
	}

	protected static boolean isTrajectoryStateFailed() {
		return trajectoryState.equals(TrajectoryState.FAILED);
	}

	public void setPathID(Integer id) {
		pathID = id;
	}

	public Integer getPathID() {
		return pathID;
	}

	/**
	 * Copies the three results only when an ID is set and the RPC returns data. In every other
	 * case it logs a warning and falls through to clearPathData, which also nulls pathID; an
	 * overriding clearPathData, such as the path subclass that also clears its parent trajectory,
	 * runs here too.
	 */
	public void updateTrajectoryPathData() {
		if (pathID != null) {
			CbTrajectoryInfoData pathData = rpc.cb_trajectoryGetData(pathID);
			if (pathData != null) {
				setStartPose(pathData.getStartPose());
				setFinishPose(pathData.getFinishPose());
				setMaxCalculatedSpeed(pathData.getMaxCalculatedSpeed());
				return;
			} else {
				Log.warning("The XML-RPC command: trajectoryGetData returned NULL.");
			}
		} else {
			Log.warning("The TrajectoryID is NULL.");
		}

		clearPathData();
	}

	/**
	 * Stores the ID before the lookup, so passing null ends up clearing all results.
	 */
	public void updateTrajectoryPathData(Integer pathId) {
		pathID = pathId;
		updateTrajectoryPathData();
	}

	/**
	 * The ID is reset along with the poses and speed, so an updateTrajectoryPathData() call made
	 * afterwards only logs and clears again.
	 */
	public void clearPathData(){
		pathID = null;
		startPose = null;
		finishPose = null;
		maxCalcSpeed = null;
	}

	public void setStartPose(Pose pose) {
		startPose = pose;
	}

	public Pose getStartPose() {
		return startPose;
	}

	public void setFinishPose(Pose pose) {
		finishPose = pose;
	}

	public Pose getFinishPose() {
		return finishPose;
	}

	public void setMaxCalculatedSpeed(Double speed) {
		maxCalcSpeed = speed;
	}

	public Double getMaxCalculatedSpeed() {
		return maxCalcSpeed;
	}
	
	/**
	 * Read from the node's own options, not from the RPC results held in the fields above.
	 */
	public Double getTargetSpeed() {
		return data.getPathOptionsTargetSpeed();
	}
}
