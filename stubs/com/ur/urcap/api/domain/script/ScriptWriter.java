/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.script;

import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.variable.Variable;

/**
 * Declares only method signatures, with no bodies, so every behaviour of these script-writing
 * calls comes from whatever implementation is passed in.
 */
public interface ScriptWriter {

	void appendLine(String scriptLine);

	void appendRaw(String script);

	String generateScript();

	void writeChildren();

	@Deprecated
	void globalVariable(String variableName, String expression);

	void assign(String variableName, String expression);

	void assign(Variable variable, String expression);

	void incrementVariable(Variable variable);

	void sleep(double seconds);

	void sync();

	void defineFunction(String name);

	void returnMethod();

	void end();

	@Deprecated
	void set_payload(double payloadMass);

	void set_payload(double payloadMass, double centerOfGravityX, double centerOfGravityY, double centerOfGravityZ);

	void set_tcp(double x, double y, double z, double rx, double ry, double rz);

	void set_tcp(TCP tcp);

	void ifCondition(String expression);

	void ifNotCondition(String variableName);

	void elseIfCondition(String variableName);

	void elseCondition();

	void whileTrue();

	void whileCondition(String expression);

	void whileNot(String expression);

	void defineThread(String threadName);

	void runThread(String threadHandle, String threadName);

	String getResolvedVariableName(Variable variable);
}
