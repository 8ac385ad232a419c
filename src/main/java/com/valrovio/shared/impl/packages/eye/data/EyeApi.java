/*
 * Contract for setting and reading a process uid with its process and calibration types, plus
 * setters for base, parent and pose-variable options.
 */
package com.valrovio.shared.impl.packages.eye.data;

public interface EyeApi {

    void setProcessUid( int uid, final EyeProcessType programType, final EyeProcessCalibrationType processCalibrationType );

    int getProcessUid();

    void setHasEyeBase( Boolean hasEyeBase );

    void setHasEyeGetWorkpieceParent( Boolean hasEyeGetWorkpieceParent );

    void setPoseVarName( String poseVarName );
}
