/*
 * Picks the joint parameter set for the connected robot once, in a static initializer, by asking
 * the URCap system API for the robot series and type. Every caller of getDHRobot receives that
 * same instance. Because the lookup runs at class initialization, an exception from the API there
 * fails class initialization.
 */
package com.valrovio.shared.libraries.robot;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.robot.RobotModel;

public class DenavitHartenbergParameters
{
    private static AbstractDenavitHartenbergRobot dhRobot;

    /**
     * A throwaway instance is needed only because initRobot is an instance method.
     */
    static
    {
        DenavitHartenbergParameters dhParams = new DenavitHartenbergParameters();
        dhRobot = dhParams.initRobot();
    }

    private AbstractDenavitHartenbergRobot initRobot()
    {
        RobotModel robotModel = URCapAPIFacade.getSystemAPI().getRobotModel();

        // Fallbacks: an E-series robot other than UR3, UR5 or UR10 gets UR16e values, a CB3 other
        // than UR3 or UR5 gets UR10 values, and any other series gets UR16e values.
        switch (robotModel.getRobotSeries())
        {
            case E_SERIES:
                switch (robotModel.getRobotType())
                {
                    case UR3:
                        return new UR3e();
                    case UR5:
                        return new UR5e();
                    case UR10:
                        return new UR10e();
                    default:
                        // UR16
                        return new UR16e();
                }
            case CB3:
                switch (robotModel.getRobotType())
                {
                    case UR3:
                        return new UR3();
                    case UR5:
                        return new UR5();
                    default:
                        return new UR10();
                }
            default:
                // default eSeries UR16e
                return new UR16e();
        }
    }

    /**
     * Returns the same object on every call.
     */
    public static AbstractDenavitHartenbergRobot getDHRobot()
    {
        return dhRobot;
    }
}
