/*
 * Builds, checks and repairs a program node that shifts a feature point by a detected landmark.
 * buildTemplateTree fills the node with a fixed child layout: one layout for camera type 1, read
 * from the Eyebox setup settings, and another for any other type. It stores the pose variables it
 * creates in EyeLandmarkData, so the constructor can read them back. generateScript writes the
 * detection and the robot pose offset, then the children, then the shifted feature pose.
 * checkAssignmentNodes and checkIfNodes compare children at fixed indices, isDefined needs both to
 * pass, and the warning dialog's close handler restores any group that fails.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.landmark;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.data.EyeLandmarkData;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.impl.packages.eye.gui.popups.EyeNodeWarningDialog;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.ElseNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.TCPSelection;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.BlendParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointMotionParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.variable.GlobalVariable;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;

/**
 * Program node that offsets a feature pose by the difference between the
 * original and the currently detected landmark pose. Node settings are kept in
 * the node's data model.
 */
public class EyeLandmarkController extends Controller {

	/**
	 * Wraps the node's data model; the four pose variables, the feature name, the original
	 * landmark pose and the robot pose are persisted here.
	 */
	EyeLandmarkData eyeLandmarkData;
	ProgramAPIProvider apiProvider;
	GlobalVariable robotPoseVariable;
	GlobalVariable originalPoseVariable;
	GlobalVariable detectedPoseVariable;
	GlobalVariable featurePointVariable;
	/**
	 * These strings serve as script conditions, as If-node expressions and as the expected
	 * expressions in the checks, so all three stay consistent only while they come from these
	 * fields.
	 */
	final String landmarkOkay = "get_eyes_lmk_ok()";
	final String landmarkNotOkay = "not get_eyes_lmk_ok()";
	EyeCommandsUtils ecu;
	/**
	 * Kept so buildTemplateTree can open an Eyebox connection with it.
	 */
	private NodeView view;

	public EyeLandmarkController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		super(new ApiProvider(apiProvider, model), view);
		this.view = view;
		this.eyeLandmarkData = new EyeLandmarkData(model);
		this.apiProvider = apiProvider;
		// Each variable is read with a null default, so a node whose template was never built has
		// all four null and isDefined returns false.
		this.robotPoseVariable = (GlobalVariable) eyeLandmarkData.getRobotPoseVariable(null);
		this.originalPoseVariable = (GlobalVariable) eyeLandmarkData.getOriginalPoseVariable(null);
		this.detectedPoseVariable = (GlobalVariable) eyeLandmarkData.getDetectedPoseVariable(null);
		this.featurePointVariable = (GlobalVariable) eyeLandmarkData.getFeaturePointVariable(null);

		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		// The checks and resets address children by fixed index, so the layout built by
		// buildTemplateTree must not be rearranged from the program tree.
		root.setChildSequenceLocked(true);
		ecu = new EyeCommandsUtils(apiProvider);
	}

	@Override
	public String getTitle() {
		return EyeLandmarkService.getTitle();
	}

	@Override
	public boolean isDefined() {
		ToolChecker tc = ToolChecker.getLatest();
		// A feature counts as selected only when the stored name differs from the localized
		// placeholder, which is also passed as the default.
		if ((tc != null) && !this.eyeLandmarkData.getFeaturePointName(I18n.getString("eye.nofeatureselected"))
				.equals(I18n.getString("eye.nofeatureselected")) && (this.originalPoseVariable != null)
				&& (this.detectedPoseVariable != null) && (this.featurePointVariable != null)
				&& (this.robotPoseVariable != null)) {

			return this.checkAssignmentNodes() && this.checkIfNodes();
		}

		return false;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		ToolChecker tc = InstallController.getInstance().getToolChecker();
		// Nothing is written without a tool checker, in screenshot mode, when eye() is zero or
		// less, or when no feature is selected.
		if ((tc != null) && !Common.screenshot() && (tc.eye() > 0)) {
			if (!this.eyeLandmarkData.getFeaturePointName(I18n.getString("eye.nofeatureselected"))
					.equals(I18n.getString("eye.nofeatureselected"))) {

				writer.appendLine("eyes_lmk_pose = p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]");
				writer.appendLine("eyes_lmk_pose = eyes_landmarkdetect()");
				// Assign the stored original landmark pose
				writer.appendLine(this.originalPoseVariable + " = " + this.eyeLandmarkData.getLandmarkOrigPose());

				// Compute the robot pose relative to the detected landmark
				writer.appendLine(this.buildRobotPoseOffset());

				// The original pose variable is assigned before the offset line so that line uses
				// this run's value, and the children come after the If block, so the robot pose is
				// already computed when they run.
				writer.ifCondition(landmarkOkay);

				// Allow for the use of poses with coordinates expressed in the base frame
				writer.appendLine("set_tcp(p[0,0,0,0,0,0])");
				// Only set_tcp sits inside this block; writeChildren follows the end.
				writer.end();
				writer.writeChildren();
				// eyes_lmk_pose now takes the pose the children stored in the detected pose
				// variable, which the template assigns from eyes_landmarkdetect().
				writer.appendLine("eyes_lmk_pose = " + this.detectedPoseVariable);

				// Offset the selected feature point by the detected landmark
				writer.appendLine(this.buildOffset());
			}
		}
	}

	// Builds a line of the form
	// <robotPoseVariable> = pose_trans(pose_trans(eyes_lmk_pose , pose_inv(<originalPoseVariable>)), <robot pose>)
	private String buildRobotPoseOffset() {
		// Example: if the landmark is detected exactly at the stored original pose,
		// pose_trans(eyes_lmk_pose, pose_inv(original)) is the identity, so the robot pose
		// variable equals the stored robot pose; any landmark displacement is applied to it.
		String scriptLine = this.robotPoseVariable + " = "
				+ "pose_trans(pose_trans(eyes_lmk_pose , pose_inv(" + this.originalPoseVariable + ")), "
				+ this.eyeLandmarkData.getRobotPose("") + ")";

		return scriptLine;
	}

	// Builds a line of the form
	// <feature name> = pose_trans(pose_trans(<detectedPoseVariable>, pose_inv(<originalPoseVariable>)), <featurePointVariable>)
	private String buildOffset() {
		// The selected feature is reassigned under its name passed through U.encodeNameForScript.
		// When detected equals original, the inner pose_trans is the identity and the feature
		// keeps the value of featurePointVariable, which the template assigns from the feature's
		// pose at build time.
		String scriptLine = U.encodeNameForScript(
				this.eyeLandmarkData.getFeaturePointName(I18n.getString("eye.nofeatureselected"))) + " = "
				+ "pose_trans(pose_trans(" + this.detectedPoseVariable + ", pose_inv(" + this.originalPoseVariable
				+ ")), " + this.featurePointVariable + ")";

		return scriptLine;
	}

	public void buildTemplateTree() {
		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		root.setChildSequenceLocked(true);

		// Remove any existing children, traversing backwards
		if (!root.getChildren().isEmpty()) {
			List<TreeNode> children = root.getChildren();
			// Removing from the last index down keeps the indices still to be visited from
			// shifting; a failed removal is printed and the loop goes on.
			for (int i = children.size() - 1; i >= 0; --i) {
				try {
					root.removeChild(children.get(i));
				} catch (TreeStructureException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			Eyebox eyebox = new Eyebox(this.view);
			// Assume the worst case
			int cameraType = 0;

			// With no connection, cameraType stays 0 and the non-1 layout below is built.
			if (eyebox.checkConnection()) {
				JsonElement settings = eyebox.getSetupSettings();
				if (settings == null || settings.isJsonNull()) {
					// Returns with the node left empty, since the old children were already
					// removed.
					return;
				}

				final JsonObject settingsObject = settings.getAsJsonObject();

				cameraType = settingsObject.get("cameraType").getAsInt();
			}

			// Type 1 builds root children: 0 feature assignment, 1 original assignment, 2 If
			// eyes_lmk_ok() holding MoveJ, the detection assignment and If not ok with Halt, 3
			// Else with Halt. Any other type builds: 0 feature, 1 original, 2 detection
			// assignment, 3 If not ok with Halt.
			if (cameraType == 1) {
				// 1. EyesLndmrkFeat = fixed pose
				this.featurePointVariable = this.ecu.createPoseVariable("EyesLndmrkFeat");
				// Each created variable is stored in the data model so a reloaded node gets it
				// back in the constructor.
				this.eyeLandmarkData.setFeaturePointVariable(this.featurePointVariable);
				// The feature's pose at build time becomes the fixed value assigned to
				// EyesLndmrkFeat.
				String featurePointPose = getFeaturePointPose();
				this.ecu.buildAndInsertAssignment(root, this.featurePointVariable, featurePointPose);

				// 2. EyesLndmrkOrig = fixed pose
				this.originalPoseVariable = this.ecu.createPoseVariable("EyesLndmrkOrig");
				this.eyeLandmarkData.setOriginalPoseVariable(this.originalPoseVariable);
				this.ecu.buildAndInsertAssignment(root, this.originalPoseVariable, this.eyeLandmarkData.getLandmarkOrigPose());

				// 3. If eyes_lmk_ok()
				ProgramNodeFactory nf = apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory();

				IfNode ifN = (IfNode) nf.createIfNode();
				ExpressionBuilder expBuilder = apiProvider.getProgramAPI().getValueFactoryProvider()
						.createExpressionBuilder();
				Expression exp = expBuilder.append(landmarkOkay).build();
				ifN.setExpression(exp);
				// Insert the if statement
				TreeNode ifTreeNode = root.addChild(ifN);
				// The If node's children are also checked by index, so its sequence is locked too.
				ifTreeNode.setChildSequenceLocked(true);

				// 4. Else
				ElseNode elseN = (ElseNode) nf.createElseNode();
				// Insert the else statement
				TreeNode elseTreeNode = root.addChild(elseN);
				// Halts the program when eyes_lmk_ok() is false at the outer If.
				elseTreeNode.addChild(nf.createHaltNode());

				// 5. Create EyesLndmrkPose variable used as the target of the move
				this.robotPoseVariable = this.ecu.createPoseVariable("EyesLndmrkPose");
				this.eyeLandmarkData.setRobotPoseVariable(this.robotPoseVariable);

				// 6. MoveJ(EyesLndmrkPose)
				MoveNode robotPoseMoveJ = (MoveNode) nf.createMoveNodeNoTemplate();

				// The MoveJ ignores the active TCP, matching the zero TCP that generateScript sets
				// before the children.
				TCPSelection tcpSelection = robotPoseMoveJ.getTCPSelectionFactory().createIgnoreActiveTCPSelection();

				robotPoseMoveJ.setConfig(robotPoseMoveJ.getConfigBuilders().createMoveJConfigBuilder()
						.setTCPSelection(tcpSelection).build());

				WaypointNode robotPoseWaypoint = (WaypointNode) nf.createWaypointNode();
				BlendParameters robotPoseWaypointDefaultBlends = robotPoseWaypoint.getConfigFactory()
						.createNoBlendParameters();
				WaypointMotionParameters robotPosePosMotionParams = robotPoseWaypoint.getConfigFactory()
						.createSharedMotionParameters();

				// The waypoint targets EyesLndmrkPose, which generateScript assigns before the
				// children run, with no blend and shared motion parameters.
				WaypointNodeConfig robotPoseConfig = (WaypointNodeConfig) robotPoseWaypoint.getConfigFactory()
						.createVariablePositionConfig(this.robotPoseVariable, robotPoseWaypointDefaultBlends,
								robotPosePosMotionParams);
				robotPoseWaypoint.setConfig(robotPoseConfig);

				// MoveJ is the first child of the If, so the detection assignment becomes its
				// index 1 and the inner If its index 2.
				TreeNode robotPoseTreeNode = ifTreeNode.addChild(robotPoseMoveJ);
				robotPoseTreeNode.addChild(robotPoseWaypoint);

				// 7. EyesLndmrkDet = eyes_landmarkdetect()
				this.detectedPoseVariable = this.ecu.createPoseVariable("EyesLndmrkDet");
				this.eyeLandmarkData.setDetectedPoseVariable(this.detectedPoseVariable);
				this.ecu.buildAndInsertAssignment(ifTreeNode, this.detectedPoseVariable, "eyes_landmarkdetect()");

				// 8. If not eyes_lmk_ok()
				IfNode ifN2 = (IfNode) nf.createIfNode();
				expBuilder = apiProvider.getProgramAPI().getValueFactoryProvider().createExpressionBuilder();
				exp = expBuilder.append(landmarkNotOkay).build();
				ifN2.setExpression(exp);
				// Insert the if statement
				TreeNode ifTreeNode2 = ifTreeNode.addChild(ifN2);
				ifTreeNode2.addChild(nf.createHaltNode());
			} else {
				// 1. EyesLndmrkFeat = fixed pose
				this.featurePointVariable = this.ecu.createPoseVariable("EyesLndmrkFeat");
				this.eyeLandmarkData.setFeaturePointVariable(this.featurePointVariable);
				String featurePointPose = getFeaturePointPose();

				this.ecu.buildAndInsertAssignment(root, this.featurePointVariable, featurePointPose);

				// 2. EyesLndmrkOrig = fixed pose
				this.originalPoseVariable = this.ecu.createPoseVariable("EyesLndmrkOrig");
				this.eyeLandmarkData.setOriginalPoseVariable(this.originalPoseVariable);
				this.ecu.buildAndInsertAssignment(root, this.originalPoseVariable, this.eyeLandmarkData.getLandmarkOrigPose());

				// 3. EyesLndmrkDet = eyes_landmarkdetect()
				this.detectedPoseVariable = this.ecu.createPoseVariable("EyesLndmrkDet");
				this.eyeLandmarkData.setDetectedPoseVariable(this.detectedPoseVariable);
				// The detection sits at root index 2, which is not an If node;
				// isExternalCameraTemplate tells the layouts apart by that.
				this.ecu.buildAndInsertAssignment(root, this.detectedPoseVariable, "eyes_landmarkdetect()");

				// 4. If not eyes_lmk_ok()
				ProgramNodeFactory nf = apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory();
				ExpressionBuilder expBuilder = apiProvider.getProgramAPI().getValueFactoryProvider()
						.createExpressionBuilder();
				Expression exp = expBuilder.append(landmarkOkay).build();
				IfNode ifN2 = (IfNode) nf.createIfNode();
				expBuilder = apiProvider.getProgramAPI().getValueFactoryProvider().createExpressionBuilder();
				exp = expBuilder.append(landmarkNotOkay).build();
				ifN2.setExpression(exp);
				// Insert the if statement
				TreeNode ifTreeNode2 = root.addChild(ifN2);
				ifTreeNode2.addChild(nf.createHaltNode());
			}
		} catch (TreeStructureException e) {
			e.printStackTrace();
		} catch (InvalidExpressionException e) {
			e.printStackTrace();
		}
	}

	private String getFeaturePointPose() {
		FeatureModel featureModel = apiProvider.getProgramAPI().getFeatureModel();

		// Returns the pose text of the first geometric feature whose name equals the selected
		// name; with duplicate names, whichever the collection yields first is used.
		Collection<Feature> features = featureModel.getGeomFeatures(new Filter<Feature>() {
			@Override
			public boolean accept(Feature element) {
				if (element.getName()
						.equals(eyeLandmarkData.getFeaturePointName(I18n.getString("eye.nofeatureselected")))) {
					return true;
				}
				return false;
			}
		});
		try {
			Feature featurePoint = features.iterator().next();
			return (featurePoint.getPose().toString());
		} catch (NoSuchElementException e) {
			// With no matching feature, the failure is logged and an empty string is returned.
			Common.log(e);
			return "";
		}
	}

	/*
	 * The template of an external camera has no if node at index 2: the detection
	 * and its check are the third and fourth children of the node itself
	 */
	private static boolean isExternalCameraTemplate(TreeNode root) {
		// get(2) requires at least three children.
		return !(root.getChildren().get(2).getProgramNode() instanceof IfNode);
	}

	/*
	 * Check if the assignment nodes are defined or not
	 *
	 * @return true if all assignments a well defined. Return false otherwise
	 */
	public Boolean checkAssignmentNodes() {
		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		boolean ok = true;

		// With fewer than four children ok stays true, so a tree without the template passes this
		// check.
		if (root.getChildren().size() >= 4) {
			String featurePointPose = getFeaturePointPose();
			boolean featureOk = ecu.checkAssignment(root, featurePointVariable, featurePointPose, 0);
			String originalPose = eyeLandmarkData.getLandmarkOrigPose();
			// Each result is ANDed with the previous one, so a failure at index 0 also makes the
			// later results false.
			boolean originalPoseOk = featureOk && ecu.checkAssignment(root, originalPoseVariable, originalPose, 1);
			ok = originalPoseOk;

			TreeNode ifNodeTNode = (TreeNode) root.getChildren().get(2);
			boolean external = isExternalCameraTemplate(root);
			// In the type 1 layout, the detection is checked only when the If holds three or more
			// children; otherwise ok is just the first two results.
			if (external || ifNodeTNode.getChildren().size() >= 3) {
				// The detection sits at root index 2 in the non-If layout and at index 1 of the If
				// node otherwise.
				boolean landmarkPoseOk = originalPoseOk && ecu.checkAssignment(external ? root : ifNodeTNode,
						detectedPoseVariable, "eyes_landmarkdetect()", external ? 2 : 1);

				ok = featureOk && originalPoseOk && landmarkPoseOk;
			}
		}

		return ok;
	}

	/*
	 * Check if the if-nodes are defined or not
	 *
	 * @return true if all if-nodes are well defined. Return false otherwise
	 */
	public Boolean checkIfNodes() {
		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		boolean ok = true;

		if (root.getChildren().size() >= 4) {
			// In the non-If layout, root child 2 is the detection assignment, so this result is
			// ignored there by external || ifNodeOk below.
			boolean ifNodeOk = ecu.checkIfNodeExpression(root, landmarkOkay, 2);

			TreeNode ifNodeTNode = (TreeNode) root.getChildren().get(2);
			boolean external = isExternalCameraTemplate(root);
			// If the type 1 If has fewer than three children, ok stays true and ifNodeOk is never
			// used.
			if (external || ifNodeTNode.getChildren().size() >= 3) {
				// The inner If not ok is root child 3 in the non-If layout and child 2 of the If
				// node otherwise.
				boolean ifNode2Ok = ecu.checkIfNodeExpression(external ? root : ifNodeTNode, landmarkNotOkay, external ? 3 : 2);

				ok = (external || ifNodeOk) && ifNode2Ok;
			}
		}

		return ok;
	}

	/**
	 * On close, the assignments and the If nodes are checked and restored independently, so only
	 * the failing group is rewritten.
	 */
	EyeNodeWarningDialog.DialogEvent dialogEvent = new EyeNodeWarningDialog.DialogEvent() {
		public void close() {
			if (!checkAssignmentNodes()) {
				resetAssignment();
			}
			if (!checkIfNodes()) {
				resetIfNodes();
			}
		}
	};

	/*
	 * Reset the assignment nodes in case they were modified
	 */
	public void resetAssignment() {
		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		// Returns on an empty node; get(2) below still needs three children.
		if (root.getChildren().size() == 0) {
			return;
		}

		// The layout is determined now, before the deferred change runs.
		TreeNode ifNodeTNode = (TreeNode) root.getChildren().get(2);
		boolean external = isExternalCameraTemplate(root);

		// The change is deferred to the Swing event thread and recorded as one undoable step; the
		// feature pose is read again when it runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
					public void executeChanges() {
						String featurePointPose = getFeaturePointPose();

						ecu.resetAssignment(root, featurePointVariable, featurePointPose, 0);
						String originalPose = eyeLandmarkData.getLandmarkOrigPose();

						ecu.resetAssignment(root, originalPoseVariable, originalPose, 1);

						// Uses the same parent and index for the detection as
						// checkAssignmentNodes.
						ecu.resetAssignment(external ? root : ifNodeTNode, detectedPoseVariable, "eyes_landmarkdetect()", external ? 2 : 1);
					}
				});
			}
		});
	}

	/*
	 * Reset the If nodes in case they were modified
	 */
	public void resetIfNodes() {
		TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
		// Returns on an empty node; get(2) below still needs three children.
		if (root.getChildren().size() == 0) {
			return;
		}

		TreeNode ifNodeTNode = (TreeNode) root.getChildren().get(2);
		boolean external = isExternalCameraTemplate(root);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
					public void executeChanges() {
						// Only the type 1 layout has the outer If at root index 2; in the other
						// layout that index holds the detection assignment.
						if (!external)
							ecu.resetIfNode(root, landmarkOkay, 2);
						ecu.resetIfNode(external ? root : ifNodeTNode, landmarkNotOkay, external ? 3 : 2);
					}
				});
			}
		});
	}
}
