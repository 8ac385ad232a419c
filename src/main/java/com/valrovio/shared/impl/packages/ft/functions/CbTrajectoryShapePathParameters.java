/*
 * Holds shape-path settings for a trajectory. These are the same motion values and reverse flag as
 * the other path parameter classes, plus a type, column and row values, an increase, an edge type,
 * a shape direction flag and a closing-circle flag. An instance can only be created through the
 * nested Builder, whose setters store primitives into boxed fields that start null. build() first
 * calls validate() to put a default in place of every null, then passes the Builder to the private
 * constructor, which unboxes each field. A built instance offers only getters and toString, so its
 * values cannot be changed once it is built.
 */
package com.valrovio.shared.impl.packages.ft.functions;

public class CbTrajectoryShapePathParameters {
    private double speed;
    private double acceleration;
    private double angularVelocity;
    private double angularAcceleration;
    private boolean reverse;
    private int type;
    private int column;
    private int row;
    private double increase;
    private int edgeType;
    private boolean shapeDirection;
    private boolean addClosingCircle;

    /**
     * Unboxing would throw a NullPointerException for any field that is still null. This
     * constructor must therefore only be reached from build() after validate() has run. The order
     * of the twelve assignments does not matter.
     */
    private CbTrajectoryShapePathParameters(Builder builder) {
        this.speed = builder.speed;
        this.acceleration = builder.acceleration;
        this.angularVelocity = builder.angularVelocity;
        this.angularAcceleration = builder.angularAcceleration;
        this.reverse = builder.reverse;
        this.type = builder.type;
        this.column = builder.column;
        this.row = builder.row;
        this.increase = builder.increase;
        this.edgeType = builder.edgeType;
        this.shapeDirection = builder.shapeDirection;
        this.addClosingCircle = builder.addClosingCircle;
    }

    /**
     * As an example, new Builder().type(2).row(3).build() yields type 2 and row 3, shapeDirection
     * true, and zero or false for the remaining nine values.
     */
    public static class Builder {
        /**
         * All of these start null so that validate() can tell which settings were never given.
         * Because the setters take primitives, null cannot be passed in explicitly.
         */
        private Double speed;
        private Double acceleration;
        private Double angularVelocity;
        private Double angularAcceleration;
        private Boolean reverse;
        private Integer type;
        private Integer column;
        private Integer row;
        private Double increase;
        private Integer edgeType;
        private Boolean shapeDirection;
        private Boolean addClosingCircle;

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

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder column(int column) {
            this.column = column;
            return this;
        }

        public Builder row(int row) {
            this.row = row;
            return this;
        }

        public Builder increase(double increase) {
            this.increase = increase;
            return this;
        }

        public Builder edgeType(int edgeType) {
            this.edgeType = edgeType;
            return this;
        }

        public Builder shapeDirection(boolean shapeDirection) {
            this.shapeDirection = shapeDirection;
            return this;
        }

        public Builder addClosingCircle(boolean addClosingCircle) {
            this.addClosingCircle = addClosingCircle;
            return this;
        }

        /**
         * validate() runs first and changes this Builder. The defaults it fills in therefore stay
         * set if the Builder is reused for another build(), and a later setter call still
         * overrides them.
         */
        public CbTrajectoryShapePathParameters build() {
            validate();
            CbTrajectoryShapePathParameters cbTrajectoryShapePathParameters = new CbTrajectoryShapePathParameters(this);
            return cbTrajectoryShapePathParameters;
        }

        /**
         * Numbers default to 0 or 0.0, and reverse and addClosingCircle default to false. No range
         * or consistency check is made on type, column, row, increase or edgeType, so any int or
         * double set by the caller is passed through as it is.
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
            if (this.type == null) {
                this.type = 0;
            }
            if (this.column == null) {
                this.column = 0;
            }
            if (this.row == null) {
                this.row = 0;
            }
            if (this.increase == null) {
                this.increase = 0.0;
            }
            if (this.edgeType == null) {
                this.edgeType = 0;
            }
            // shapeDirection is the only flag in this class that defaults to true. A shape path
            // built without calling shapeDirection() therefore reports true from
            // getShapeDirection().
            if (this.shapeDirection == null) {
                this.shapeDirection = true;
            }
            if (this.addClosingCircle == null) {
                this.addClosingCircle = false;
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

    public int getType() {
        return type;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public double getIncrease() {
        return increase;
    }

    public int getEdgeType() {
        return edgeType;
    }

    public boolean getShapeDirection() {
        return shapeDirection;
    }

    public boolean getAddClosingCircle() {
        return addClosingCircle;
    }

    @Override
    public String toString() {
        // Fields are listed in alphabetical order, not in the order they are declared, so
        // addClosingCircle comes second and type comes last.
        return "CbTrajectoryShapePathParameters [acceleration=" + acceleration + ", addClosingCircle="
                + addClosingCircle + ", angularAcceleration=" + angularAcceleration + ", angularVelocity="
                + angularVelocity + ", column=" + column + ", edgeType=" + edgeType + ", increase=" + increase
                + ", reverse=" + reverse + ", row=" + row + ", shapeDirection=" + shapeDirection + ", speed=" + speed
                + ", type=" + type + "]";
    }
}
