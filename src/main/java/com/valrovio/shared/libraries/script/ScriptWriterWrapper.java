/*
 * Forwards every ScriptWriter call unchanged to a replaceable delegate w, so subclasses such as
 * ExtendedScriptWriter can add helpers while the text lands in whichever writer is wrapped. The
 * delegate is either passed in or, by default and after reset, a new empty ScriptWriterImpl.
 * generateScript and toString read back from the current delegate.
 */
package com.valrovio.shared.libraries.script;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.variable.Variable;

public class ScriptWriterWrapper implements ScriptWriter {

 /**
  * Protected so subclasses can write to the delegate directly, as ExtendedScriptWriter does for
  * assign. A null writer passed to the constructor makes every forwarded call throw
  * NullPointerException.
  */
 protected ScriptWriter w;

 // ------------------------------------------------------------------------------------------------------------------------------------------
 // METHODS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 public ScriptWriterWrapper() {
  reset();
 }

 public ScriptWriterWrapper(ScriptWriter writer) {
  // The given writer is used as is; a later reset replaces it with a ScriptWriterImpl.
  this.w = writer;
 }
 
 public void reset() {
  // Discards everything written so far by swapping in a fresh writer. A reference obtained earlier
  // from getWriter keeps the old text but no longer receives output.
  w = new ScriptWriterImpl();
 }

 public ScriptWriter getWriter() {
  // Returns the current delegate, which changes after each reset.
  return w;
 }

 @Override
 public void appendLine(String scriptLine) {
  w.appendLine(scriptLine);
 }

 @Override
 public void appendRaw(String script) {
  w.appendRaw(script);
 }

 @Override
 public String generateScript() {
  return w.generateScript();
 }

 
 @Override
 public String toString() {
  // Same as generateScript, so concatenating the wrapper into a string yields the script text.
  return generateScript();
 }

 @Override
 public void writeChildren() {
  // With the default ScriptWriterImpl delegate this throws UnsupportedOperationException, as do
  // the other forwarded calls that writer does not implement.
  w.writeChildren();
 }

 @Override
 @Deprecated
 public void globalVariable(String variableName, String expression) {
  w.globalVariable(variableName, expression);
 }

 @Override
 public void assign(String variableName, String expression) {
  w.assign(variableName, expression);
 }

 @Override
 public void assign(Variable variable, String expression) {
  w.assign(variable, expression);
 }
 
 @Override
 public void incrementVariable(Variable variable) {
  w.incrementVariable(variable);
 }

 @Override
 public void sleep(double seconds) {
  w.sleep(seconds);
 }

 @Override
 public void sync() {
  w.sync();
 }

 @Override
 public void defineFunction(String name) {
  w.defineFunction(name);
 }

 @Override
 public void returnMethod() {
  w.returnMethod();
 }

 @Override
 public void end() {
  w.end();
 }

 @Override
 @Deprecated
 public void set_payload(double payloadMass) {
  w.set_payload(payloadMass);
 }

 @Override
 public void set_payload(double payloadMass, double centerOfGravityX, double centerOfGravityY, double centerOfGravityZ) {
  w.set_payload(payloadMass, centerOfGravityX, centerOfGravityY, centerOfGravityZ);
 }

 @Override
 public void set_tcp(double x, double y, double z, double rx, double ry, double rz) {
  w.set_tcp(x, y, z, rx, ry, rz);
 }
 
 @Override
 public void set_tcp(TCP tcp) {
  w.set_tcp(tcp);
 }

 @Override
 public void ifCondition(String expression) {
  w.ifCondition(expression);
 }

 @Override
 public void ifNotCondition(String variableName) {
  w.ifNotCondition(variableName);
 }

 @Override
 public void elseIfCondition(String variableName) {
  w.elseIfCondition(variableName);
 }

 @Override
 public void elseCondition() {
  w.elseCondition();
 }

 @Override
 public void whileTrue() {
  w.whileTrue();
 }

 @Override
 public void whileCondition(String expression) {
  w.whileCondition(expression);
 }

 @Override
 public void whileNot(String expression) {
  w.whileNot(expression);
 }

 @Override
 public void defineThread(String threadName) {
  w.defineThread(threadName);
 }

 @Override
 public void runThread(String threadHandle, String threadName) {
  w.runThread(threadHandle, threadName);
 }

 @Override
 public String getResolvedVariableName(Variable variable) {
  return w.getResolvedVariableName(variable);
 }

}
