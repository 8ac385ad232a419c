/*
 * Counts three kinds of RTDE registers (boolean, integer and float) as a mutable triple. add and
 * reduce change the instance in place. sum, subtract and clone return new objects and leave their
 * arguments untouched. setMinZero floors any count that subtraction has pushed below zero.
 */
package com.valrovio.shared.libraries.packages;

/**
 * RTDE Registers
 *
 */
public class RtdeRegisters {

    private int booleanCount;
    private int integerCount;
    private int floatCount;

    public RtdeRegisters(int booleanCount, int integerCount, int floatCount) {
        this.booleanCount = booleanCount;
        this.integerCount = integerCount;
        this.floatCount = floatCount;
    }

    /**
     * An all-zero triple, a starting point for accumulating counts with add.
     */
    public RtdeRegisters() {
        this(0,0,0);
    }

    public int getBooleans() {
        return booleanCount;
    }

    public int getIntegers() {
        return integerCount;
    }

    public int getFloats() {
        return floatCount;
    }

    /**
     * Order is boolean, integer, float; a new array is built on each call, so writes to it do not
     * reach this object.
     */
    public int[] getAsArray() {
        return new int[]{booleanCount,integerCount,floatCount};
    }

    /**
     * Mutates this object. A null argument throws NullPointerException at the first field read,
     * before any count changes.
     */
    public void add(RtdeRegisters value2) {
        this.booleanCount += value2.booleanCount;
        this.integerCount += value2.integerCount;
        this.floatCount += value2.floatCount;
    }

    /**
     * Counts can go negative: (1,0,2) reduced by (3,1,1) gives (-2,-1,1), and a following
     * setMinZero turns that into (0,0,1).
     */
    public void reduce(RtdeRegisters value2) {
        this.booleanCount -= value2.booleanCount;
        this.integerCount -= value2.integerCount;
        this.floatCount -= value2.floatCount;
    }

    public void setMinZero()
    {
        if(this.booleanCount < 0){ this.booleanCount = 0; }
        if(this.integerCount < 0){ this.integerCount = 0; }
        if(this.floatCount < 0){ this.floatCount = 0; }
    }

    /**
     * Widens Object.clone to public with a covariant return type. It builds the copy through the
     * constructor instead of super.clone, so it needs no Cloneable and never throws
     * CloneNotSupportedException.
     */
    @Override
    public RtdeRegisters clone() {
        return RtdeRegisters.clone(this);
    }

    public static RtdeRegisters clone(RtdeRegisters source) {
        return new RtdeRegisters(source.getBooleans(),source.getIntegers(),source.getFloats());
    }

    /**
     * (1,2,3) summed with (4,5,6) gives (5,7,9).
     */
    public static RtdeRegisters sum(RtdeRegisters value1, RtdeRegisters value2) {
        return new RtdeRegisters(
                value1.getBooleans()+value2.getBooleans(),
                value1.getIntegers()+value2.getIntegers(),
                value1.getFloats()+value2.getFloats());
    }

    /**
     * Like reduce, this can yield negative counts; the result is not clamped.
     */
    public static RtdeRegisters subtract(RtdeRegisters minuend, RtdeRegisters subtrahend) {
        return new RtdeRegisters(
                minuend.getBooleans()-subtrahend.getBooleans(),
                minuend.getIntegers()-subtrahend.getIntegers(),
                minuend.getFloats()-subtrahend.getFloats());
    }
}
