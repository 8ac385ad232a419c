/*
 * Builds URScript source line by line, adding log, motion, stop, wait, popup, tool-power and
 * typed-assignment helpers to the plain ScriptWriter calls. Most helpers format one statement and
 * pass it to the inherited appendLine, which forwards it to the wrapped writer w; with the
 * no-argument constructor, w is a fresh ScriptWriterImpl. assign and assignPose go through
 * w.assign instead. The static getAssignmentValue turns Java values into URScript literals and is
 * shared with ScriptHolder.assign, so both write the same text for the same value.
 */
package com.valrovio.shared.libraries.script;

import com.valrovio.shared.impl.robot.ToolIoController;
import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Arrays;

public class ExtendedScriptWriter extends ScriptWriterWrapper implements IExtendedScriptWriter {

 // ------------------------------------------------------------------------------------------------------------------------------------------
 // CONSTANTS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 private static final String GLOBAL_ASSIGNMENT_FORMAT = "global %s = %s";

 // ------------------------------------------------------------------------------------------------------------------------------------------
 // METHODS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 public ExtendedScriptWriter() {
  super();
 }

 public ExtendedScriptWriter(ScriptWriter writer) {
  super(writer);
 }

 @Override
 public void log(String message) {
  appendLine("textmsg(\"" + message + "\")");
 }

 @Override
 public void log(String messageVariableName, String messageDetails) {
  // The first argument is emitted unquoted as a variable name and the second is quoted, e.g.
  // log("pos", "after pick") gives textmsg(pos, "after pick").
  appendLine("textmsg(" + messageVariableName + ", \"" + messageDetails + "\")");
 }

 @Override
 public void addMoveL(String pose) {
  appendLine("movel(" + pose + ")");
 }
 
 public void addMoveLBaseRelative(double[] offsetPose) {
  // pose_add applies the offset in the base frame; the p prefix plus Arrays.toString yields a pose
  // literal such as p[0.0, 0.0, 0.05, 0.0, 0.0, 0.0], with acceleration and velocity fixed at 0.5.
  appendLine("movel(pose_add(p" + Arrays.toString(offsetPose) + ", get_actual_tcp_pose()), 0.5, 0.5)");
 }
 
 public void addMoveLBaseRelative(double[] offsetPose, double acceleration, double velocity) {
  appendLine("movel(pose_add(p" + Arrays.toString(offsetPose) + ", get_actual_tcp_pose()), " + acceleration + ", " + velocity + ")");
 }
 
 public void addMoveLToolRelative(double[] offsetPose) {
  // pose_trans applies the offset in the tool frame, so a z offset moves along the tool axis
  // rather than along base z.
  appendLine("movel(pose_trans(get_actual_tcp_pose(), p" + Arrays.toString(offsetPose) + "), 0.5, 0.5)");
 }
 
 public void addMoveLToolRelative(double[] offsetPose, double acceleration, double velocity) {
  appendLine("movel(pose_trans(get_actual_tcp_pose(), p" + Arrays.toString(offsetPose) + "), " + acceleration + ", " + velocity + ")");
 }

 @Override
 public void addMoveJ(String pose) {
  appendLine("movej(" + pose + ")");
 }

 @Override
 public void addStopJ(double acceleration) {
  appendLine("stopj(" + acceleration + ")");
 }

 @Override
 public void addStopL(double acceleration) {
  appendLine("stopl(" + acceleration + ")");
 }
 
 @Override
 public void addMoveJ(String pose, double speed) {
  // Acceleration is fixed at 1.0; only the speed comes from the caller.
  appendLine("movej(" + pose + ", 1.0, " + speed + ")");
 }

 @Override
 public void addMoveJ(String pose, double acc, double speed) {
  appendLine("movej(" + pose + ", " + acc + ", " + speed + ")");
 }
 

 @Override
 public void addWait(double sec) {
  appendLine("sleep(" + sec + ")");
 }
 
 public void addPopup(String message, String title, boolean isWarning, boolean isError, boolean isBlocking) {
  appendLine("popup(\"" + message + "\", title=\"" + title + "\", warning=" + Common.b2s(isWarning) + ", error=" + Common.b2s(isError) + ", blocking=" + Common.b2s(isBlocking) + ")");
 }
 
 @Override
 public void addToolVoltage(ToolIOInterface.OutputVoltage voltage) {
  // OUTPUT_VOLTAGE_12V gives set_tool_voltage(12); any constant other than the three listed leaves
  // vint at 0.
  int vint = 0;
  switch (voltage) {
   case OUTPUT_VOLTAGE_0V:
    vint = 0;
    break;
   case OUTPUT_VOLTAGE_12V:
    vint = 12;
    break;
   case OUTPUT_VOLTAGE_24V:
    vint = 24;
    break;
   default:
    break;
  }
  appendLine("set_tool_voltage(" + vint + ")");
 }

 @Override
 public void addToolOutputMode(ToolPowerMode mode) {
  // mode must not be null because equals is called on it; DualPinPower writes 1 and every other
  // mode writes 0.
  if (mode.equals(ToolPowerMode.DualPinPower))
   this.appendLine("set_tool_output_mode(1)");
  else
   this.appendLine("set_tool_output_mode(0)");
 }

 @Override
 public void addToolCommunicationMode() {
  appendLine(ToolIoController.getToolCommunicationSetterScript());
 }

 /**
  * Arrays are bracketed, e.g. double[]{1.0, 2.5} becomes [1.0, 2.5]. Other values go through
  * String.valueOf, and the text true or false, whether from a Boolean or a String, becomes True or
  * False, while null becomes null.
  */
 public static String getAssignmentValue(Object value) {
  String s = "";
  if (value instanceof double[])
   s = Arrays.toString((double[]) value);
  else if (value instanceof boolean[])
   s = Common.bools2s((boolean[]) value);
  else if (value instanceof int[])
   s = Arrays.toString((int[]) value);
  else {
   s = String.valueOf(value);
   if (s.equals("true")) // boolean
    s = "True";
   if (s.equals("false")) // boolean
    s = "False";
  }
  return s;
 }

 @Override
 public void assign(String variableName, Object value) {
  w.assign(variableName, getAssignmentValue(value));
 }
 
 public void assignGlobal(String variableName, Object value) {
  // Writes global name = value through appendLine, e.g. assignGlobal("speed", 0.25) gives global
  // speed = 0.25.
  appendLine(String.format(GLOBAL_ASSIGNMENT_FORMAT, variableName, getAssignmentValue(value)));
 }

 @Override
 public void assignPose(String variableName, Object value) {
  // create pose-string in format: p[0,0,0,0,0,0]
  String s = "p";
  // A double or int array gets the p prefix. Anything else is replaced by the zero pose p[0.0,
  // 0.0, 0.0, 0.0, 0.0, 0.0] after logging the variable name, so an assignment is still written.
  if (value instanceof double[])
   s += Arrays.toString((double[]) value);
  else if (value instanceof int[])
   s += Arrays.toString((int[]) value);
  else {
   s += Arrays.toString(new double[6]);
   Common.log("SmartWriter.assignPose error: value is not double/int array, varName:" + variableName);
  }
  w.assign(variableName, s);
 }

}
