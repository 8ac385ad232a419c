/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.program.nodes;

import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.builtin.AssignmentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.ElseNode;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

public interface ProgramNodeFactory {

	URCapProgramNode createURCapProgramNode(Class<? extends URCapProgramNodeService> nodeType);

	CommentNode createCommentNode();

	FolderNode createFolderNode();

	IfNode createIfNode();

	ElseNode createElseNode();

	AssignmentNode createAssignmentNode();

	ProgramNode createHaltNode();

	MoveNode createMoveNodeNoTemplate();

	WaypointNode createWaypointNode();

	WaypointNode createWaypointNode(String suggestedName);
}
