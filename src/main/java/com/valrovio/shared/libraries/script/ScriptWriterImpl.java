/*
 * Collects URScript text in a StringBuilder and returns it as one string from generateScript or
 * toString. Lines written by appendLine, assign, sleep, sync, end and ifCondition each get a
 * two-space indent and a newline, while appendRaw writes text untouched. Block nesting is not
 * tracked, so lines inside an if are not indented further and the caller must write the matching
 * end. The other ScriptWriter operations throw UnsupportedOperationException.
 */
package com.valrovio.shared.libraries.script;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.variable.Variable;

public class ScriptWriterImpl implements ScriptWriter {

 private final StringBuilder sb;
 // ------------------------------------------------------------------------------------------------------------------------------------------
 // CONSTANTS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 private static final String NL = "\n";
 private static final String TAB = "  ";
 private static final String SP = " ";
 private static final String EQ = "=";
 private static final String IF_CONDITION_FORMAT = "if ( %s ):";
 // ------------------------------------------------------------------------------------------------------------------------------------------
 // METHODS
 // ------------------------------------------------------------------------------------------------------------------------------------------

 public ScriptWriterImpl() {
  this(new StringBuilder());
 }

 public ScriptWriterImpl(StringBuilder stringBuilder) {
  // The builder is kept, not copied, so text written here also shows up in the caller's
  // StringBuilder.
  this.sb = stringBuilder;
 }

 @Override
 public void appendRaw(String script) {
  sb.append(script);
 }

 @Override
 public String generateScript() {
  return sb.toString();
 }
 
 private void notImplemented() {
  // Each override that calls this throws at once, so a caller using this writer must avoid those
  // operations, e.g. whileTrue or defineFunction.
  throw new UnsupportedOperationException("This method is not implemented");
 }

 @Override
 public String toString() {
  return generateScript();
 }

 @Override
 public void writeChildren() {
  notImplemented();
 }

 @Override
 public void appendLine(String scriptLine) {
  // For example, appendLine("sync()") adds two spaces, sync() and a newline to the buffer.
  appendRaw(TAB);
  appendRaw(scriptLine);
  appendRaw(NL);
 }

 @Override
 @Deprecated
 public void globalVariable(String variableName, String expression) {
  // Writes global and a space raw; assign then adds the two-space indent before name=expression on
  // the same line.
  appendRaw("global");
  appendRaw(SP);
  assign(variableName, expression);
 }

 @Override
 public void assign(String variableName, String expression) {
  // No spaces surround the equals sign: assign("x", "5") appends x=5 as an indented line.
  appendLine(String.format("%s" + ScriptWriterImpl.EQ + "%s", variableName, expression));
 }

 @Override
 public void assign(Variable variable, String expression) {
  notImplemented();
 }
 
 @Override
 public void incrementVariable(Variable variable) {
  notImplemented();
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
  notImplemented();
 }

 @Override
 public void returnMethod() {
  notImplemented();
 }

 @Override
 public void end() {
  appendLine("end");
 }

 @Override
 public void set_payload(double payloadMass) {
  notImplemented();
 }

 @Override
 public void set_payload(double payloadMass, double centerOfGravityX, double centerOfGravityY, double centerOfGravityZ) {
  notImplemented();
 }

 @Override
 public void set_tcp(double x, double y, double z, double rx, double ry, double rz) {
  notImplemented();
 }

 @Override
 public void ifCondition(String expression) {
  // Writes only the header, e.g. if ( x > 0 ):; the body lines and the closing end() are the
  // caller's to append.
  appendLine(String.format(ScriptWriterImpl.IF_CONDITION_FORMAT, expression));
 }

 @Override
 public void ifNotCondition(String variableName) {
  notImplemented();
 }

 @Override
 public void elseIfCondition(String variableName) {
  notImplemented();
 }

 @Override
 public void elseCondition() {
  notImplemented();
 }

 @Override
 public void whileTrue() {
  notImplemented();
 }

 @Override
 public void whileCondition(String expression) {
  notImplemented();
 }

 @Override
 public void whileNot(String expression) {
  notImplemented();
 }

 @Override
 public void defineThread(String threadName) {
  notImplemented();
 }

 @Override
 public void runThread(String threadHandle, String threadName) {
  notImplemented();
 }

 @Override
 public String getResolvedVariableName(Variable variable) {
  notImplemented();
  // Not reached, since notImplemented always throws; the return only satisfies the compiler.
  return null;
 }

  @Override
  public void set_tcp(TCP tcp) {
    notImplemented();
  }
}
