package com.valrovio.shared.impl.packages.ft.data.trajectory;

/**
 * Fields are final, but the pose arrays are stored as passed, so their elements stay writable by
 * any holder.
 */
public class CbPathRecordStopResponse {
    /**
     * response code of stop request
     */
    public final int result;
     /**
     * starting pose of recorded path
     */
    public final double[] firstPose;
     /**
     * finishing pose of recorded path
     */
    public final double[] lastPose;

    public CbPathRecordStopResponse(int resultCode, double[] firstPose, double[] finalPose) {
        this.result = resultCode;
        this.firstPose = firstPose;
        this.lastPose = finalPose;
    }

}
