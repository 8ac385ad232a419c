/*
 * Holds the four Denavit-Hartenberg values of one joint as final doubles. Instances are built only
 * through the nested Creator. Creator gathers values through chained setters, and its
 * package-private create copies them into a new row, so only code in this package can build rows.
 */
package com.valrovio.shared.libraries.robot;

/**
 * Denavit-Hartenberg parameters (theta, d, alpha, a) of a single robot joint.
 */
public class DenavitHartenbergInfo
{
    private final double theta;
    private final double dOffset;
    private final double alpha;
    private final double aLength;

    /**
     * Creator passes its fields in the order theta, dOffset, alpha, aLength; the fourth argument
     * is stored as aLength.
     */
    private DenavitHartenbergInfo(double theta, double dOffset, double alpha, double rLength)
    {
        this.theta = theta;
        this.dOffset = dOffset;
        this.alpha = alpha;
        this.aLength = rLength;
    }

    /**
     * Unset fields stay 0.0, so omitting a setter gives zero for that value. Each setter returns
     * the same Creator.
     */
    public static class Creator
    {
        private double theta;
        private double dOffset;
        private double alpha;
        private double aLength;

        public Creator theta(double theta)
        {
            this.theta = theta;
            return this;
        }

        public Creator dOffset(double dOffset)
        {
            this.dOffset = dOffset;
            return this;
        }

        public Creator alpha(double alpha)
        {
            this.alpha = alpha;
            return this;
        }

        public Creator aLength(double aLength)
        {
            this.aLength = aLength;
            return this;
        }

        /**
         * Each call makes a new row from the current fields, so one Creator can be reused after
         * create.
         */
        DenavitHartenbergInfo create()
        {
            DenavitHartenbergInfo dhInfo = new DenavitHartenbergInfo(theta, dOffset, alpha, aLength);

            return dhInfo;
        }
    }

    public double getTheta()
    {
        return theta;
    }

    public double getDOffset()
    {
        return dOffset;
    }

    /**
     * In radians, as the robot classes pass values such as Math.PI / 2.
     */
    public double getAlpha()
    {
        return alpha;
    }

    public double getALength()
    {
        return aLength;
    }

}
