/*
 * Declares the URScript-emitting helpers that ExtendedScriptWriter adds to ScriptWriter, so
 * callers holding this type can write log, move, stop, wait, tool-power and assignment lines.
 */
package com.valrovio.shared.libraries.script;

import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.script.ScriptWriter;

public interface IExtendedScriptWriter extends ScriptWriter {
 
 /**
  * Chooses the value written by addToolOutputMode: DualPinPower writes mode 1 and SinglePinPower
  * writes mode 0.
  */
 public static enum ToolPowerMode {
  SinglePinPower,
  DualPinPower
 }
 
 void log(String message);
 void log(String messageVariableName, String messageDetails);
 
 void addMoveL(String pose);
 void addMoveJ(String pose);
 void addMoveJ(String pose, double speed);
 void addMoveJ(String pose, double acc, double speed);
 void addStopJ(double acceleration);
 void addStopL(double acceleration);
 void addWait(double sec);
 void addToolVoltage(ToolIOInterface.OutputVoltage voltage);
 void addToolOutputMode(ToolPowerMode mode);
 void addToolCommunicationMode();
 
 void assign(String variableName, Object value);
 void assignPose(String variableName, Object value);
}
