/*
 * Backs a program node that writes robot script for a force-guided part insertion and keeps one If
 * child after it. The constructor wraps the DataModel in InsertPartData, locks the child sequence
 * and seeds the If child. isDefined gates the node on the stored parameters. generateScript reads
 * the same data, fills the US-locale templates below, and then writes the children, so the If runs
 * after the insertion call. Absolute mode works from two taught poses, and relative mode works
 * from slider distances along Z.
 */
package com.valrovio.shared.impl.packages.hex.gui.commands.insertpart;

import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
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
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.util.Arrays;
import java.util.Locale;

public class HexInsertPartController extends Controller {

	/**
	 * Typed access to the node's DataModel; every check and every script value below is read
	 * through it.
	 */
	protected InsertPartData data;

	/**
	 * Thirteen placeholders, filled in order by getInsertPartScript. targetPoseOffset is inserted
	 * verbatim, so it can be a pose literal or a script call. rotateSign is wrapped in quotes, and
	 * the call's result goes into the script global on_return.
	 */
	private static final String INSERT_PART_MOVE_SCRIPT_FORMAT = "global on_return = hex_insert_part(" +
			"targetPoseOffset = %s, " +
			"succeedRadiusRatio = %.4f, " +
			"forceZ = %.1f, " +
			"gainP = %s, " +
			"timeout = %.3f, " +
			"searchSpeed = %.4f, " +
			"spiralSearch = %s, " +
			"spiralDiameter = %.4f, " +
			"spiralIncrement = %.4f, " +
			"rotateSearch = %s, " +
			"torqueZ = %.3f, " +
			"rotateSign = \"%s\", " +
			"angleZ = %.4f)";

	private static final String INSERT_PART_TARGET_OFFSET_POSE_FORMAT = "hex_get_targetPoseOffset(startPose = %s, endPose = %s)";
	private static final String INSERT_PART_APPROACH_SCRIPT_FORMAT = "hex_insert_move2start(insert_start_pose = %s, approach_speed = %.4f)";
	/**
	 * Condition text for the If child, passed verbatim to the expression builder.
	 */
	private static final String INSERT_PART_RESULT_EXPRESSION = "FT_InsertPart_NOK()";



	public HexInsertPartController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		super(new ApiProvider(apiProvider, model), view);

		this.data = new InsertPartData(model);

		TreeNode root = getApi().getProgramModel().getRootTreeNode(this);
		// Locking the child sequence keeps the generated If child as the node's child structure.
		root.setChildSequenceLocked(true);

		// Runs on each construction, but addIfChild acts only when the root has no children, so a
		// node that already has its If does not get a second one.
		addIfChild();
	}

	@Override
	public String getTitle() {
		return this.data.getNodeName();
	}




	// Node was defined -> we can exit the wizard.
	@Override
	public boolean isDefined() {
		boolean defined = true; // innocent until proven guilty


		// spiral diameter must not be smaller than its increment

		if (this.data.getSpiralDiameter() < this.data.getSpiralIncrement()) {
			// Equal values pass; for example, a diameter of 0.004 with an increment of 0.005
			// returns false here.
			return false;
		}

		// absolute mode: ensure waypoints differ

		if (this.data.getIsAbsolute()) {
			if (!areWaypointsValid()){
				return false;
			}
		} else { // distances were taken from sliders, so let's check it
			double maxDist = this.data.getMaxDistance();
			// maxDist must be positive and minDist must not exceed it. Equal min and max pass,
			// which gives a success ratio of 0 in generateInsertPartScript.
			if ((maxDist <= 0) || (this.data.getMinDistance() > maxDist)) {
				return false;
			}
		}

		return defined;
	}

	private boolean areWaypointsValid() {
		Pose startPose = this.data.getStartPose();
		Pose endPose = this.data.getFinishPose();
		boolean waypointsValid = false;
		if (startPose != null && endPose != null) {
			// Positions closer than 0.002 m count as the same; the 360-degree angle tolerance is
			// passed for orientation. A null pose leaves the result false.
			waypointsValid = !startPose.epsilonEquals(endPose, .002, Length.Unit.M, 360, Angle.Unit.DEG);
		}
		return waypointsValid;
	}



	@Override
	public void generateScript(ScriptWriter writer) {
		// With no tool information, nothing is written, not even the children.
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null) {

			// Screenshot mode writes a canned script keyed by mode, "insertpart_true" or
			// "insertpart_false", instead of the real insertion.
			if (Common.screenshot()) {
				writer.appendRaw(
						ScriptLoader.getShutterScript("hex", "insertpart_" + this.data.getIsAbsolute())
				);
				writer.writeChildren();
			} else {
				// If either tool check fails, only hex_missing() is written and the child If is
				// left out of the script.
				if (tc.cb() && HexProductResources.needed(tc)) {
					generateInsertPartScript(writer);
					writer.writeChildren();
				} else {
					writer.appendLine("hex_missing()");
				}
			}
		}
	}

	private void generateInsertPartScript(ScriptWriter writer) {
		boolean isAbsoluteMode = this.data.getIsAbsolute();

		double forceZ = this.data.getPushForce();
		double gainF = this.data.getGainOfForce();
		double gainT = this.data.getGainOfTorque();
		// Force gain fills the three translational axes and torque gain the three rotational ones;
		// gainF 0.5 and gainT 2 give [0.5, 0.5, 0.5, 2.0, 2.0, 2.0].
		double[] gainP = new double[]{gainF, gainF, gainF, gainT, gainT, gainT} ;

		double timeout = this.data.getTimeout();
		double searchSpeed = this.data.getTcpSpeed();
		boolean spiralSearch = this.data.getSpiralingEnabled();
		double spiralDiameter = this.data.getSpiralDiameter();
		double spiralIncrement = this.data.getSpiralIncrement();
		boolean rotateTool = this.data.getTcpRotationEnabled();
		double rotateTorque = this.data.getRotateTorque();
		String rotateSign = this.data.getRotateSign();
		double rotateAngle = this.data.getRotateAngle();

		String targetOffsetPose;
		double succeedRadiusRatio;

		if (isAbsoluteMode) {
			double approachSpeedLinear = this.data.getApproachSpeed();
			Pose insertStartPose = this.data.getStartPose();
			Pose insertEndPose = this.data.getFinishPose();

			// Absolute mode takes the success ratio straight from the slider value rather than
			// deriving it from distances.
			succeedRadiusRatio = this.data.getSliderRadiusInDecFraction();
			// The offset is an expression the robot evaluates at run time from both poses, and the
			// approach move to the start pose is written before the insertion call.
			targetOffsetPose = getTargetPoseOffsetScript(insertStartPose, insertEndPose);

			writer.appendLine(getInsertMove2StartScript(insertStartPose, approachSpeedLinear));
		} else {
			// relative mode
			double minDistZ = this.data.getMinDistance();
			double maxDistZ = this.data.getMaxDistance();
			// Relative mode targets straight along Z by maxDist.
			double[] targetOffsetPoseArray = new double[]{0, 0, maxDistZ, 0, 0, 0};
			targetOffsetPose = Common.doubles2pose(targetOffsetPoseArray);
			// Example: min 0.005 and max 0.02 give (0.02 - 0.005) / 0.02 = 0.75.
			succeedRadiusRatio = (maxDistZ - minDistZ) / maxDistZ;
		}

		writer.appendLine(
				getInsertPartScript(
						targetOffsetPose,
						succeedRadiusRatio,
						forceZ,
						gainP,
						timeout,
						searchSpeed,
						spiralSearch,
						spiralDiameter,
						spiralIncrement,
						rotateTool,
						rotateTorque,
						rotateSign,
						rotateAngle
				)
		);
	}

	private static String getInsertPartScript(String targetOffsetPose, double succeedRadiusRatio, double forceZ, double[] gainP, double timeout, double searchSpeed, boolean spiralSearch, double spiralDiameter, double spiralIncrement, boolean rotateTool, double rotateTorque, String rotateSign, double rotateAngle) {
		// Locale.US keeps a decimal point whatever the default locale; gainP prints as a bracketed
		// list, and booleans go through Common.b2s.
		String script = String.format(Locale.US, INSERT_PART_MOVE_SCRIPT_FORMAT, targetOffsetPose, succeedRadiusRatio, forceZ, Arrays.toString(gainP), timeout, searchSpeed, Common.b2s(spiralSearch), spiralDiameter, spiralIncrement, Common.b2s(rotateTool), rotateTorque, rotateSign, rotateAngle);
		return script;
	}

	private static String getTargetPoseOffsetScript(Pose insertStartPose, Pose insertEndPose) {
		String script = String.format(Locale.US, INSERT_PART_TARGET_OFFSET_POSE_FORMAT,
				 Common.doubles2pose(insertStartPose.toArray(Length.Unit.M, Angle.Unit.RAD)),
				 Common.doubles2pose(insertEndPose.toArray(Length.Unit.M, Angle.Unit.RAD)));
		return script;
	}

	private static String getInsertMove2StartScript(Pose insertStartPose, double approachSpeedLinear) {
		String script = String.format(Locale.US, INSERT_PART_APPROACH_SCRIPT_FORMAT,
				Common.doubles2pose(insertStartPose.toArray(Length.Unit.M, Angle.Unit.RAD)),
				approachSpeedLinear);
		return script;
	}

	private void addIfChild(){
		TreeNode root = getApi().getProgramModel().getRootTreeNode(this);

		if (root.getChildren().isEmpty()){
			// The expression is built from the constant text and set on a new If node, which gets
			// a translated comment node as its only child.
			ExpressionBuilder eb = getApi().getAppApi().getValueFactoryProvider().createExpressionBuilder();
			eb.append(INSERT_PART_RESULT_EXPRESSION);
			ProgramNodeFactory nf = getApi().getProgramModel().getProgramNodeFactory();
			CommentNode commentNode = nf.createCommentNode().setComment(
					I18n.getString("general.if.comment.addactions")
					);
			IfNode ifNode = nf.createIfNode();
			// A failure is logged and the node keeps going without the If child.
			try{
				ifNode.setExpression(eb.build());
				TreeNode ifTreeNode = root.addChild(ifNode);
				ifTreeNode.addChild(commentNode);

			}catch (InvalidExpressionException e){
				Log.severe("Invalid expression of If Node for HEX Insert Part. ", e);
			}catch (TreeStructureException e ) {
				Log.severe("Unable to insert If Node as a child of a HEX Insert Part. ", e);
			} catch (Exception e) {
				Log.severe(e);
			}
		}
	}

}
