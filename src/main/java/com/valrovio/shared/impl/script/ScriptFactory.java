package com.valrovio.shared.impl.script;

import com.valrovio.shared.libraries.script.ScriptProgram;

/**
 * Ready-made scripts sent to the robot controller.
 */
public class ScriptFactory {

    /**
     * The acceleration passed to the stop move. Larger values bring the robot to rest sooner.
     */
    private static final double STOP_ACCELERATION = 10.0;

    /**
     * A program that replaces the running program and stops the robot's movement.
     *
     * @return the script to send to the primary port
     */
    public static String stopProgram() {
        // The program name shows on the controller while this script runs.
        ScriptProgram sp = new ScriptProgram("OnRobot_Stop");
        sp.addStopL(STOP_ACCELERATION);
        return sp.generateScript();
    }
}
