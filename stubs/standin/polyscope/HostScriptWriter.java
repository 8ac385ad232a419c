/*
 * Part of the stand-in PolyScope (not the real one): the script writer handed to
 * the contributions. Lines are indented by their depth; writeChildren() writes
 * the children of the node whose script is being written, in place.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.variable.Variable;

public class HostScriptWriter implements ScriptWriter {

	private static final String INDENT = "  ";

	private final StringBuilder script = new StringBuilder();
	private int depth;
	private HostTreeNode current;

	public HostScriptWriter(int depth) {
		this.depth = depth;
	}

	/** Writes a node of the program (with its children where it writes them). */
	void writeNode(HostTreeNode node) {
		node.getNode().write(this);
	}

	/** Writes the children of a node, one level deeper. */
	void writeChildren(HostTreeNode node) {
		depth++;
		for (int i = 0; i < node.getChildCount(); i++) {
			writeNode((HostTreeNode) node.getChildAt(i));
		}
		depth--;
	}

	void writeURCapNode(HostURCapNode node) {
		HostTreeNode outer = current;
		current = node.treeNode;
		node.contribution.generateScript(this);
		current = outer;
	}

	private void open(String line) {
		appendLine(line);
		depth++;
	}

	@Override
	public void appendLine(String scriptLine) {
		for (int i = 0; i < depth; i++) {
			script.append(INDENT);
		}
		script.append(scriptLine).append('\n');
	}

	@Override
	public void appendRaw(String script) {
		this.script.append(script);
	}

	@Override
	public String generateScript() {
		return script.toString();
	}

	@Override
	public void writeChildren() {
		writeChildren(current);
	}

	@Override
	@Deprecated
	public void globalVariable(String variableName, String expression) {
		appendLine("global " + variableName + " = " + expression);
	}

	@Override
	public void assign(String variableName, String expression) {
		appendLine(variableName + " = " + expression);
	}

	@Override
	public void assign(Variable variable, String expression) {
		assign(getResolvedVariableName(variable), expression);
	}

	@Override
	public void incrementVariable(Variable variable) {
		String name = getResolvedVariableName(variable);
		assign(name, name + " + 1");
	}

	@Override
	public void sleep(double seconds) {
		appendLine("sleep(" + seconds + ")");
	}

	@Override
	public void sync() {
		appendLine("sync()");
	}

	@Override
	public void defineFunction(String name) {
		open("def " + name + "():");
	}

	@Override
	public void returnMethod() {
		appendLine("return");
	}

	@Override
	public void end() {
		depth--;
		appendLine("end");
	}

	@Override
	@Deprecated
	public void set_payload(double payloadMass) {
		appendLine("set_payload(" + payloadMass + ")");
	}

	@Override
	public void set_payload(double payloadMass, double centerOfGravityX, double centerOfGravityY, double centerOfGravityZ) {
		appendLine("set_payload(" + payloadMass + ", [" + centerOfGravityX + ", " + centerOfGravityY + ", " + centerOfGravityZ + "])");
	}

	@Override
	public void set_tcp(double x, double y, double z, double rx, double ry, double rz) {
		appendLine("set_tcp(p[" + x + ", " + y + ", " + z + ", " + rx + ", " + ry + ", " + rz + "])");
	}

	@Override
	public void set_tcp(TCP tcp) {
		appendLine("set_tcp(" + tcp.getOffset() + ")");
	}

	@Override
	public void ifCondition(String expression) {
		open("if " + expression + ":");
	}

	@Override
	public void ifNotCondition(String variableName) {
		open("if not " + variableName + ":");
	}

	@Override
	public void elseIfCondition(String variableName) {
		depth--;
		open("elif " + variableName + ":");
	}

	@Override
	public void elseCondition() {
		depth--;
		open("else:");
	}

	@Override
	public void whileTrue() {
		open("while True:");
	}

	@Override
	public void whileCondition(String expression) {
		open("while " + expression + ":");
	}

	@Override
	public void whileNot(String expression) {
		open("while not " + expression + ":");
	}

	@Override
	public void defineThread(String threadName) {
		open("thread " + threadName + "():");
	}

	@Override
	public void runThread(String threadHandle, String threadName) {
		appendLine(threadHandle + " = run " + threadName + "()");
	}

	@Override
	public String getResolvedVariableName(Variable variable) {
		// The display name is returned as it stands. In PolyScope, the resolved name used in the
		// script can differ from the display name.
		return variable.getDisplayName();
	}
}
