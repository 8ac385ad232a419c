/*
 * Part of the stand-in PolyScope (not the real one): a program node contributed
 * by the URCap, with its service, its contribution and the panel of its view.
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

import javax.swing.JPanel;

public class HostURCapNode extends HostNode implements URCapProgramNode {

	final Object service;
	final boolean childrenAllowed;
	final JPanel panel = new JPanel();
	ProgramNodeContribution contribution;

	HostURCapNode(Object service, boolean childrenAllowed) {
		this.service = service;
		this.childrenAllowed = childrenAllowed;
	}

	@Override
	public boolean canGetAs(Class<?> clazz) {
		return clazz.isInstance(contribution);
	}

	@Override
	public <T> T getAs(Class<T> clazz) {
		return clazz.cast(contribution);
	}

	@Override
	boolean allowsChildren() {
		return childrenAllowed;
	}

	@Override
	void write(HostScriptWriter writer) {
		writer.writeURCapNode(this);
	}

	@Override
	public String toString() {
		return contribution == null ? service.getClass().getSimpleName() : contribution.getTitle();
	}
}
