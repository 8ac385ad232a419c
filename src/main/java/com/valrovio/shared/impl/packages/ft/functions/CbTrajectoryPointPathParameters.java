/*
 * Holds point-path motion settings: speed, acceleration, angular velocity, angular acceleration, a
 * reverse flag and a radius. An instance can only be built through the nested Builder. The
 * Builder's fields start null and each setter stores a primitive, so a null field means that
 * setter was never called. build() runs validate() to replace those nulls with zero or false, and
 * the private constructor then copies the values into primitive fields.
 */
package com.valrovio.shared.impl.packages.ft.functions;

public class CbTrajectoryPointPathParameters {

    private double speed;
    private double acceleration;
    private double angularVelocity;
    private double angularAcceleration;
    private boolean reverse;
    private double radius;

    /**
     * Each assignment unboxes a Builder field, which would throw a NullPointerException on a null.
     * It depends on build() having run validate() first.
     */
    private CbTrajectoryPointPathParameters(Builder builder) {
        this.speed = builder.speed;
        this.acceleration = builder.acceleration;
        this.angularVelocity = builder.angularVelocity;
        this.angularAcceleration = builder.angularAcceleration;
        this.reverse = builder.reverse;
        this.radius = builder.radius;
    }

    public static class Builder {

        /**
         * There are no initializers, so each field stays null until its setter is called.
         */
        private Double speed;
        private Double acceleration;
        private Double angularVelocity;
        private Double angularAcceleration;
        private Boolean reverse;
        private Double radius;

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

        public Builder radius(double radius) {
            this.radius = radius;
            return this;
        }

        /**
         * validate() writes its defaults into this Builder, so a second build() sees them as
         * already set and produces the same values.
         */
        public CbTrajectoryPointPathParameters build() {
            validate();
            CbTrajectoryPointPathParameters cbTrajectoryPointPathParameters = new CbTrajectoryPointPathParameters(this);
            return cbTrajectoryPointPathParameters;
        }

        /**
         * Every unset number becomes 0.0 and an unset reverse becomes false. Values that were set
         * are left exactly as given, with no range check, so negative or zero values pass through
         * unchanged.
         */
        private void validate() {

            if (this.speed == null) {
                this.speed = 0.0;
            }
            if (this.acceleration == null) {
                this.acceleration = 0.0;
            }
            if (this.angularVelocity == null) {
                this.angularVelocity = 0.0;
            }
            if (this.angularAcceleration == null) {
                this.angularAcceleration = 0.0;
            }
            if (this.reverse == null) {
                this.reverse = false;
            }
            if (this.radius == null) {
                this.radius = 0.0;
            }
        }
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

    public double getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "CbTrajectoryPointPathParameters [acceleration=" + acceleration + ", angularAcceleration="
                + angularAcceleration + ", angularVelocity=" + angularVelocity + ", radius=" + radius + ", reverse="
                + reverse + ", speed=" + speed + "]";
    }
}
