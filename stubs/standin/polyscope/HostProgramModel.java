/*
 * Part of the stand-in PolyScope (not the real one): the program model of one
 * URCap program node, and the factory of the nodes that it may insert.
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.AssignmentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.ElseNode;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;

public class HostProgramModel implements ProgramModel, ProgramNodeFactory {

	private final PolyScope host;
	private final HostURCapNode node;

	HostProgramModel(PolyScope host, HostURCapNode node) {
		this.host = host;
		this.node = node;
	}

	@Override
	public ProgramNodeFactory getProgramNodeFactory() {
		return this;
	}

	/** The tree node of the contribution's node (of this model's node while its contribution is being created). */
	@Override
	public TreeNode getRootTreeNode(ProgramNodeContribution programNodeContribution) {
		HostURCapNode owner = host.findNode(programNodeContribution);
		return (owner == null ? node : owner).treeNode;
	}

	@Override
	public URCapProgramNode createURCapProgramNode(Class<? extends URCapProgramNodeService> nodeType) {
		return host.createNode(host.findService(nodeType));
	}

	@Override
	public CommentNode createCommentNode() {
		return new BuiltinNodes.Comment();
	}

	@Override
	public FolderNode createFolderNode() {
		return new BuiltinNodes.Folder();
	}

	@Override
	public IfNode createIfNode() {
		return new BuiltinNodes.If();
	}

	@Override
	public ElseNode createElseNode() {
		return new BuiltinNodes.Else();
	}

	@Override
	public AssignmentNode createAssignmentNode() {
		return new BuiltinNodes.Assignment();
	}

	@Override
	public ProgramNode createHaltNode() {
		return new BuiltinNodes.Halt();
	}

	@Override
	public MoveNode createMoveNodeNoTemplate() {
		return new BuiltinNodes.Move();
	}

	@Override
	public WaypointNode createWaypointNode() {
		return new BuiltinNodes.Waypoint("Waypoint");
	}

	@Override
	public WaypointNode createWaypointNode(String suggestedName) {
		return new BuiltinNodes.Waypoint(suggestedName);
	}
}
