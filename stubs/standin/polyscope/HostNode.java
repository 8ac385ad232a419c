/*
 * Part of the stand-in PolyScope (not the real one): a node of the program,
 * held by its own tree node from its creation on.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public abstract class HostNode implements ProgramNode {

	final HostTreeNode treeNode = new HostTreeNode(this);

	/** @return true if the user may insert nodes under this one */
	boolean allowsChildren() {
		return false;
	}

	/** Writes this node's script and, where it has them, its children's. */
	abstract void write(HostScriptWriter writer);
}
