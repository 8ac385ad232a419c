/*
 * Mutable holder for one trajectory: its id, start and finish poses, maximum calculated speed, and
 * a fifth Double. The fifth value is kept in lastUsedInHour and exposed through getMemoryUsageMB
 * and setMemoryUsageMB. Values are stored as given with no checks, so any field may be null.
 */
package com.valrovio.shared.impl.packages.ft.data.trajectory;

import com.ur.urcap.api.domain.value.Pose;

public class CbTrajectoryInfoData {
    private Integer trajectoryId;
    private Pose startPose;
    private Pose finishPose;
    private Double maxCalculatedSpeed;
    private Double lastUsedInHour;

    /**
     * Stores the given Pose references directly; nothing is copied.
     */
    public CbTrajectoryInfoData(final Integer trajectoryId, final Pose startPose, final Pose finishPose, final Double maxCalculatedSpeed,
                                final Double lastUsedInHour) {
        this.trajectoryId = trajectoryId;
        this.startPose = startPose;
        this.finishPose = finishPose;
        this.maxCalculatedSpeed = maxCalculatedSpeed;
        this.lastUsedInHour = lastUsedInHour;
    }

    public CbTrajectoryInfoData(final Integer trajectoryId, final Pose startPose, final Pose finishPose, final Double maxCalculatedSpeed) {
        // Leaves the fifth value as NaN; since NaN never equals itself, test it with Double.isNaN,
        // not ==.
        this(trajectoryId, startPose, finishPose, maxCalculatedSpeed, Double.NaN);
    }

    public Integer getTrajectoryId() {
        return trajectoryId;
    }

    public void setTrajectoryId(final Integer trajectoryId) {
        this.trajectoryId = trajectoryId;
    }

    public Pose getStartPose() {
        return startPose;
    }

    public void setStartPose(final Pose startPose) {
        this.startPose = startPose;
    }

    public Pose getFinishPose() {
        return finishPose;
    }

    public void setFinishPose(final Pose finishPose) {
        this.finishPose = finishPose;
    }

    public Double getMaxCalculatedSpeed() {
        return maxCalculatedSpeed;
    }

    public void setMaxCalculatedSpeed(final Double maxCalculatedSpeed) {
        this.maxCalculatedSpeed = maxCalculatedSpeed;
    }

    /**
     * Returns the value held in lastUsedInHour, or NaN when the four-argument constructor was
     * used.
     */
    public Double getMemoryUsageMB() {
        return lastUsedInHour;
    }

    public void setMemoryUsageMB(final Double lastUsedInHour) {
        this.lastUsedInHour = lastUsedInHour;
    }

}
