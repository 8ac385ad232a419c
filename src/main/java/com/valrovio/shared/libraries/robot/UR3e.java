/*
 * Fixed joint parameters returned for an E-series robot of type UR3.
 */
package com.valrovio.shared.libraries.robot;

/**
 * UR Robot eTool Denavit-Hartenberg (DH) parameters.
 */
public class UR3e extends AbstractDenavitHartenbergRobot
{
    /**
     * Values sit close to UR3's: base dOffset 0.15185 against 0.15190 and elbow aLength -0.21320
     * against -0.21325, while the wrist 1 dOffset grows from 0.11235 to 0.13105.
     */
    public UR3e()
    {
        joints[0] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.15185).alpha(Math.PI / 2).create();
        joints[1] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.24355).dOffset(0.00000).alpha(0.0000).create();
        joints[2] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.21320).dOffset(0.00000).alpha(0.0000).create();
        joints[3] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.13105).alpha(Math.PI / 2).create();
        joints[4] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.08535).alpha(-Math.PI / 2).create();
        joints[5] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.09210).alpha(0.000).create();
    }
}
