/*
 * Fixed joint parameters used when DenavitHartenbergParameters sees a CB3 robot whose type is
 * neither UR3 nor UR5.
 */
package com.valrovio.shared.libraries.robot;

/**
 * UR Robot eTool Denavit-Hartenberg (DH) parameters.
 */
public class UR10 extends AbstractDenavitHartenbergRobot
{
    /**
     * Rows run from base to wrist 3. Theta is 0.0 in every row and alpha runs pi/2, 0, 0, pi/2,
     * -pi/2, 0. Only the shoulder and elbow rows have a nonzero aLength, both negative.
     */
    public UR10()
    {
        joints[0] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.12730).alpha(Math.PI / 2).create();
        joints[1] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.6120).dOffset(0.00000).alpha(0.0000).create();
        joints[2] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.5723).dOffset(0.00000).alpha(0.0000).create();
        joints[3] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.163941).alpha(Math.PI / 2).create();
        joints[4] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.11570).alpha(-Math.PI / 2).create();
        joints[5] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.09220).alpha(0.000).create();
    }
}
