/*
 * Part of the stand-in PolyScope (not the real one): the program tree. A Swing
 * tree node, so that the window shows the program as it is; changes are told to
 * the program's root.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class HostTreeNode extends DefaultMutableTreeNode implements TreeNode {

	boolean childSequenceLocked;

	HostTreeNode(HostNode node) {
		super(node);
	}

	public HostNode getNode() {
		return (HostNode) getUserObject();
	}

	void changed() {
		Object root = ((DefaultMutableTreeNode) getRoot()).getUserObject();
		if (root instanceof BuiltinNodes.Root) {
			((BuiltinNodes.Root) root).changed();
		}
	}

	/**
	 * Adds the child without any check and does not consult childSequenceLocked, whereas addChild
	 * in the URCap API declares a TreeStructureException for a child that the tree's structure
	 * does not allow there.
	 */
	@Override
	public TreeNode addChild(ProgramNode programNode) {
		HostTreeNode child = ((HostNode) programNode).treeNode;
		add(child);
		changed();
		return child;
	}

	@Override
	public TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) {
		HostTreeNode child = ((HostNode) programNode).treeNode;
		insert(child, getIndex((HostTreeNode) existingNode));
		changed();
		return child;
	}

	@Override
	public void removeChild(TreeNode child) {
		remove((HostTreeNode) child);
		changed();
	}

	@Override
	public List<TreeNode> getChildren() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (int i = 0; i < getChildCount(); i++) {
			list.add((TreeNode) getChildAt(i));
		}
		return list;
	}

	@Override
	public ProgramNode getProgramNode() {
		return getNode();
	}

	@Override
	public void setChildSequenceLocked(boolean isChildSequenceLocked) {
		childSequenceLocked = isChildSequenceLocked;
	}

	/** Visits the URCap nodes below this one, depth first. */
	@Override
	public void traverse(ProgramNodeVisitor nodeVisitor) {
		traverse(nodeVisitor, 1);
	}

	private void traverse(ProgramNodeVisitor nodeVisitor, int depth) {
		for (int i = 0; i < getChildCount(); i++) {
			HostTreeNode child = (HostTreeNode) getChildAt(i);
			if (child.getNode() instanceof URCapProgramNode) {
				nodeVisitor.visit((URCapProgramNode) child.getNode(), i, depth);
			}
			child.traverse(nodeVisitor, depth + 1);
		}
	}
}
