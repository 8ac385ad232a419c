/*
 * Loads the URScript fragments for one script folder from classpath resources at construction and
 * keeps them as fixed strings for callers to fetch. The tcp, interface and engine fragments are
 * each a .tag resource followed by the .script resource of the same name. globals and run use only
 * the .script resource, and popup uses a name with no extension. Subclasses must supply
 * getCommands and may override getRuntime and the empty assignment hooks.
 */
package com.valrovio.shared.libraries.script;

import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.ur.urcap.api.domain.script.ScriptWriter;

public abstract class ScriptHolder {

 // ------------------------------------------------------------------------------------------------------------------------------------------
 // CONSTANTS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 public static final int ON_DI_SINGLE = 0;
 public static final int ON_DI_PRIMARY = 1;
 public static final int ON_DI_SECONDARY = 2;
 public static final int ON_DI_DUAL = 3;

 protected static enum ScriptType {
  SRC, MSG, POPUP;
 }
 // ------------------------------------------------------------------------------------------------------------------------------------------
 protected final String globalsScript;
 protected final String tcpScript;
 protected final String interfaceScript;
 protected final String engineScript;
 protected final String runScript;
 protected final String popupScript;

 public ScriptHolder(final String folderName) {
  // folderName is joined to each name with no separator, so it needs its own trailing slash:
  // gripper/ reads /scripts/gripper/globals.script.
  globalsScript = getScript(folderName+"globals", ScriptType.SRC);
  tcpScript = getScript(folderName+"tcp", ScriptType.MSG) + getScript(folderName+"tcp", ScriptType.SRC);
  interfaceScript = getScript(folderName+"interface", ScriptType.MSG) + getScript(folderName+"interface", ScriptType.SRC);
  engineScript = getScript(folderName+"engine", ScriptType.MSG) + getScript(folderName+"engine", ScriptType.SRC);
  runScript = getScript(folderName+"run", ScriptType.SRC);
  // Reads /scripts/<folderName>popup, e.g. /scripts/gripper/popup.
  popupScript = getScript(folderName, ScriptType.POPUP, false);
 }

 // ------------------------------------------------------------------------------------------------------------------------------------------
 // STATIC METHODS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 protected static String getScript(final String name, final ScriptType sType, final boolean parse) {
  String sc;
  switch (sType) {
   case POPUP:
    sc = U.getText("/scripts/" + name + "popup");
    break;
   case MSG:
    sc = U.getText("/scripts/" + name + ".tag");
    break;
   case SRC:
   default:
    sc = U.getText("/scripts/" + name + ".script");
    break;
  }
  // A null result from U.getText becomes an empty string, so the concatenations in the constructor
  // never contain the text null.
  if (sc == null)
   sc = "";
  return sc;
 }

 protected static String getScript(final String name, final ScriptType sType) {
  return getScript(name, sType, true);
 }

 public String getGlobals() {
  return globalsScript;
 }
 
 public String getTcp() {
  return tcpScript;
 }
 
 public String getInterface() {
  return interfaceScript;
 }
 
 public String getEngine() {
  return engineScript;
 }
 
 public String getRun() {
  return runScript;
 }
 
 public String getPopup() {
  return popupScript;
 }
 
 public String getRuntime() {
  // Returns an empty string unless a subclass overrides it.
  return ""; // override me maybe
 }
 
 /**
  * Each subclass supplies its command script here; the constructor loads no commands resource.
  */
 public abstract String getCommands();
 
 // ------------------------------------------------------------------------------------------------------------------------------------------
 // SCRIPT-VALUE ASSIGNMENTS
 // ------------------------------------------------------------------------------------------------------------------------------------------
 public void assignCommonScriptEngine(final TemplateEngine engine, final ToolChecker tc) {
  
 }
 
 /**
  * Empty by default, like the other assign hooks below, so a subclass overrides only the ones it
  * needs.
  */
 public void assignScriptEngine(final TemplateEngine engine, final ToolChecker tc) {
  
 }
 
 public void assignCommonScriptVariables(final ScriptWriter w, final ToolChecker tc) {
  
 }
 
 public void assignScriptVariables(final ScriptWriter w, final ToolChecker tc) {
  
 }

 public void assignScriptTcpValues(final ScriptWriter w, final ToolChecker tc) {
  
 }
 
 public void assign(final ScriptWriter w, final String variableName, final Object value) {
  // Converts the value exactly as ExtendedScriptWriter.assign does, so a plain ScriptWriter gets
  // the same URScript literals, e.g. a Boolean true becomes True.
  w.assign(variableName, ExtendedScriptWriter.getAssignmentValue(value));
 }
 
}
