/*
 * Sends vision commands to a compute box over its HTTP interface and normalises the replies. Each
 * public method picks a command name, sometimes with an id appended after a slash or with a
 * parameter map. It passes these to one of two private senders that call the connection in cb on a
 * fixed path and pass the answer through checkErrors. cb is assigned only by checkConnection, so
 * that check must succeed before any command is sent. Error replies come back as null, or as an
 * error-only object for status 555, and the other errors also send the page home with a dialog.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Eyebox class sends HTTP commands to the HTTP Interface
 * on the Compute Box.
 */
public class Eyebox {

    /**
     * Page that checkErrors sends back home when communication fails.
     */
    final NodeView page;
    /**
     * Every command goes to this single path; the command name is passed to cb separately.
     */
    final String path = "/api/dc/vision";
    /**
     * Replaced on each successful checkConnection, so commands use the latest tool connection;
     * cleared when the toolbar reports no connection.
     */
    ComputeBox cb;

    public Eyebox(NodeView page) {
        this.page = page;
    }

    /**
     * Used for commands without a body, including those whose id is appended to the command name.
     */
    private JsonElement sendHttpCommand(String command){

        JsonElement response = cb.sendHttpCommand(path, command);

        // Error handling
        response = checkErrors(response);
        return response;
    }

    /**
     * Callers build LinkedHashMap instances, so parameters reach cb in the order they were put.
     */
    private JsonElement sendHttpCommand(String command, Map<String, Object> params ){
        JsonElement response = cb.sendHttpCommand(path, command, params);

        // Error handling
        response = checkErrors(response);
        return response;
    }

    /**
     * Check for HTTP error codes and display error messages accordingly.
     */
    private JsonElement checkErrors(JsonElement response) {
        // Java null, JSON null and arrays pass through untouched; only an object carrying error or
        // statusCode counts as a failure.
        if(response != null && !response.isJsonNull() && !response.isJsonArray()) {
            if (response.getAsJsonObject().has("error") || response.getAsJsonObject().has("statusCode")) {
                String error = response.getAsJsonObject().has("error") ? response.getAsJsonObject().get("error").getAsString() : "";
                // A missing statusCode is read as 0, so an object with only an error text takes
                // the default branch.
                int statusCode = response.getAsJsonObject().has("statusCode") ? response.getAsJsonObject().get("statusCode").getAsInt() : 0;
                // Every failure yields null except the 555 case rebuilt below.
                response = null;
                System.out.println(error);
                switch (statusCode) {
                    // Keeps only the error text and drops other fields, so the caller gets a
                    // message without leaving the page.
                    case 555:
                        // Vision-proxy defined error message.
                        JsonObject errorObject = new JsonObject();
                        errorObject.addProperty("error", error);
                        response = errorObject;
                        break;
                    default:
                        // Go back to the main menu
                        page.navigateHome();
                        BasicDialog.show("popup.eye.error.communication");
                        break;
                }
            }
        }
        return response;
    }

    /**
     * Check if we are still connected to the compute box.
     */
    public boolean checkConnection() {
        boolean connected = true;
        // When connected, the latest tool's connection is cast to ComputeBox; a failed lookup or
        // cast is logged and returns false while cb keeps its previous value.
        if(EyeToolbarController.isConnected()) {
            try {
                this.cb = (ComputeBox) ToolChecker.getLatest().getConnection();
            } catch (Exception e) {
                connected = false;
                Log.warning("checkConnection exception: " + e.toString());
            }
        } else {
            cb = null;
            connected = false;
        }
        return connected;
    }

    public JsonElement stopProgram() {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        // The process id sent here is a fixed placeholder, not a real uid.
        params.put("processUid","dummy");
        JsonElement j = sendHttpCommand("stopVisionProcess", params);
        return j;
    }

    public JsonElement getCurrentProgram() {
        return sendHttpCommand( "getCurrentProcesses" );
    }

    public JsonElement getVisionServers() {
        return sendHttpCommand("getVisionServers");
    }

    public JsonElement getCurrentWorkpieces() {
        // The 0 is part of the command name, the same form getCurrentModels builds from a
        // calibration type index.
        return sendHttpCommand("getCurrentModels/0");
    }

    // Process
    public JsonElement getParameters(final String programUID) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("processUid", programUID);
        JsonElement j = sendHttpCommand("getParameters", params);
        return j;
    }

    public JsonElement setNumericParameter(final String programUID, final String moduleName, final String parameterName, final double value) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUID);
        params.put("moduleName", moduleName);
        params.put("parameterName", parameterName);
        // Both numeric setters send type 1; only the boxed value differs, Double here and Integer
        // below.
        params.put("type", 1);
        params.put("value", (double)value);
        JsonElement j = sendHttpCommand("setParameter", params);
        return j;
    }

    /**
     * Java picks this overload for int arguments, so integer values are not widened to double.
     */
    public JsonElement setNumericParameter(final String programUID, final String moduleName, final String parameterName, final int value) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUID);
        params.put("moduleName", moduleName);
        params.put("parameterName", parameterName);
        params.put("type", 1);
        params.put("value", (int)value);
        JsonElement j = sendHttpCommand("setParameter", params);
        return j;
    }

    public JsonElement setStringParameter(final String programUID, final String moduleName, final String parameterName, final String value) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUID);
        params.put("moduleName", moduleName);
        params.put("parameterName", parameterName);
        // Type codes in this class: 1 numeric, 2 string, 3 boolean, 7 point; a null string throws
        // NullPointerException at toString before anything is sent.
        params.put("type", 2);
        params.put("value",  value.toString());
        JsonElement j = sendHttpCommand("setParameter", params);
        return j;
    }

    public JsonElement setBooleanParameter(final String programUID, final String moduleName, final String parameterName, final Boolean value) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUID);
        params.put("moduleName", moduleName);
        params.put("parameterName", parameterName);
        params.put("type", 3);
        // Booleans go out as 1 or 0; a null Boolean throws when unboxed here.
        if(value)
            params.put("value", (int)1);
        else
            params.put("value", (int)0);
        JsonElement j = sendHttpCommand("setParameter", params);
        return j;
    }

    public JsonElement setPointParameter(final String programUID, final String moduleName, final String parameterName, final int x, final int y) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUID);
        params.put("moduleName", moduleName);
        params.put("parameterName", parameterName);
        // A point carries x and y keys instead of a single value key.
        params.put("type", 7);
        params.put("x", (int)x);
        params.put("y", (int)y);
        JsonElement j = sendHttpCommand("setParameter", params);
        return j;
    }

    // Save process
    public JsonElement savePrograms() {
        // An empty map still routes through the overload that takes parameters.
        Map<String, Object> dummyParams = new LinkedHashMap<String, Object>(  );
        return sendHttpCommand("saveProcesses", dummyParams );
    }

    // Compute - calibration
    public JsonElement computeStaticCalibration() {
        return sendHttpCommand( "computeStaticCalibration" );
    }

    // Setup
    public JsonElement getSetupSettings() {
        return sendHttpCommand( "getSetupSettings" );
    }

    public JsonElement loadSavedSetupSettings() {
        // Sends the same command as loadSetupSettings below.
        return sendHttpCommand( "loadSetupSettings" );
    }

    public JsonElement saveSetupSettings() {
        return sendHttpCommand( "saveSetupSettings" );
    }

    // Load setup settings
    public JsonElement loadSetupSettings() {
        return sendHttpCommand( "loadSetupSettings" );
    }

    /**
     * Only camera type, tilt, rotation and the two light switches come from the caller;
     * robotManufacturer and adapterPlate are always 1 and model always empty.
     */
    public JsonElement setSetupSettings(int cameraType, int cameraTilt, int cameraRotation, boolean lights1, boolean lights2) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("cameraType", cameraType);
        params.put("robotManufacturer", 1);
        params.put("adapterPlate", 1);
        params.put("cameraTilt", cameraTilt);
        params.put("cameraRotation", cameraRotation);
        params.put("model","");
        // Light switches are sent as 1 or 0, like boolean parameters.
        if(lights1)
            params.put("lightsEnable1", 1);
        else
            params.put("lightsEnable1", 0);
        if(lights2)
            params.put("lightsEnable2", 1);
        else
            params.put("lightsEnable2", 0);

        JsonElement response = sendHttpCommand( "setSetupSettings", params );
        if(response==null || !response.isJsonNull()) {
            System.out.println("setSetupSettings did NOT work!");
        }
        return response;
    }

    // Calibration
    public JsonElement getCurrentCalibrations(EyeCommon.EyeCalibrationType calibrationType) {
        // The calibration type index is appended to the command name here, while
        // calibrationStarted, saveBackground and saveCalibration send it as calibrationType in the
        // body.
        return sendHttpCommand( "getCurrentCalibrations/" + String.valueOf(calibrationType.getIndex()));
    }

    public JsonElement calibrationStarted(EyeCommon.EyeCalibrationType calibrationType) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationType", calibrationType.getIndex());
        return sendHttpCommand( "calibrationStarted", params );
    }

    public JsonElement holdCalibration(EyeCommon.EyeCalibrationType calibrationType) {
        // Same appended-index form as getCurrentCalibrations.
        return sendHttpCommand( "holdCalibration/" + String.valueOf(calibrationType.getIndex()) );
    }

    public JsonElement saveBackground(EyeCommon.EyeCalibrationType calibrationType) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationType", calibrationType.getIndex());
        return sendHttpCommand( "saveBackground", params );
    }

    public JsonElement saveCalibration(String calibrationName, String calibrationUid, EyeCommon.EyeCalibrationType calibrationType) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationType", calibrationType.getIndex());
        // Name and uid are passed through as given; an empty or duplicate uid is left for the
        // compute box to handle.
        params.put("calibrationName", calibrationName);
        params.put("calibrationUid", calibrationUid);
        return sendHttpCommand( "saveCalibration", params );
    }

    public JsonElement calibrationFinished(EyeCommon.EyeCalibrationType calibrationType) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationType", calibrationType.getIndex());
        return sendHttpCommand( "calibrationFinished", params );
    }

    public JsonElement deleteCalibration(String calibrationUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationUid", calibrationUid);
        return sendHttpCommand( "deleteCalibration", params );
    }

    public JsonElement getCalibrationImage(String calibrationUid) {
        // The uid becomes part of the command name, so it is sent unencoded after the slash.
        return sendHttpCommand( "getCalibrationImage/"+calibrationUid );
    }

    public JsonElement getCalibrationInfo(String calibrationUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationUid", calibrationUid);
        return sendHttpCommand( "getCalibrationInfo", params );
    }

    public JsonElement getCalibrationRelations(String calibrationUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("calibrationUid", calibrationUid);
        return sendHttpCommand( "getCalibrationRelations", params );
    }

    public JsonElement setLightsConfiguration(String programUid, int lightA, int lightB) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUid);
        // Both light percentages are passed through without range checks.
        params.put("lightsPercentage1", lightA);
        params.put("lightsPercentage2", lightB);
        return sendHttpCommand( "setLightsConfiguration", params );
    }

    // Model
    public JsonElement getCurrentModels(EyeCommon.EyeCalibrationType calibrationType) {
        // One command name per calibration type, built from its index.
        return sendHttpCommand( "getCurrentModels/" + String.valueOf(calibrationType.getIndex()) );
    }

    public JsonElement modelConfigStarted(String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("modelUid", modelUid);
        return sendHttpCommand( "modelConfigStarted", params );
    }

    public JsonElement selectCalibration(String processUid, String calibrationUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", processUid);
        params.put("calibrationUid", calibrationUid);
        return sendHttpCommand( "selectCalibration", params );
    }

    public JsonElement saveModel(String modelName, String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("modelUid", modelUid);
        params.put("modelName", modelName);
        return sendHttpCommand( "saveModel", params );
    }

    public JsonElement modelConfigFinished(String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        return sendHttpCommand( "modelConfigFinished", params );
    }

    public JsonElement getModelImage(String modelUid) {
        // Same appended-uid form as getCalibrationImage.
        return sendHttpCommand( "getModelImage/"+modelUid );
    }

    public JsonElement getModelInfo(String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("modelUid", modelUid);
        return sendHttpCommand( "getModelInfo", params );
    }

    public JsonElement deleteModel(String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("modelUid", modelUid);
        return sendHttpCommand( "deleteModel", params );
    }

    public JsonElement getModelRelations(String modelUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("modelUid", modelUid);
        return sendHttpCommand( "getModelRelations", params );
    }


    // Program
    public JsonElement createNewProgram() {
        Map<String, Object> dummyParams = new LinkedHashMap<String, Object>(  );
        // Command names in this group carry a trailing slash, and the empty map selects the
        // parameter overload.
        return sendHttpCommand("createNewProcess/", dummyParams);
    }

    public JsonElement startProgram(String processUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", processUid);
        return sendHttpCommand("startVisionProcess", params);
    }

    public JsonElement getCurrentPrograms() {
        // Sends getCurrentProcesses with a trailing slash, unlike getCurrentProgram above.
        return sendHttpCommand("getCurrentProcesses/");
    }

    public JsonElement getCurrentInspectionPrograms() {
        Map<String, Object> dummyParams = new LinkedHashMap<String, Object>(  );
        return sendHttpCommand("getCurrentInspectionProcesses/", dummyParams);
    }

    public JsonElement getProcessInfo(String processUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", processUid);
        return sendHttpCommand("getProcessInfo", params);
    }

    public JsonElement setProgramName(String programUid, String programName) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUid);
        params.put("processName", programName);
        // The name is sent as processName; this class calls processes programs.
        return sendHttpCommand("setProcessName", params);
    }

    public JsonElement setProgramTemplate(String programUid, String templateName) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUid);
        params.put("templateName", templateName);
        return sendHttpCommand("setProcessTemplate", params);
    }

    public JsonElement deleteProgram(String programUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUid);
        return sendHttpCommand("deleteProcess", params);
    }

    public JsonElement saveProgram() {
        Map<String, Object> dummyParams = new LinkedHashMap<String, Object>(  );
        // Same command as savePrograms but with a trailing slash.
        return sendHttpCommand("saveProcesses/", dummyParams);
    }

    public JsonElement programConfigFinished(String programUid) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("processUid", programUid);
        return sendHttpCommand("processConfigFinished", params);
    }

    public JsonElement getOverlay(String processUid, String moduleName) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(  );
        params.put("programUid", processUid);
        params.put("moduleName", moduleName);

        return sendHttpCommand("getOverlay", params);
    }
}
