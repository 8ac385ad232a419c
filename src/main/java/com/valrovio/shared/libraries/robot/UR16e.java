/*
 * Fixed joint parameters used for an E-series robot other than UR3, UR5 or UR10, and for any
 * series other than E-series or CB3.
 */
package com.valrovio.shared.libraries.robot;

/**
 * UR Robot eTool Denavit-Hartenberg (DH) parameters.
 */
public class UR16e extends AbstractDenavitHartenbergRobot
{
    /**
     * The shoulder and elbow aLength, -0.4784 and -0.3600, are the only values that differ from
     * UR10e; the base and wrist dOffset values match it exactly.
     */
    public UR16e()
    {
        joints[0] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.18070).alpha(Math.PI / 2).create();
        joints[1] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.4784).dOffset(0.00000).alpha(0.0000).create();
        joints[2] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.3600).dOffset(0.00000).alpha(0.0000).create();
        joints[3] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.17415).alpha(Math.PI / 2).create();
        joints[4] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.11985).alpha(-Math.PI / 2).create();
        joints[5] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.11655).alpha(0.000).create();
    }
}
