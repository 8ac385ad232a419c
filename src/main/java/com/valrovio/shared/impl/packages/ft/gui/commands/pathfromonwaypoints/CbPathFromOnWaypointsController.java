/*
 * Defines the controller for a program node that builds a path from user-placed waypoint child
 * nodes. isDefined requires the path's own settings plus at least one child, and every waypoint
 * child must itself be defined. generateScript gates on the tool checker. The path-building step
 * sends an init call with speed and move options, lets each waypoint child write its own script,
 * then sends an init-end call. Progress and failure go through the shared trajectory state of the
 * base controller, which must read "initializing" on entry and reads "initializing" again on
 * success.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.functions.CbTrajectoryPointPathParameters;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointInterface;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.List;

public class CbPathFromOnWaypointsController extends CbAbstractPathController implements IControllerHasNodeViewTitle {

	/**
	 * Assigned here and in the constructor, and read or written only through the getter and setter
	 * below.
	 */
	private int numOfWayPoints = 1;

	public CbPathFromOnWaypointsController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		super(apiProvider, view, model);
		ProgramModel programModel = getApi().getProgramModel();
		final TreeNode root = programModel.getRootTreeNode(this);
		// Unlocking the child sequence lets the user add, remove and reorder waypoint children
		// freely, unlike the shape path, which locks its generated children.
		root.setChildSequenceLocked(false);

		numOfWayPoints = 1;
	}

	@Override
	public String getTitle() {
		return data.getWaypointNodeName();
	}

	@Override
	protected String getPopupTitleKey() {
		return "cb.pathfromonwaypoints.title";
	}

	@Override
	public boolean isDefined() {
		if (!super.isDefined()) {
			return false;
		}

		// A null or empty child list falls to the else branch, so a path with no waypoints is
		// never defined.
		List<TreeNode> children = getApi().getProgramModel().getRootTreeNode(this).getChildren();
		if (children != null && !children.isEmpty()) {

			for (TreeNode child : children) {
				try {
					// A child that is not a URCap node, or whose getAs result is not a waypoint,
					// raises ClassCastException and goes to the handler below.
					CbWaypointInterface waypointNode = (CbWaypointInterface) ((URCapProgramNode) child.getProgramNode())
							.getAs(CbWaypointInterface.class);

					// Each waypoint is linked back to this path before its own isDefined runs, so
					// the waypoint can consult its enclosing path.
					waypointNode.setAncestorPathController(this);
					if (!waypointNode.isDefined()) {
						return false;
					}
				} catch (ClassCastException cce) {
					String childName = child.getProgramNode().toString();
					// Non-waypoint children whose string form starts and ends with a single quote
					// are skipped without failing the check. For example, "'note'" is tolerated,
					// while "Wait" makes the node undefined.
					if (!childName.matches("'.*'")) {
						Log.info("There is a NON-Waypoint child in Path!\nType: " + child.getProgramNode().toString());
						return false;
					}
				} catch (Exception e) {
					Log.severe(e);
					return false;
				}
			}
			return true;
		} else {
			Log.info("There is NO child in the Path from OnWaypoints!");
			return false;
		}
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// With no tool checker result, nothing at all is written for this node.
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null) {
			// In screenshot mode only the canned shutter script and the children are written, and
			// no path is initialised.
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("cb", "pathfromonwaypoints"));
				writer.writeChildren();

			} else if (tc.cb()) {
				generatePathFromWaypoints(writer);
			} else {
				writer.appendLine("cb_missing()");
			}
		}
	}

	private void generatePathFromWaypoints(ScriptWriter writer) {
		// The path can only be built while the trajectory state reads "initializing"; any other
		// state marks it failed.
		if (isTrajectoryStateInitializing()) {

			CbTrajectoryAndPathData speedData = getSpeedDataSource();

			// Linear speed and acceleration are multiplied by 1000 before sending, for example
			// 0.25 becomes 250.0. The angular values are passed unchanged.
			double speed = 1000 * speedData.getPathOptionsTargetSpeed();
			double acceleration = 1000 * speedData.getPathOptionsAcceleration();
			double angularVelocity = speedData.getPathOptionsAngularVelocity();
			double angularAcceleration = speedData.getPathOptionsAngularAcceleration();
			boolean reverse = data.getPathOptionsReverse();

			boolean useMoveLinear = data.getPathOptionsMoveType().equals("linear");
			// A radius is only sent for the "linear" move type, for example 0.005 becomes 5.0. Any
			// other move type sends 0.
			double radius = useMoveLinear ? 1000 * data.getPathOptionsMoveRadius() : 0;

			CbTrajectoryPointPathParameters initParams = new CbTrajectoryPointPathParameters.Builder().speed(speed)
					.acceleration(acceleration).angularVelocity(angularVelocity).angularAcceleration(angularAcceleration)
					.reverse(reverse).radius(radius).build();

			Log.info("\nP:OnWaypoints: " + initParams.toString());
			Integer succeeded = rpc.cb_trajectoryPointPathInit(initParams);

			// The null test comes first so that a null RPC result never gets unboxed. Any non-zero
			// result counts as failure.
			if (succeeded == null || succeeded != 0) {
				Log.severe("Path from OnWaypoints init failed! Return value: " + succeeded);
				setTrajectoryStateFailed();
			} else {
				// The state moves to "waypoint" before the children write their scripts, which
				// lets the waypoint nodes run inside this path.
				setTrajectoryStateWaypoint();
				Log.info("Path from OnWaypoints init sent. Return value: " + succeeded);

				final TreeNode root = getApi().getProgramModel().getRootTreeNode(this);
				// Child failures are only logged here. A bad child does not stop the remaining
				// children or change the trajectory state in this loop.
				for (TreeNode child : root.getChildren()) {
					try {
						CbWaypointInterface waypoint = (CbWaypointInterface) ((URCapProgramNode) child.getProgramNode())
								.getAs(CbWaypointInterface.class);
						waypoint.generateScript(writer);
						Log.info("Waypoint's generateScript() called");
					} catch (ClassCastException cce) {
						Log.info("This is not an OnWaypoint child in Path from OnWaypoints!\nType: "
								+ child.getProgramNode().getClass().getName());
					} catch (Exception e) {
						Log.severe(e);
					}
				}
			}
			// Init-end is sent even when init failed, so every init call is followed by an end
			// call.
			succeeded = rpc.cb_trajectoryPointPathInitEnd();
			// A failure recorded by init or by any child during the loop also fails this step,
			// even when init-end returned 0.
			if (succeeded == null || succeeded != 0 || isTrajectoryStateFailed()) {
				Log.severe("Path from OnWaypoints init end failed! Return value: " + succeeded);
				setTrajectoryStateFailed();
			} else {
				Log.info("Path from OnWaypoints init end sent! Return value: " + succeeded);
				// Restoring "initializing" lets a following path under the same trajectory pass
				// the state check at its own start.
				setTrajectoryStateInitializing();
			}

		} else {
			Log.severe("Path from OnWaypoints init: No parent Trajectory or already failed!");
			setTrajectoryStateFailed();
		}
	}

	@Override
	public String getNodeViewTitle() {
		return data.getWaypointNodeName();
	}

	public int getNumOfWayPoints() {
		return numOfWayPoints;
	}

	public void setNumOfWayPoints(int numOfWayPoints) {
		this.numOfWayPoints = numOfWayPoints;
	}
}
