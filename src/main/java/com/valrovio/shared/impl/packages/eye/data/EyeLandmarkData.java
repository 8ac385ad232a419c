/*
 * Typed wrapper over a URCap DataModel that saves and loads a landmark node's pose, feature-point
 * and robot-pose data as key-value entries. Each setter writes one key and each getter reads the
 * same key, returning a fallback when that key has never been set. Variable getters take the
 * fallback from the caller, as do the feature-point and robot-pose name getters, while
 * getLandmarkOrigPose always falls back to an empty string.
 */
package com.valrovio.shared.impl.packages.eye.data;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;

public class EyeLandmarkData {

    public static final String DEFAULT_EMPTY_STRING = "";

    DataModel model;

    /**
     * These key strings identify saved entries in the model, so renaming one makes values stored
     * under the old key unreachable.
     */
    private static final String ORGINAL_POSE_VAR_KEY = "origPoseVarKey";
    private static final String ORGINAL_POSE_STR_KEY = "origPoseStrKey";
    private static final String DETECTED_POSE_VAR_KEY = "detPosVarKey";
    private static final String FEATURE_PNT_VAR_KEY = "featPntVarKey";
    private static final String FEATURE_PNT_STR_KEY = "featPntStrKey";
    private static final String ROBOT_POSE_VAR_KEY = "robotPoseVarKey";
    private static final String ROBOT_POSE_STR_KEY = "robotPoseStrKey";

    public static final int processUidDefault = -1;

    public EyeLandmarkData( DataModel model ) {
        this.model = model;
    }

    public static final Boolean oneShotDefault = false;

    public Variable getOriginalPoseVariable( GlobalVariable defaultVariable ) {
        // Returns defaultVariable when nothing has been stored under this key yet.
        return model.get( ORGINAL_POSE_VAR_KEY, defaultVariable );
    }

    public void setOriginalPoseVariable( Variable var ) {
        model.set( ORGINAL_POSE_VAR_KEY, var );
    }

    public Variable getDetectedPoseVariable( GlobalVariable defaultVariable ) {
        return model.get( DETECTED_POSE_VAR_KEY, defaultVariable );
    }

    public void setDetectedPoseVariable( Variable var ) {
        model.set( DETECTED_POSE_VAR_KEY, var );
    }

    public Variable getFeaturePointVariable( GlobalVariable defaultVariable ) {
        return model.get( FEATURE_PNT_VAR_KEY, defaultVariable );
    }

    public void setFeaturePointVariable( Variable var ) {
        model.set( FEATURE_PNT_VAR_KEY, var );
    }

    public Variable getRobotPoseVariable( GlobalVariable defaultVariable ) {
        return model.get( ROBOT_POSE_VAR_KEY, defaultVariable );
    }

    public void setRobotPoseVariable( Variable var ) {
        model.set( ROBOT_POSE_VAR_KEY, var );
    }

    public String getFeaturePointName( String var ) {
        // The argument is the fallback returned when no name is stored, not a value to store.
        return model.get( FEATURE_PNT_STR_KEY, var );
    }

    public void setFeaturePointName( String var ) {
        model.set( FEATURE_PNT_STR_KEY, var );
    }
    
    public String getLandmarkOrigPose() {
        // Unlike the other string getters, the fallback here is fixed at DEFAULT_EMPTY_STRING
        // instead of being passed in.
        return model.get( ORGINAL_POSE_STR_KEY, DEFAULT_EMPTY_STRING );
    }

    public void setLandmarkOrigPose( String var ) {
        model.set( ORGINAL_POSE_STR_KEY, var );
    }

    public String getRobotPose( String var ) {
        // The argument is only the fallback used when no robot pose string is stored.
        return model.get( ROBOT_POSE_STR_KEY, var );
    }

    public void setRobotPose( String var ) {
        model.set( ROBOT_POSE_STR_KEY, var );
    }

}
