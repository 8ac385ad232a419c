/*
 * Typed wrapper over a URCap DataModel holding a pick node's approach-pose and pick-pose
 * variables, a pose variable name and an approach offset. Each setter writes one key and the
 * matching getter reads it, falling back to a value the caller supplies when the key is unset,
 * except the offset, whose fallback is fixed. DEFAULT_POSE_VARIABLE_NAME is available as a
 * caller-side fallback name.
 */
package com.valrovio.shared.impl.packages.eye.data;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;

public class EyePickData {

    public static final String COMMAND_IMAGE_PATH = "commands/eye/";
    public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;
    DataModel model;

    private static final String EYE_PICK_APPROACH_POSE_KEY = "eyePickApproachPoseKey";
    private static final String EYE_PICK_POSE_KEY = "eyePickPoseKey";
    private static final String POSE_NAME_KEY = "poseNameKey";
    /**
     * Public so other code can read or write the offset entry directly by key.
     */
    public static final String APPROACH_OFFSET_KEY = "offsetKey";

    public static final String DEFAULT_POSE_VARIABLE_NAME = "NotSelected";

    public EyePickData( DataModel model ) {
        this.model = model;
    }

    public void setEyePickApproachPoseVariable( Variable approachPose ) {
        model.set( EYE_PICK_APPROACH_POSE_KEY, approachPose );
    }

    public Variable getEyePickApproachPoseVariable( Variable defaultVariable ) {
        // Unlike the other data wrappers, the fallback here accepts any Variable, not only a
        // GlobalVariable.
        return model.get( EYE_PICK_APPROACH_POSE_KEY, defaultVariable );
    }

    public void setEyePickPoseVariable( Variable pickPose ) {
        model.set( EYE_PICK_POSE_KEY, pickPose );
    }

    public Variable getEyePickPoseVariable( Variable defaultVariable ) {
        return model.get( EYE_PICK_POSE_KEY, defaultVariable );
    }

    public void setPoseVariableName( String var ) {
        model.set( POSE_NAME_KEY, var );
    }

    public String getPoseVariableName( String defaultString ) {
        return model.get( POSE_NAME_KEY, defaultString );
    }

    public double getApproachOffset() {
        // Falls back to 0.1 when no offset has been stored.
        return model.get( APPROACH_OFFSET_KEY, 0.1 );
    }

    public void setApproachOffset( double var ) {
        model.set( APPROACH_OFFSET_KEY, var );
    }

}
