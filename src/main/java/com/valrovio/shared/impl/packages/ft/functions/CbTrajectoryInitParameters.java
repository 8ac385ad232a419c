/*
 * Holds initial trajectory settings: a frame id, a frame array, a reverse flag, a trajectory type
 * and offset, and two angles. An instance can only be built through the nested Builder. The
 * Builder's setters take boxed values, so a caller may pass null. build() first runs validate(),
 * which replaces every null with a default, and only then hands the Builder to the private
 * constructor. As a result none of the getters of a built instance return null.
 */
package com.valrovio.shared.impl.packages.ft.functions;

import java.util.Arrays;

public class CbTrajectoryInitParameters {

    private Integer frameID;
    private Double[] frame;
    private Boolean reverse;
    private Integer trajectoryType;
    private Double trajectoryOffset;
    private Double workAngle;
    private Double travelAngle;

    private CbTrajectoryInitParameters(Builder builder) {
        this.frameID = builder.frameID;
        this.frame = builder.frame;
        this.reverse = builder.reverse;
        this.trajectoryType = builder.trajectoryType;
        this.trajectoryOffset = builder.trajectoryOffset;
        this.workAngle = builder.workAngle;
        this.travelAngle = builder.travelAngle;
    }

    public static class Builder {
        /**
         * All of these start null. validate() treats null as unset, whether the setter was never
         * called or was called with null.
         */
        private Integer frameID;
        private Double[] frame;
        private Boolean reverse;
        private Integer trajectoryType;
        private Double trajectoryOffset;
        private Double workAngle;
        private Double travelAngle;

        public Builder frameID(Integer frameID) {
            this.frameID = frameID;
            return this;
        }

        public Builder frame(Double[] frame) {
            this.frame = frame;
            return this;
        }

        public Builder reverse(Boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        public Builder trajectoryType(Integer trajectoryType) {
            this.trajectoryType = trajectoryType;
            return this;
        }

        public Builder trajectoryOffset(Double trajectoryOffset) {
            this.trajectoryOffset = trajectoryOffset;
            return this;
        }

        public Builder workAngle(Double workAngle) {
            this.workAngle = workAngle;
            return this;
        }

        public Builder travelAngle(Double travelAngle) {
            this.travelAngle = travelAngle;
            return this;
        }

        /**
         * validate() must run before the constructor. It writes the defaults onto this Builder
         * itself, so the new instance never receives a null, and those filled-in values remain on
         * the Builder for any later build().
         */
        public CbTrajectoryInitParameters build() {
            validate();
            CbTrajectoryInitParameters cbTrajectoryInitParameters = new CbTrajectoryInitParameters(this);
            return cbTrajectoryInitParameters;
        }

        /**
         * The defaults are: frameID 0, frame a new three-element array of zeros, reverse false,
         * trajectoryType 0, and 0.0 for the offset and both angles. Only nulls are replaced.
         * Values set explicitly, including zeros or an empty frame array, are kept as given.
         */
        private void validate() {
            if (this.frameID == null) {
                this.frameID = 0;
            }
            // A new array is created each time this runs, so two Builders that never set a frame
            // do not end up with the same array.
            if (this.frame == null) {
                this.frame = new Double[] { 0.0, 0.0, 0.0 };
            }
            if (this.reverse == null) {
                this.reverse = false;
            }
            if (this.trajectoryType == null) {
                this.trajectoryType = 0;
            }
            if (this.trajectoryOffset == null) {
                this.trajectoryOffset = 0.0;
            }
            if (this.workAngle == null) {
                this.workAngle = 0.0;
            }
            if (this.travelAngle == null) {
                this.travelAngle = 0.0;
            }
        }

    }

    public Integer getFrameID() {
        return frameID;
    }

    public Double[] getFrame() {
        return frame;
    }

    public Boolean getReverse() {
        return reverse;
    }

    public Integer getTrajectoryType() {
        return trajectoryType;
    }

    public Double getTrajectoryOffset() {
        return trajectoryOffset;
    }

    public Double getWorkAngle() {
        return workAngle;
    }

    public Double getTravelAngle() {
        return travelAngle;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements of the frame. Concatenating the array directly would
        // only print its type and identity hash.
        return "CbTrajectoryInitParameters [frame=" + Arrays.toString(frame) + ", frameID=" + frameID + ", reverse="
                + reverse + ", trajectoryOffset=" + trajectoryOffset + ", trajectoryType=" + trajectoryType
                + ", travelAngle=" + travelAngle + ", workAngle=" + workAngle + "]";
    }
}
