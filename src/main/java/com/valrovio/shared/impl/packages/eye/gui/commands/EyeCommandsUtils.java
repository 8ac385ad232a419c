package com.valrovio.shared.impl.packages.eye.gui.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.AssignmentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.assignmentnode.ExpressionAssignmentNodeConfig;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.VariableException;

import java.util.List;

/**
 * Helpers shared by the Eyes program nodes: the global variables and the
 * assignment and if nodes of their template trees, and the check that the
 * Eyes program selected in a node still exists on the Eyes.
 */
public class EyeCommandsUtils {

	private final ProgramAPIProvider apiProvider;

	public EyeCommandsUtils(ProgramAPIProvider apiProvider) {
		this.apiProvider = apiProvider;
	}

	/**
	 * Checks that the Eyes program (process) stored in the node data is one of
	 * the programs of the Eyes.
	 *
	 * @return false if no program is selected or the Eyes do not report it;
	 *         true if it is reported or the Eyes cannot be asked
	 */
	public static boolean programExists(EyeLocateData eyeLocateData, Eyebox eyebox) {
		int processUid = eyeLocateData.getProcessUid();
		// -1 marks that no program is selected in the node.
		if (processUid == -1) {
			return false;
		}

		// Eyes that cannot be asked count as having the program, so a node is not reported as
		// missing while they are unreachable.
		if (!eyebox.checkConnection()) {
			return true;
		}

		JsonElement programsJson = eyebox.getCurrentPrograms();
		if (programsJson == null || programsJson.isJsonNull()) {
			// No report is treated the same as no connection.
			return true;
		}

		JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");
		for (JsonElement program : programsJsonArray) {
			// Matches on the integer numericUid, not on the string uid.
			if (program.getAsJsonObject().get("numericUid").getAsInt() == processUid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a global integer variable, initialised to 0.
	 *
	 * @return the variable, null if it could not be created
	 */
	public GlobalVariable createIntVariable(String suggestedName) {
		return createGlobalVariable(suggestedName, "0");
	}

	/**
	 * Creates a global pose variable, initialised to p[0,0,0,0,0,0].
	 *
	 * @return the variable, null if it could not be created
	 */
	public GlobalVariable createPoseVariable(String suggestedName) {
		return createGlobalVariable(suggestedName, "p[0,0,0,0,0,0]");
	}

	/**
	 * Logs the problem and returns null if the name is refused or the initial value is not a valid
	 * expression; callers must check for null.
	 */
	private GlobalVariable createGlobalVariable(String suggestedName, String initialValue) {
		try {
			return apiProvider.getProgramAPI().getVariableModel().getVariableFactory()
					.createGlobalVariable(suggestedName, buildExpression(initialValue));
		} catch (VariableException e) {
			Common.log(e);
		} catch (InvalidExpressionException e) {
			Common.log(e);
		}
		return null;
	}

	/**
	 * Appends the assignment "variable := expression" to the children of root.
	 *
	 * @return the name of the assignment node
	 */
	public String buildAndInsertAssignment(TreeNode root, GlobalVariable variable, String expression)
			throws TreeStructureException {
		AssignmentNode assignment = buildAssignment(variable, expression);
		// A null variable or an invalid expression adds nothing and gives an empty name.
		if (assignment == null) {
			return "";
		}
		root.addChild(assignment);
		// For example, a variable shown as count with the expression 0 gives "count:=0".
		return getAssignmentName(variable, expression);
	}

	/**
	 * Inserts the assignment "variable := expression" among the children of
	 * root, just before the child node before.
	 *
	 * @return the name of the assignment node
	 */
	public String buildAndInsertAssignment(TreeNode root, GlobalVariable variable, String expression, TreeNode before)
			throws TreeStructureException {
		AssignmentNode assignment = buildAssignment(variable, expression);
		if (assignment == null) {
			return "";
		}
		root.insertChildBefore(before, assignment);
		return getAssignmentName(variable, expression);
	}

	/**
	 * Checks that the child of root at index is the assignment
	 * "variable := expression".
	 */
	public boolean checkAssignment(TreeNode root, GlobalVariable variable, String expression, int index) {
		List<TreeNode> children = root.getChildren();
		// A null variable or an index past the last child gives false instead of throwing.
		if (variable == null || index >= children.size()) {
			return false;
		}

		if (!(children.get(index).getProgramNode() instanceof AssignmentNode)) {
			return false;
		}
		AssignmentNode assignment = (AssignmentNode) children.get(index).getProgramNode();
		if (!(assignment.getConfig() instanceof ExpressionAssignmentNodeConfig)) {
			return false;
		}
		ExpressionAssignmentNodeConfig config = (ExpressionAssignmentNodeConfig) assignment.getConfig();

		// Matches on the variable's display name and on the expression text as toString gives it,
		// so any edit to the expression counts as a mismatch.
		return config.getVariable() != null
				&& variable.getDisplayName().equals(config.getVariable().getDisplayName())
				&& config.getExpression() != null
				&& expression.equals(config.getExpression().toString());
	}

	/**
	 * Puts the assignment "variable := expression" back in place of the child
	 * of root at index.
	 */
	public void resetAssignment(TreeNode root, GlobalVariable variable, String expression, int index) {
		AssignmentNode assignment = buildAssignment(variable, expression);
		// With a null variable or an invalid expression, the tree is left unchanged.
		if (assignment == null) {
			return;
		}
		try {
			replaceChild(root, index, assignment);
		} catch (TreeStructureException e) {
			Common.log(e);
		}
	}

	/**
	 * Checks that the child of root at index is an if node with the given
	 * expression.
	 */
	public boolean checkIfNodeExpression(TreeNode root, String expression, int index) {
		List<TreeNode> children = root.getChildren();
		if (index >= children.size() || !(children.get(index).getProgramNode() instanceof IfNode)) {
			return false;
		}
		IfNode ifNode = (IfNode) children.get(index).getProgramNode();
		return ifNode.getExpression() != null && expression.equals(ifNode.getExpression().toString());
	}

	/**
	 * Puts the given expression back in the if node at index among the
	 * children of root (a new if node if that child is no longer one).
	 */
	public void resetIfNode(TreeNode root, String expression, int index) {
		try {
			Expression exp = buildExpression(expression);
			List<TreeNode> children = root.getChildren();
			// An existing if node is kept and only its expression is set, so its children stay.
			if (index < children.size() && children.get(index).getProgramNode() instanceof IfNode) {
				((IfNode) children.get(index).getProgramNode()).setExpression(exp);
			} else {
				IfNode ifNode = getNodeFactory().createIfNode();
				ifNode.setExpression(exp);
				replaceChild(root, index, ifNode);
			}
		} catch (InvalidExpressionException e) {
			Common.log(e);
		} catch (TreeStructureException e) {
			Common.log(e);
		}
	}

	private AssignmentNode buildAssignment(GlobalVariable variable, String expression) {
		if (variable == null) {
			return null;
		}
		try {
			AssignmentNode assignment = getNodeFactory().createAssignmentNode();
			assignment.setConfig(assignment.getConfigFactory().createExpressionConfig(variable, buildExpression(expression)));
			return assignment;
		} catch (InvalidExpressionException e) {
			Common.log(e);
			return null;
		}
	}

	// replaces the child of root at index with node (appends node if there is no such child)
	private void replaceChild(TreeNode root, int index, ProgramNode node) throws TreeStructureException {
		List<TreeNode> children = root.getChildren();
		if (index < children.size()) {
			TreeNode old = children.get(index);
			// The new node is inserted before the old one is removed, so it takes the same index.
			// Past the end, it is appended at children.size() instead.
			root.insertChildBefore(old, node);
			root.removeChild(old);
		} else {
			root.addChild(node);
		}
	}

	private String getAssignmentName(GlobalVariable variable, String expression) {
		return variable.getDisplayName() + ":=" + expression;
	}

	private Expression buildExpression(String expression) throws InvalidExpressionException {
		// The text is parsed as given; invalid text throws InvalidExpressionException.
		return apiProvider.getProgramAPI().getValueFactoryProvider().createExpressionBuilder().append(expression).build();
	}

	private ProgramNodeFactory getNodeFactory() {
		return apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory();
	}
}
