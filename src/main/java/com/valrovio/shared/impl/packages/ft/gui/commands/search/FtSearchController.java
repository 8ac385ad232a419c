/*
 * Backs a program node that either searches for contact along one direction or centres the tool,
 * turning the stored SearchData or CenteringData settings into script calls. The main constructor
 * binds both data objects to the node's DataModel, fixes the child order and seeds an If child
 * testing FT_Search_NOK() that holds a comment. generateScript checks ToolChecker and the
 * screenshot flag, then picks the search-part or centring script from searchData.isSelected();
 * each path writes its call before the children. An optional trajectory child is kept at index 0
 * by the add, find and remove methods, and isDefined hands searchData to it.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.search;

import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.CenteringData;
import com.valrovio.shared.impl.packages.ft.data.FtSearchDirection;
import com.valrovio.shared.impl.packages.ft.data.SearchData;
import com.valrovio.shared.impl.packages.ft.data.axis.Axis;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryService;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class FtSearchController extends Controller {

	/**
	 * Settings for the part search mode, also handed to trajectory children so they can read them.
	 */
	protected SearchData searchData;
	/**
	 * Settings for the tool-centring mode, read only by generateCenterToolScript.
	 */
	protected CenteringData centeringData;

	/**
	 * Only the force or torque threshold reaches the trajectory search call, printed with two
	 * decimals.
	 */
	private static final String SEARCH_TRAJECTORY_SCRIPT_FORMAT = "on_return = ft_trajectory_search_start(f3d = %.2f)";
	/**
	 * Seven placeholders filled in order by getSearchPartScript; the booleans arrive already
	 * converted by Common.b2s, hence %s rather than %b.
	 */
	private static final String SEARCH_PART_SCRIPT_FORMAT = "on_return = ft_search_part(frameID = %d, axis = %d, isDirectionPositive = %s, max_dist = %.4f, contact_ft = %.1f, tcp_speed = %.4f, retraction = %s)";
	/**
	 * CIA receives the Arrays.toString form of the index array, such as [0, 1]; contact_ft keeps
	 * three decimals here against one in the part search.
	 */
	private static final String CENTER_TOOL_SCRIPT_FORMAT = "on_return = hex_centering(CIA = %s, frameID = %d, max_dist = %.4f, tcp_speed = %.4f, contact_ft = %.3f)";
	/**
	 * Script variable copied into each chosen global pose variable after centring.
	 */
	private static final String CENTER_RESULT_POSE_SCRIPT_VAR_NAME = "hex_center_pose";
	/**
	 * Filled by getCenterResultDistance with slot 0 for distance A, 1 for distance B and 5 for the
	 * angle.
	 */
	private static final String CENTER_RESULT_DISTANCES_SCRIPT_FORMAT = "hex_center_distances[%d]";
	/**
	 * Condition of the If child created in addIfChild.
	 */
	private static final String SEARCH_RESULT_EXPRESSION = "FT_Search_NOK()";

	/**
	 * Builds only the base controller: searchData and centeringData stay null, so methods that
	 * read them need the other constructor.
	 */
	public FtSearchController(ApiProvider api, NodeView view) {
		super(api, view);
	}

	public FtSearchController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		// The base must exist before getApi() is used below, and both data objects read and write
		// the same model.
		super(new ApiProvider(apiProvider, model), view);
		searchData = new SearchData(model);
		centeringData = new CenteringData(model);
		TreeNode root = getApi().getProgramModel().getRootTreeNode(this);
		// Keeps the child order fixed in the program tree, which removeTrajectoryChild depends on
		// when it removes index 0.
		root.setChildSequenceLocked(true);
		// Adds nothing when children already exist, so a node reloaded with its If child does not
		// get a second one.
		addIfChild();
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle() {
		return searchData.getNodeName();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isDefined() {
		// The traversal runs for its side effect of giving each trajectory child at depth 1 the
		// current searchData; the node itself always reports defined.
		getApi().getProgramModel().getRootTreeNode(this).traverse(childrenVisitor);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void generateScript(ScriptWriter writer) {
		// With no ToolChecker result nothing is written, not even the children.
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null) {
			boolean isSearch = searchData.isSelected();
			// Screenshot mode swaps the real calls for a loaded script named after the mode,
			// search_part or search_center, and still writes the children.
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("ft", "search_" + (isSearch ? "part" : "center")));
				writer.writeChildren();
			} else if (FtProductResources.needed(tc)) {
				if (isSearch) {
					generateSearchPartScript(writer);
				} else {
					generateCenterToolScript(writer);
				}
			} else {
				writer.appendLine("ft_missing()");
			}
		}
	}

	private void generateSearchPartScript(ScriptWriter writer) {
		FtSearchDirection direction = searchData.getDirectionSelected();
		Axis axis = direction.getAxis();

		// A trajectory search needs only the contact threshold; frame, distance, speed and
		// retraction are not used on this branch.
		if (direction.isTrajectory()) {
			double contactFT;
			boolean isAngular = direction.isRotational();
			// Rotational directions use torque as the threshold, linear ones use force.
			if (isAngular) {
				contactFT = searchData.getTorque();
			} else {
				contactFT = searchData.getForce();
			}
			writer.appendLine(getSearchTrajectoryScript(axis, contactFT));
			writer.writeChildren();
		} else {
			int frameID = direction.getFrameID();
			boolean isDirectionPositive = direction.isPositive();
			boolean retraction = searchData.getRetract();
			double maxDist, tcpSpeed, contactFT;

			boolean isAngular = direction.isRotational();
			// Rotational probes take rotation, angular velocity and torque; linear ones take
			// distance, velocity and force, so the units follow the axis type.
			if (isAngular) {
				maxDist = searchData.getRotation();
				tcpSpeed = searchData.getAngularVelocity();
				contactFT = searchData.getTorque();
			} else {
				maxDist = searchData.getDistance();
				tcpSpeed = searchData.getVelocity();
				contactFT = searchData.getForce();
			}
			writer.appendLine(getSearchPartScript(frameID, axis.getID(), isDirectionPositive, maxDist, contactFT, tcpSpeed, retraction));
			writer.writeChildren();
		}
	}

	/**
	 * For contactFT 12.345 this yields on_return = ft_trajectory_search_start(f3d = 12.35).
	 */
	private String getSearchTrajectoryScript(Axis axis, double contactFT) {
		String script = String.format(Locale.US, SEARCH_TRAJECTORY_SCRIPT_FORMAT, contactFT);
		return script;
	}

	private String getSearchPartScript(int frameID, int axis, boolean isDirectionPositive, double maxDist, double contactFT, double tcpSpeed, boolean retraction) {
		// Locale.US keeps a dot as the decimal separator, so maxDist 0.05 becomes max_dist =
		// 0.0500 even under a comma locale.
		return String.format(Locale.US, SEARCH_PART_SCRIPT_FORMAT, frameID, axis, Common.b2s(isDirectionPositive), maxDist, contactFT, tcpSpeed, Common.b2s(retraction));
	}

	private void generateCenterToolScript(ScriptWriter writer) {
		// get common variables
		int frameID = centeringData.getFrameID();
		int[] centeringIndexArray = centeringData.getSearchDirectionSelectedCIA();
		double maxDist, tcpSpeed, contactFT;

		// A first CIA entry above 2 selects the angular set: {3, 4} uses angular distance, angular
		// velocity and torque, while {0, 1} uses linear distance, velocity and force.
		boolean isAngular = centeringIndexArray[0] > 2;
		if (isAngular) {
			maxDist = centeringData.getAngularDistance();
			tcpSpeed = centeringData.getAngularVelocity();
			contactFT = centeringData.getTorque();
		} else {
			maxDist = centeringData.getDistance();
			tcpSpeed = centeringData.getVelocity();
			contactFT = centeringData.getForce();
		}
		// The centring call is written before the assignments below that read its result
		// variables.
		writer.appendLine(getCenterToolScript(centeringIndexArray, frameID, maxDist, tcpSpeed, contactFT));

		// add code for storing Pose, A-B distance & angle
		String storePoseName = centeringData.getResultCenterPoseVariableName();
		// Skipped when the name equals the default marker string; otherwise every global variable
		// with that display name is assigned hex_center_pose.
		if (!storePoseName.equals("__DEFAULT__a5d6")) {

			Collection<Variable> storedVariableList = getVariablesWithName(storePoseName);

			// A null or empty lookup means no matching global exists, and no assignment is
			// written.
			if (storedVariableList != null && !storedVariableList.isEmpty()) {
				for (Variable variable : storedVariableList) {
					writer.assign(variable, CENTER_RESULT_POSE_SCRIPT_VAR_NAME);
				}
			}
		}

		// Distance A comes from slot 0 of hex_center_distances.
		String storeAName = centeringData.getResultADistanceVariableName();
		if (!storeAName.equals("__DEFAULT__a5d6")) {

			Collection<Variable> storedVariableList = getVariablesWithName(storeAName);

			if (storedVariableList != null && !storedVariableList.isEmpty()) {
				for (Variable variable : storedVariableList) {
					writer.assign(variable, getCenterResultDistance(0));
				}
			}
		}

		// Distance B comes from slot 1.
		String storeBName = centeringData.getResultBDistanceVariableName();
		if (!storeBName.equals("__DEFAULT__a5d6")) {

			Collection<Variable> storedVariableList = getVariablesWithName(storeBName);

			if (storedVariableList != null && !storedVariableList.isEmpty()) {
				for (Variable variable : storedVariableList) {
					writer.assign(variable, getCenterResultDistance(1));
				}
			}
		}

		// The angle reads slot 5 of the same array.
		String storeAngleName = centeringData.getResultAngleVariableName();
		if (!storeAngleName.equals("__DEFAULT__a5d6")) {

			Collection<Variable> storedVariableList = getVariablesWithName(storeAngleName);

			if (storedVariableList != null && !storedVariableList.isEmpty()) {
				for (Variable variable : storedVariableList) {
					writer.assign(variable, getCenterResultDistance(5));
				}
			}
		}

		// Children come after all result assignments, so they run once the values are stored.
		writer.writeChildren();
	}

	/**
	 * Requires both GLOBAL type and an exact display-name match, so a same-named variable of
	 * another type is skipped, and every match is returned.
	 */
	private Collection<Variable> getVariablesWithName(final String variableName) {

		Collection<Variable> storedVariableList = getApi().getAppApi().getVariableModel().get(new Filter<Variable>() {

			@Override
			public boolean accept(Variable element) {
				boolean isGlobal = element.getType().equals(Variable.Type.GLOBAL);
				boolean isCorrectName = element.getDisplayName().equals(variableName);
				return isGlobal && isCorrectName;
			}
		});
		return storedVariableList;
	}

	private String getCenterToolScript(int[] centeringIndexArray, int frameID, double maxDist, double tcpSpeed, double contactFT) {

		// CIA {0, 1}, frame 0, maxDist 0.01, speed 0.005 and force 20 give hex_centering(CIA = [0,
		// 1], frameID = 0, max_dist = 0.0100, tcp_speed = 0.0050, contact_ft = 20.000).
		return String.format(Locale.US, CENTER_TOOL_SCRIPT_FORMAT, Arrays.toString(centeringIndexArray), frameID, maxDist, tcpSpeed, contactFT);
	}

	private String getCenterResultDistance(int index) {
		// Index 0 yields hex_center_distances[0].
		return String.format(CENTER_RESULT_DISTANCES_SCRIPT_FORMAT, index);
	}

	private void addIfChild() {

		ProgramModel programModel = getApi().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);

		// The If with its translated comment is built only for an empty tree.
		if (root.getChildren().isEmpty()) {
			ExpressionBuilder eb = getApi().getAppApi().getValueFactoryProvider().createExpressionBuilder();
			eb.append(SEARCH_RESULT_EXPRESSION);

			ProgramNodeFactory nf = programModel.getProgramNodeFactory();
			CommentNode commentNode = nf.createCommentNode().setComment(I18n.getString("general.if.comment.addactions"));
			IfNode ifNode = nf.createIfNode();
			// A failure is logged rather than thrown, and the If may then be missing or lack its
			// comment.
			try {
				ifNode.setExpression(eb.build());

				TreeNode ifTreeNode = root.addChild(ifNode);
				ifTreeNode.addChild(commentNode);

			} catch (InvalidExpressionException e) {
				Log.severe("Invalid expression of If Node for HEX Search. ", e);
			} catch (TreeStructureException e) {
				Log.severe("Unable to insert If Node as a child of a HEX Search. ", e);
			} catch (Exception e) {
				Log.severe(e);
			}
		}
	}

	/**
	 * Used by isDefined; it acts only at depth 1 and ignores nodes nested deeper, such as those
	 * inside the If.
	 */
	private ProgramNodeVisitor childrenVisitor = new ProgramNodeVisitor() {

		@Override
		public void visit(URCapProgramNode programNode, int index, int depth) {
			if (depth != 1) {
				return;
			}

			// Children that cannot be viewed as CbTrajectoryInterface throw ClassCastException,
			// which is swallowed so those nodes are left alone.
			try {
				CbTrajectoryInterface trajectoryInterface = (CbTrajectoryInterface) programNode.getAs(CbTrajectoryInterface.class);
				trajectoryInterface.setAncestorHexSearchData(searchData);
			} catch (ClassCastException ignore) {
			}
		}
	};

	/**
	 * Inserts before the current first child so the trajectory sits at index 0; it needs at least
	 * one child, normally the If from the constructor, and does nothing if a trajectory child
	 * already exists.
	 */
	public void addTrajectoryChild() {

		ProgramModel programModel = getApi().getProgramModel();
		ProgramNodeFactory nf = programModel.getProgramNodeFactory();
		TreeNode root = programModel.getRootTreeNode(this);

		if (!trajectoryChildFound()) {
			URCapProgramNode trajectory = nf.createURCapProgramNode(CbTrajectoryService.class);
			try {
				root.insertChildBefore(root.getChildren().get(0), trajectory);
				CbTrajectoryInterface trajectoryInterface = (CbTrajectoryInterface) trajectory.getAs(CbTrajectoryInterface.class);
				// The new node gets searchData at once instead of waiting for the next isDefined
				// traversal.
				trajectoryInterface.setAncestorHexSearchData(searchData);
			} catch (TreeStructureException e) {
				Log.severe(e);
			}
		}
	}

	public boolean trajectoryChildFound() {
		ProgramModel programModel = getApi().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);
		List<TreeNode> children = root.getChildren();
		for (TreeNode child : children) {
			try {
				// Built-in children fail the URCapProgramNode cast and are ignored, so only
				// contributed nodes viewable as trajectories count.
				if (((URCapProgramNode) child.getProgramNode()).canGetAs(CbTrajectoryInterface.class))
					return true;
			} catch (Exception e) {
				// ignore not trajectory children
			}
		}
		return false;
	}

	public void removeTrajectoryChild() {

		ProgramModel programModel = getApi().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);

		if (trajectoryChildFound()) {
			try {
				// Removes child 0, relying on addTrajectoryChild having placed the trajectory
				// first.
				root.removeChild(root.getChildren().get(0));
			} catch (TreeStructureException e) {
				Log.severe(e);
			}
		}
	}

	public SearchData getSearchData() {
		// Returns the controller's own instance, not a copy.
		return searchData;
	}

	public CenteringData getCenteringData() {
		return centeringData;
	}
}
