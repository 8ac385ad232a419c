/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

import java.util.List;

public interface TreeNode {

	TreeNode addChild(ProgramNode programNode) throws TreeStructureException;

	TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException;

	void removeChild(TreeNode child) throws TreeStructureException;

	List<TreeNode> getChildren();

	ProgramNode getProgramNode();

	void setChildSequenceLocked(boolean isChildSequenceLocked);

	void traverse(ProgramNodeVisitor nodeVisitor);
}
