/*
 * Fixed joint parameters returned for a CB3 robot of type UR5.
 */
package com.valrovio.shared.libraries.robot;

/**
 * UR Robot eTool Denavit-Hartenberg (DH) parameters.
 */
public class UR5 extends AbstractDenavitHartenbergRobot
{
    /**
     * The base dOffset 0.089159 has six decimals where the other values have five; the shoulder
     * aLength -0.42500 equals UR5e's -0.4250 numerically.
     */
    public UR5()
    {
        joints[0] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.089159).alpha(Math.PI / 2).create();
        joints[1] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.42500).dOffset(0.00000).alpha(0.0000).create();
        joints[2] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.39225).dOffset(0.00000).alpha(0.0000).create();
        joints[3] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.10915).alpha(Math.PI / 2).create();
        joints[4] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.09465).alpha(-Math.PI / 2).create();
        joints[5] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.08230).alpha(0.000).create();
    }
}
