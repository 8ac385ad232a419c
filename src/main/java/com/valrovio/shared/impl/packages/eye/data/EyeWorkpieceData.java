/*
 * Typed wrapper over a URCap DataModel holding a workpiece node's settings: workpiece type, result
 * variables, names of assignment nodes, process and calibration types, and match and eval
 * variables. Each setter writes one key and the matching getter reads it, falling back to a
 * caller-supplied GlobalVariable, an empty string, 0 for the workpiece type, or UNKNOWN for the
 * enums. The enum types are stored as their int codes and mapped back on read, so a stored code
 * with no matching constant reads back as null.
 */
package com.valrovio.shared.impl.packages.eye.data;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;

public class EyeWorkpieceData {

    public static final String DEFAULT_EMPTY_STRING = "";

    DataModel model;

    /**
     * Public so other code can read or write the workpiece type entry directly by key.
     */
    public static final String WORKPIECE_TYPE_KEY = "workpieceTypeKey";
    /**
     * These values match EyeLocateData's keys, so both wrappers over one model share the position,
     * result, count and assignment-name entries.
     */
    private static final String OBJECT_POS_KEY = "objPosKey";
    private static final String OBJECT_RESULT_KEY = "objResKey";
    private static final String OBJECT_CNT_KEY = "objCntKey";
    private static final String LOCATE_POSE_STR_KEY = "locatePoseAssignmentKey";
    private static final String WORKPIECE_STR_KEY = "workpieceAssignmentKey";
    private static final String COUNT_STR_KEY = "countAssignmentKey";
    private static final String EVAL_STR_KEY = "evalAssignmentKey";
    private static final String MATCH_STR_KEY = "matchAssignmentKey";

    /**
     * These keys differ from EyeLocateData's calibration key, so the two wrappers keep separate
     * calibration entries.
     */
    private static final String PROGRAM_TYPE_KEY = "programTypeKey";
    private static final String PROGRAM_CALIBRATION_TYPE_KEY = "programCalibTypeKey";
    
    private static final String OBJECT_MATCH_KEY = "objMatchKey";
    private static final String OBJECT_EVAL_KEY = "objEvalKey";

    /**
     * Returned by getWorkpieceType when no type has been stored.
     */
    public static final int workpieceTypDefault = 0;

    public EyeWorkpieceData( DataModel model ) {
        this.model = model;
    }

    public static final int programTypeDefault = EyeProcessType.UNKNOWN.getValue();
    public static final int programCalibrationTypeDefault = EyeProcessCalibrationType.UNKNOWN.getValue();

    /**
     * Stores the argument as the workpiece type under WORKPIECE_TYPE_KEY.
     */
    public void setWorkpieceType( int uid ) {
        model.set( WORKPIECE_TYPE_KEY, uid );
    }

    public int getWorkpieceType() {
        return model.get( WORKPIECE_TYPE_KEY, workpieceTypDefault );
    }
    
    public Variable getObjectPosVariable( GlobalVariable defaultVariable ) {
        return model.get( OBJECT_POS_KEY, defaultVariable );
    }

    public void setObjectPosVariable( Variable var ) {
        model.set( OBJECT_POS_KEY, var );
    }

    /**
     * Writes under OBJECT_RESULT_KEY, the entry EyeLocateData uses for its object result variable.
     */
    public void setObjectTypeVariable( Variable var ) {
        model.set( OBJECT_RESULT_KEY, var );
    }

    public Variable getObjectTypeVariable( GlobalVariable defaultVariable ) {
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

    public String getEvalAssignmentNodeName() {
        // Falls back to an empty string when no eval node name is stored.
        return model.get( EVAL_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setEvalAssignmentNodeName( String var ) {
        model.set( EVAL_STR_KEY, var );
    }

    public String getMatchAssignmentNodeName() {
        return model.get( MATCH_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setMatchAssignmentNodeName( String var ) {
        model.set( MATCH_STR_KEY, var );
    }

    public void setProgramType( EyeProcessType type ) {
        // Stores the int code, for example 0 for DETECTION; a null type throws
        // NullPointerException.
        model.set( PROGRAM_TYPE_KEY, type.getValue() );
    }

    public EyeProcessType getProgramType() {
        // With nothing stored, the default -1 maps to UNKNOWN; an unmatched stored code maps to
        // null.
        return EyeProcessType.valueOf( model.get( PROGRAM_TYPE_KEY, programTypeDefault ) );
    }

    public void setProgramCalibrationType( EyeProcessCalibrationType type ) {
        // Stores the int code of the calibration type, for example 0 for STANDARD.
        model.set( PROGRAM_CALIBRATION_TYPE_KEY, type.getValue() );
    }

    public EyeProcessCalibrationType getProgramCalibrationType() {
        // With nothing stored this yields UNKNOWN; codes outside -1 to 1 yield null.
        return EyeProcessCalibrationType.valueOf( model.get( PROGRAM_CALIBRATION_TYPE_KEY, programCalibrationTypeDefault ) );
    }

    public Variable getMatchVariable( GlobalVariable defaultVariable ) {
        // Returns defaultVariable when no match variable has been stored.
        return model.get( OBJECT_MATCH_KEY, defaultVariable );
    }

    public void setMatchVariable( Variable var ) {
        model.set( OBJECT_MATCH_KEY, var );
    }

    public Variable getEvalVariable( GlobalVariable defaultVariable ) {
        // Returns defaultVariable when no eval variable has been stored.
        return model.get( OBJECT_EVAL_KEY, defaultVariable );
    }

    public void setEvalVariable( Variable var ) {
        model.set( OBJECT_EVAL_KEY, var );
    }

}
