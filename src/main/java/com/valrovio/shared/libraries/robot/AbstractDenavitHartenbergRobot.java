/*
 * Holds the six joint parameter rows of one robot arm; each subclass constructor fills them. The
 * named getters map index 0 to the base and index 5 to wrist 3.
 */
package com.valrovio.shared.libraries.robot;

public abstract class AbstractDenavitHartenbergRobot
{
    /**
     * Slots stay null until a subclass constructor writes them.
     */
    protected final DenavitHartenbergInfo[] joints = new DenavitHartenbergInfo[6];

    /**
     * Returns a copy of the array, so callers cannot replace slots; the row objects are shared,
     * but their fields are final.
     */
    public DenavitHartenbergInfo[] getJoints()
    {
        return this.joints.clone();
    }

    public DenavitHartenbergInfo getBase()
    {
        return joints[0];
    }

    public DenavitHartenbergInfo getShoulder()
    {
        return joints[1];
    }

    public DenavitHartenbergInfo getElbow()
    {
        return joints[2];
    }

    public DenavitHartenbergInfo getWrist1()
    {
        return joints[3];
    }

    public DenavitHartenbergInfo getWrist2()
    {
        return joints[4];
    }

    public DenavitHartenbergInfo getWrist3()
    {
        return joints[5];
    }
}
