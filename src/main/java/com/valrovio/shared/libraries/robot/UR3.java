/*
 * Fixed joint parameters returned for a CB3 robot of type UR3.
 */
package com.valrovio.shared.libraries.robot;

/**
 * UR Robot eTool Denavit-Hartenberg (DH) parameters.
 */
public class UR3 extends AbstractDenavitHartenbergRobot
{
    /**
     * dOffset is nonzero only on the base and wrist rows (0.15190, 0.11235, 0.08535, 0.08190), and
     * aLength only on the shoulder and elbow; the wrist 2 dOffset is the same in UR3e.
     */
    public UR3()
    {
        joints[0] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.15190).alpha(Math.PI / 2).create();
        joints[1] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.24365).dOffset(0.00000).alpha(0.0000).create();
        joints[2] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(-0.21325).dOffset(0.00000).alpha(0.0000).create();
        joints[3] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.11235).alpha(Math.PI / 2).create();
        joints[4] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.08535).alpha(-Math.PI / 2).create();
        joints[5] = new DenavitHartenbergInfo.Creator().theta(0.000).aLength(0.0000).dOffset(0.08190).alpha(0.000).create();
    }
}
