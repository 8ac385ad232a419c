/*
 * Defines the controller for a program node that builds a geometric path, either spiral or
 * rectangular, from settings and a fixed number of waypoint child nodes. The constructor adjusts
 * the locked children to the configured waypoint count. isDefined requires every child to be a
 * defined waypoint. Script generation follows the same init, children, init-end sequence as the
 * waypoint path, but sends shape parameters. Helper methods list waypoint names for the cards.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.functions.CbTrajectoryShapePathParameters;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointService;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.ArrayList;
import java.util.List;

public class CbPathFromShapeController extends CbAbstractPathController implements IControllerHasNodeViewTitle {

	public CbPathFromShapeController(final ProgramAPIProvider apiProvider, final NodeView view,
			final DataModel model) {
		super(apiProvider, view, model);

		// At creation the children are made to match the stored waypoint count, adding or removing
		// nodes as needed.
		updateWaypoints(getData().getNumOfWaypoints());
	}

	@Override
	public String getTitle() {
		return data.getNodeName();
	}

	@Override
	protected String getPopupTitleKey() {
		return "cb.pathfromshape.title";
	}

	@Override
	public boolean isDefined() {
		if (!super.isDefined()) {
			return false;
		}

		List<TreeNode> children = getApi().getProgramModel()
										  .getRootTreeNode(this)
										  .getChildren();

		if (children != null && !children.isEmpty()) {
			for (TreeNode child : children) {
				try {
					CbWaypointInterface waypointNode = (CbWaypointInterface) ((URCapProgramNode) child.getProgramNode())
							.getAs(CbWaypointInterface.class);
					waypointNode.setAncestorPathController(this);
					if (!waypointNode.isDefined())
						return false;
				} catch (ClassCastException cce) {
					Log.info(
							"There is a NON-Waypoint child in Trajectory!\nType: " + child.getProgramNode().toString());
					return false;
				} catch (Exception e) {
					Log.severe(e);
					return false;
				}
			}
			return true;
		} else {
			Log.info("There is NO child in the Path from Shape!");
			return false;
		}
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("cb", "pathfromshape"));
                writer.writeChildren();

            } else if (tc.cb()) {
                generatePathFromShape(writer);
            } else {
                writer.appendLine("cb_missing()");
            }
		}
	}

	void generatePathFromShape(ScriptWriter writer) {
		if (isTrajectoryStateInitializing()) {
			CbTrajectoryAndPathData speedData = getSpeedDataSource();

			double speed = 1000 * speedData.getPathOptionsTargetSpeed();
			double acceleration = 1000 * speedData.getPathOptionsAcceleration();
			double angularVelocity = speedData.getPathOptionsAngularVelocity();
			double angularAcceleration = speedData.getPathOptionsAngularAcceleration();
			boolean reverse = data.getPathOptionsReverse();

			int type;
			boolean isSpiral = data.getShapePathIsSpiral();
			// Type code: a spiral sends 0 and anything else sends 1.
			type = isSpiral ? 0 : 1;
			int column = data.getShapeCols();
			int row = data.getShapeRows();
			// The distance is multiplied by 1000 before sending, for example 0.01 becomes 10.0.
			double increase = 1000 * data.getShapeDistance();
			// A curved angular path sends edge type 1, and a straight one sends 0.
			int edgeType = data.getShapeAngularPathIsCurved() ? 1 : 0;
			boolean shapeDirection = data.getShapeDirectionIsRight();
			boolean addClosingCircle = data.getShapeAddClosingCircle();

			CbTrajectoryShapePathParameters shapeParameters  = new CbTrajectoryShapePathParameters.Builder()
			.speed(speed)
			.acceleration(acceleration)
			.angularVelocity(angularVelocity)
			.angularAcceleration(angularAcceleration)
			.reverse(reverse)
			.type(type)
			.column(column)
			.row(row)
			.increase(increase)
			.edgeType(edgeType)
			.shapeDirection(shapeDirection)
			.addClosingCircle(addClosingCircle)
			.build();

			Log.info("\nP:Shape: " + shapeParameters.toString());

			// As in the waypoint path: a null or non-zero result is a failure, and init-end below
			// is sent either way.
			Integer succeeded = rpc.cb_trajectoryShapePathInit(shapeParameters);
			if (succeeded == null || succeeded != 0) {
				Log.severe("Path from Shape init failed! Return value: " + succeeded);
				setTrajectoryStateFailed();
			} else {
				setTrajectoryStateWaypoint();
				Log.info("Path from Shape init sent. Return value: " + succeeded);

				final TreeNode root = getApi().getProgramModel().getRootTreeNode(this);
				for (TreeNode child : root.getChildren()) {
					try {
						CbWaypointInterface waypoint = (CbWaypointInterface) ((URCapProgramNode) child.getProgramNode())
								.getAs(CbWaypointInterface.class);
						waypoint.generateScript(writer);
						Log.info("Waypoint's generateScript() called");
					} catch (ClassCastException cce) {
						Log.info("This is not an OnWaypoint child in Path from Shape!\nType: "
								+ child.getProgramNode().getClass().getName());
					} catch (Exception e) {
						Log.severe(e);
					}
				}
			}
			succeeded = rpc.cb_trajectoryShapePathInitEnd();
			// A failure from init or from any child also fails this step, while success returns
			// the state to "initializing" for the next path.
			if (succeeded == null || succeeded != 0 || isTrajectoryStateFailed()) {
				Log.severe("Path from Shape init end failed! Return value: " + succeeded);
				setTrajectoryStateFailed();
			} else {
				Log.info("Path from Shape init end sent! Return value: " + succeeded);
				setTrajectoryStateInitializing();
			}
		} else {
			Log.severe("Path from Shape init: No parent Trajectory or already failed!");
			setTrajectoryStateFailed();
		}
	}

	@Override
	public String getNodeViewTitle() {
		return data.getNodeName();
	}

	@Override
	public void closeView() {
		super.closeView();
	}

	/**
	 * Update the number of waypoints.
	 * If updated to be more than currently, new waypoints are added at the end.
	 */
	public void updateWaypoints(int numOfWayPoints) {
		// Only one of the two branches below can run, because at most one of the excess and
		// missing counts is positive.
		final ProgramModel programModel = getApi().getProgramModel();
		final ProgramNodeFactory nf = programModel.getProgramNodeFactory();
		final TreeNode root = programModel.getRootTreeNode(this);
		// Locking the sequence keeps the user from reordering or editing the generated children by
		// hand.
		root.setChildSequenceLocked(true);

		int numOfChildren = root.getChildren().size();

		// Example: 5 children and 3 wanted gives 2 excess and 0 missing. 2 children and 4 wanted
		// gives 0 excess and 2 missing.
		int numOfExcessChildren = Math.max(numOfChildren - numOfWayPoints,  0);
		int numOfMissingChildren = Math.max(numOfWayPoints - numOfChildren, 0);

		try {
			if (numOfExcessChildren > 0) {
				int childIndex = 0;

				for(TreeNode child : root.getChildren()) {
					// Children at index numOfWayPoints or higher are removed, so the first ones
					// are kept. With 5 children and 3 wanted, indices 3 and 4 are dropped.
					if (childIndex > numOfWayPoints - 1)
						root.removeChild(child);
					childIndex++;
				}
			} else if (numOfMissingChildren > 0) {
				for (int i = numOfChildren; i < numOfWayPoints; i++) {
					// Names are numbered from 1. Growing from 2 to 4 children adds waypoints
					// numbered 3 and 4.
					String nodeName = getWaypointName(i+1);

					URCapProgramNode node = nf.createURCapProgramNode(CbWaypointService.class);
					// The node is named after it is added to the tree, and only if it exposes the
					// waypoint interface.
					root.addChild(node);
					if (node.canGetAs(CbWaypointInterface.class)) {
						((CbWaypointInterface) node.getAs(CbWaypointInterface.class)).setName(nodeName);
					}
				}
			}
		} catch (TreeStructureException e) {
			// The exception is only logged, so a failure part way through can leave the child
			// count between the old value and the new one.
			Common.log(e);
		}
	}

	/**
	 * Get a list of the current custom names for each waypoint
	 */
	public List<String> getChildFtWaypointNames() {
		List<String> names = new ArrayList<String>();
		ProgramModel programModel = getApi().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);
		// Non-waypoint children are skipped, so the list follows tree order and can be shorter
		// than the child count.
		for(TreeNode child : root.getChildren()) {
			URCapProgramNode childNode = (URCapProgramNode) child.getProgramNode();
			if(childNode.canGetAs(CbWaypointInterface.class)) {
				String name = ((CbWaypointInterface) childNode.getAs(CbWaypointInterface.class)).getName();
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Get a list of all the waypoints that were defined
	 */
	public List<String> getDefinedChildFtWaypointNames() {
		List<String> names = new ArrayList<String>();
		ProgramModel programModel = getApi().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);
		for (TreeNode child : root.getChildren()) {
			URCapProgramNode childNode = (URCapProgramNode) child.getProgramNode();
			if (childNode.canGetAs(CbWaypointInterface.class)) {
				CbWaypointInterface intrfc = (CbWaypointInterface)childNode.getAs(CbWaypointInterface.class);
				// Only waypoints whose own isDefined is true are listed, in tree order.
				if (intrfc.isDefined()) {
					String name = intrfc.getName();
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * Helper method to create the standard custom names of the waypoints
	 */
	public String getWaypointName(int i) {
		// The result is the localized prefix, a space, then the number, for example prefix + " 2"
		// for i = 2.
		return I18n.getString("cb.pathfromshape.onwaypoint.customname") + " " + Integer.toString(i);
	}
}
