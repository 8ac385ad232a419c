/*
 * Typed wrapper over a URCap DataModel holding a locate node's settings: process uid, result
 * variables, names of assignment nodes, one-shot and camera-view-move flags, joint speed and
 * acceleration, retry settings and calibration type. Every getter reads one key and falls back to
 * a default when the key is unset, so a freshly created node yields uid -1, calibration UNKNOWN,
 * both flags false, retry selection 0 and retry time 1. Booleans and enums are stored as
 * primitives or ints and converted back on read.
 */
package com.valrovio.shared.impl.packages.eye.data;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;

public class EyeLocateData {

    public static final String COMMAND_IMAGE_PATH = "commands/eye/";
    public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;

    public static final String DEFAULT_EMPTY_STRING = "";

    DataModel model;

    /**
     * Public so other code can refer to the same stored uid entry.
     */
    public static final String processUidKey = "eye-process-uid";

    /**
     * The same key strings are used in EyeWorkpieceData, so both wrappers over one DataModel read
     * and write the same entries.
     */
    private static final String OBJECT_POS_KEY = "objPosKey";
    private static final String OBJECT_RESULT_KEY = "objResKey";
    private static final String OBJECT_CNT_KEY = "objCntKey";
    private static final String LOCATE_POSE_STR_KEY = "locatePoseAssignmentKey";
    private static final String WORKPIECE_STR_KEY = "workpieceAssignmentKey";
    private static final String COUNT_STR_KEY = "countAssignmentKey";

    public static final String programCalibrationTypeKey = "eye-program-calib";
    public static final String ONE_SHOT_KEY = "oneShotKey";
    public static final String CAM_VIEW_MOVE_KEY = "camViewMoveKey";
    public static final String CAM_VIEW_MOVE_JSPEED_KEY = "camViewMoveJSpeedKey";
    public static final String CAM_VIEW_MOVE_JACCEL_KEY = "camViewMoveJAccelKey";
    
    public static final String retriesSelectionKey = "eyes-retries-sel";
    public static final String retriesTimeKey = "eyes-retries-time";
    
    public static final int processUidDefault = -1;

    public EyeLocateData( DataModel model ) {
        this.model = model;
    }

    /**
     * Resolves to -1, which getProgramCalibrationType maps back to UNKNOWN.
     */
    public static final int programCalibrationTypeDefault = EyeProcessCalibrationType.UNKNOWN.getValue();
    public static final Boolean oneShotDefault = false;
    public static final double retriesTimeDefault = 1.0;
    public static final int retriesSelectionDefault = 0;
    public static final Boolean camViewMoveDefault = false;
    /**
     * Works out to about 1.047 per second.
     */
    public static final double camViewMoveJSpeedDefault = ( Math.PI / 3.0 ); //60 degrees/s
    /**
     * Works out to about 1.396 per second squared.
     */
    public static final double camViewMoveJAccelDefault = ( Math.PI / 2.25 ); //80 degrees/s^2

    public void setProcessUid( int uid ) {
        model.set( processUidKey, uid );
    }

    public int getProcessUid() {
        // Falls back to -1, the same value as processUidDefault.
        return model.get( processUidKey, -1 );
    }

    public Variable getObjectPosVariable( GlobalVariable defaultVariable ) {
        return model.get( OBJECT_POS_KEY, defaultVariable );
    }

    public void setObjectPosVariable( Variable var ) {
        model.set( OBJECT_POS_KEY, var );
    }

    public void setObjectResultVariable( Variable var ) {
        model.set( OBJECT_RESULT_KEY, var );
    }

    public Variable getObjectResultVariable( GlobalVariable defaultVariable ) {
        return model.get( OBJECT_RESULT_KEY, defaultVariable );
    }

    public Variable getObjectCntVariable( GlobalVariable defaultVariable ) {
        return model.get( OBJECT_CNT_KEY, defaultVariable );
    }

    public void setObjectCntVariable( Variable var ) {
        model.set( OBJECT_CNT_KEY, var );
    }

    public String getLocatePoseAssignmentNodeName() {
        return model.get( LOCATE_POSE_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setLocatePoseAssignmentNodeName( String var ) {
        model.set( LOCATE_POSE_STR_KEY, var );
    }

    public String getWorkpieceAssignmentNodeName() {
        return model.get( WORKPIECE_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setWorkpieceAssignmentNodeName( String var ) {
        model.set( WORKPIECE_STR_KEY, var );
    }

    public String getCountAssignmentNodeName() {
        return model.get( COUNT_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setCountAssignmentNodeName( String var ) {
        model.set( COUNT_STR_KEY, var );
    }

    public Boolean getOneShotBool() {
        // Stored as a primitive boolean, so the result is always true or false, never null.
        return model.get( ONE_SHOT_KEY, oneShotDefault.booleanValue() );
    }

    public void setOneShotBool( Boolean var ) {
        // Unboxing means passing null throws NullPointerException before anything is stored.
        model.set( ONE_SHOT_KEY, var.booleanValue() );
    }

    public void setProgramCalibrationType( EyeProcessCalibrationType programCalibrationType ) {
        // Stores the enum's int code, for example 1 for CLOSE_UP; a null argument throws
        // NullPointerException.
        model.set( programCalibrationTypeKey, programCalibrationType.getValue() );
    }

    public EyeProcessCalibrationType getProgramCalibrationType() {
        // Converts the stored int back through the enum's lookup map; a stored code with no
        // matching constant yields null.
        return EyeProcessCalibrationType.valueOf(model.get( programCalibrationTypeKey, programCalibrationTypeDefault ));
    }

    public int getRetriesTime() {
        // The stored double is cast to int, which truncates, so 2.7 reads back as 2 and the 1.0
        // default as 1.
        return (int) model.get( retriesTimeKey, retriesTimeDefault );
    }

    public int getRetriesSelection() {
        // Falls back to 0 when no selection has been stored.
        return model.get( retriesSelectionKey, retriesSelectionDefault );
    }

    public void setRetriesSelection( int selected ) {
        model.set( retriesSelectionKey, selected );
    }

    public Boolean getCamViewMoveBool() {
        return model.get( CAM_VIEW_MOVE_KEY, camViewMoveDefault.booleanValue() );
    }

    public void setCamViewMoveBool( Boolean var ) {
        model.set( CAM_VIEW_MOVE_KEY, var.booleanValue() );
    }

    public double getCamViewMoveJSpeed() {
        return model.get( CAM_VIEW_MOVE_JSPEED_KEY, camViewMoveJSpeedDefault );
    }

    public void setCamViewMoveJSpeed( double var ) {
        model.set( CAM_VIEW_MOVE_JSPEED_KEY, var );
    }

    public double getCamViewMoveJAccel() {
        return model.get( CAM_VIEW_MOVE_JACCEL_KEY, camViewMoveJAccelDefault );
    }

    public void setCamViewMoveJAccel( double var ) {
        model.set( CAM_VIEW_MOVE_JACCEL_KEY, var );
    }

}
