/*
 * Holds a set of hand-path motion settings that can only be created through the nested Builder,
 * because the constructor is private. The Builder gives every setting a default in its field
 * initializers. Each setter overwrites one value and returns the same Builder so calls can be
 * chained, and build() copies the current values into a new instance. Since the defaults are in
 * place from the start, build() needs no null checks and can be called at any time. A built
 * instance has no setters, so its values only come back out through the getters and toString.
 */
package com.valrovio.shared.impl.packages.ft.functions;

public class CbTrajectoryHandPathParameters {

    private int pathId;
    private double speed;
    private double acceleration;
    private double angularVelocity;
    private double angularAcceleration;
    private boolean reverse;
    private int speedType;
    private int hgFilter;
    private int removePauses;

    /**
     * Unboxes each boxed Builder field into the matching primitive. A null cannot reach this
     * point, because every Builder field has an initializer and every setter takes a primitive
     * argument.
     */
    private CbTrajectoryHandPathParameters(Builder builder) {
        this.pathId = builder.pathId;
        this.speed = builder.speed;
        this.acceleration = builder.acceleration;
        this.angularVelocity = builder.angularVelocity;
        this.angularAcceleration = builder.angularAcceleration;
        this.reverse = builder.reverse;
        this.speedType = builder.speedType;
        this.hgFilter = builder.hgFilter;
        this.removePauses = builder.removePauses;
    }

    public static class Builder {

        /**
         * These are the values used when a setter is never called: zero for the id and the four
         * motion values, false for reverse, 1 for speedType, 2 for hgFilter and 0 for
         * removePauses.
         */
        private Integer pathId = 0;
        private Double speed = 0.0;
        private Double acceleration = 0.0;
        private Double angularVelocity = 0.0;
        private Double angularAcceleration = 0.0;
        private Boolean reverse = false;
        private Integer speedType = 1;
        private Integer hgFilter = 2;
        private Integer removePauses = 0;

        public Builder pathId(int pathId) {
            this.pathId = pathId;
            return this;
        }

        public Builder speed(double speed) {
            this.speed = speed;
            return this;
        }

        public Builder acceleration(double acceleration) {
            this.acceleration = acceleration;
            return this;
        }

        public Builder angularVelocity(double angularVelocity) {
            this.angularVelocity = angularVelocity;
            return this;
        }

        public Builder angularAcceleration(double angularAcceleration) {
            this.angularAcceleration = angularAcceleration;
            return this;
        }

        public Builder reverse(boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        public Builder speedType(int speedType) {
            this.speedType = speedType;
            return this;
        }

        public Builder hgFilter(int hgFilter) {
            this.hgFilter = hgFilter;
            return this;
        }

        public Builder removePauses(int removePauses) {
            this.removePauses = removePauses;
            return this;
        }

        public Builder multiplier(double speedMultiplier) {
            this.speed = speedMultiplier;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's values at that moment. One Builder can
         * therefore produce several objects, and later setter calls leave the objects already
         * built unchanged.
         */
        public CbTrajectoryHandPathParameters build() {
            CbTrajectoryHandPathParameters cbTrajectoryHandPathParameters = new CbTrajectoryHandPathParameters(this);
            return cbTrajectoryHandPathParameters;
        }
    }

    public int getPathId() {
        return pathId;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getAngularVelocity() {
        return angularVelocity;
    }

    public double getAngularAcceleration() {
        return angularAcceleration;
    }

    public boolean getReverse() {
        return reverse;
    }

    public int getSpeedType() {
        return speedType;
    }

    public int getHgFilter() {
        return hgFilter;
    }

    public int getRemovePauses() {
        return removePauses;
    }

    @Override
    public String toString() {
        // Fields are listed in alphabetical order, not in the order they are declared.
        return "CbTrajectoryHandPathParameters [acceleration=" + acceleration + ", angularAcceleration="
                + angularAcceleration + ", angularVelocity=" + angularVelocity + ", hgFilter=" + hgFilter + ", pathId="
                + pathId + ", removePauses=" + removePauses + ", reverse=" + reverse + ", speed=" + speed
                + ", speedType=" + speedType + "]";
    }
}
