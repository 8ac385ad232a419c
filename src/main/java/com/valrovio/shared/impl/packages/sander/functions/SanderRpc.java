/*
 * Sends named remote calls for a sander tool and converts each reply into a Java value. Every
 * method builds an RpcFunction whose arguments are added in the order the remote side expects,
 * runs it through the inherited execute helpers and checks the type of the reply. Setter and
 * command methods return the reply as an Integer, or null when it is missing or of another type.
 * The all-variables call instead unpacks a reply map into one SdrXmlRpcVariables object.
 */
package com.valrovio.shared.impl.packages.sander.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Log;

import java.util.HashMap;

public class SanderRpc extends ConnectedProductRpc {

    /**
     * A reply that is not an Integer, including null, is returned as null, so callers must check
     * for null before unboxing.
     */
    public Integer sdr_stop(int toolIndex) {
        final Object result = executeTool(new RpcFunction("sdr_stop").add(toolIndex));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    /**
     * The tool index is always the first argument, followed by the target speed; the order of add
     * calls fixes the remote argument positions.
     */
    public Integer sdr_start(int toolIndex, int target_rpm) {
        final Object result = executeTool(new RpcFunction("sdr_start").add(toolIndex).add(target_rpm));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    public Integer sdr_stopGently(int toolIndex) {
        Object result = executeTool(new RpcFunction("sdr_stop_gently").add(toolIndex));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    public Integer sdr_setButtonLed(int toolIndex, boolean buttonLed) {
        Object result = executeTool(new RpcFunction("sdr_set_button_led").add(toolIndex).add(buttonLed));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    public Integer sdr_setRpmDeviationLevel(int toolIndex, int rpmDeviationLevel) {
        Object result = executeTool(new RpcFunction("sdr_set_rpm_deviation_level").add(toolIndex).add(rpmDeviationLevel));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    /**
     * The limit is sent as a double, while the reply is still read as an Integer status.
     */
    public Integer sdr_setVibrationLimitLevelG(int toolIndex, double vibrationLimitLevelG) {
        Object result = executeTool(new RpcFunction("sdr_set_vibration_limit_level_g").add(toolIndex).add(vibrationLimitLevelG));
        if (result instanceof Integer)
            return (Integer) result;
        else
            return null;
    }

    /**
     * A null reply passes the cast and is returned as null; a reply of another type throws
     * ClassCastException, which is logged and turns into a null return.
     */
    public Integer sdr_clearActiveTimeSec(int toolIndex) {
        Object result = executeTool(new RpcFunction("sdr_clear_active_time_sec").add(toolIndex));
        try {
            return (Integer) result;
        } catch (ClassCastException e) {
            Log.severe(e);
        } catch (NullPointerException e) {
            Log.severe(e);
        }
        return null;
    }

    public Integer sdr_setActiveTimeF3dLimit(int toolIndex, double forceLimit) {
        {
            // Unlike the other methods here, this call goes through execute rather than
            // executeTool; the reply is converted the same way as in sdr_clearActiveTimeSec.
            Object result = execute(new RpcFunction("sdr_set_active_time_f3d_limit").add(toolIndex).add(forceLimit));
            try {
                return (Integer) result;
            } catch (ClassCastException e) {
                Log.severe(e);
            } catch (NullPointerException e) {
                Log.severe(e);
            }
        }
        return null;
    }

    /**
     * The unchecked cast is needed because the reply arrives as a raw Object map.
     */
    @SuppressWarnings("unchecked")
    public SdrXmlRpcVariables sdr_getAllVariables(int toolIndex) {
        final Object result = executeTool(new RpcFunction("sdr_get_all_variables").add(toolIndex));
        // Only a non-empty HashMap is unpacked; an empty map, a null reply or any other type
        // yields null.
        if (result instanceof HashMap<?, ?> && !((HashMap<?, ?>) result).isEmpty()) {
            final HashMap<String, Object> map = (HashMap<String, Object>) result;

            // Each entry is cast to the boxed type expected for that key, and a missing key leaves
            // that field null. A value of another type, such as an Integer where a Double is read,
            // throws a ClassCastException that this method does not catch.
            Integer status = (Integer) map.get("status");
            Integer warning = (Integer) map.get("warning");
            Integer currentRpm = (Integer) map.get("current_rpm");
            Double currentTempC = (Double) map.get("current_temp_c");
            Double motorVoltageV = (Double) map.get("motor_voltage_v");
            Integer motorPowerW = (Integer) map.get("motor_power_w");
            Integer maxRpmDeviationOfCycle = (Integer) map.get("max_rpm_deviation_of_cycle");
            Double vibrationG = (Double) map.get("vibration_g");
            Integer rpmDeviationLevel = (Integer) map.get("rpm_deviation_level");
            Double vibrationLimitLevelG = (Double) map.get("vibration_limit_level_g");
            Double accelerometerX = (Double) map.get("accelerometer_x");
            Double accelerometerY = (Double) map.get("accelerometer_y");
            Double accelerometerZ = (Double) map.get("accelerometer_z");
            Double gyroscopeX = (Double) map.get("gyroscope_x");
            Double gyroscopeY = (Double) map.get("gyroscope_y");
            Double gyroscopeZ = (Double) map.get("gyroscope_z");
            Integer rampUpSpeed = (Integer) map.get("ramp_up_speed");
            Integer rampDownSpeed = (Integer) map.get("ramp_down_speed");
            Double pidConstantP = (Double) map.get("pid_constant_p");
            Double pidConstantI = (Double) map.get("pid_constant_i");
            Double pidConstantD = (Double) map.get("pid_constant_d");
            Double tempLimitLevelC = (Double) map.get("temp_limit_level_c");
            Integer discDiameter = (Integer) map.get("disc_diameter");
            Integer orbitSize = (Integer) map.get("orbit_size");
            Integer powerCycleCount = (Integer) map.get("power_cycle_count");
            Integer overTemperatureCount = (Integer) map.get("over_temperature_count");
            // The value for powerOnTimeSec is read from the key "run_time_sec", not a key named
            // after the field.
            Integer powerOnTimeSec = (Integer) map.get("run_time_sec");
            Integer vibrationHaltCount = (Integer) map.get("vibration_halt_count");
            Integer motorOnTimeSec = (Integer) map.get("motor_on_time_sec");
            Integer rpmDeviationCount = (Integer) map.get("rpm_deviation_count");
            Double averageTemperature = (Double) map.get("average_temperature");
            Double averageVibration = (Double) map.get("average_vibration");
            Integer averageMotorSpeed = (Integer) map.get("average_motor_speed");
            Integer averageMotorPower = (Integer) map.get("average_motor_power");
            Boolean motorStopped = (Boolean) map.get("motor_stopped");
            Boolean motorRunning = (Boolean) map.get("motor_running");
            Boolean motorRampingUp = (Boolean) map.get("motor_ramping_up");
            Boolean motorRampingDown = (Boolean) map.get("motor_ramping_down");
            Boolean buttonPressed = (Boolean) map.get("button_pressed");
            Integer activeTimeSec = (Integer) map.get("active_time_sec");
            Integer robotCycleCounter = (Integer) map.get("robot_cycle_counter");

            // The constructor arguments are positional, so their order must match the
            // SdrXmlRpcVariables constructor exactly; two swapped values of the same type would
            // still compile.
            final SdrXmlRpcVariables variables = new SdrXmlRpcVariables(status, warning,
                    currentRpm, currentTempC,
                    motorVoltageV, motorPowerW,
                    maxRpmDeviationOfCycle, vibrationG,
                    rpmDeviationLevel, vibrationLimitLevelG,
                    accelerometerX, accelerometerY, accelerometerZ,
                    gyroscopeX, gyroscopeY, gyroscopeZ,
                    rampUpSpeed, rampDownSpeed,
                    pidConstantP, pidConstantI, pidConstantD,
                    tempLimitLevelC, discDiameter, orbitSize,
                    powerCycleCount, overTemperatureCount, powerOnTimeSec, vibrationHaltCount,
                    motorOnTimeSec, rpmDeviationCount,
                    averageTemperature, averageVibration, averageMotorSpeed, averageMotorPower,
                    motorStopped, motorRunning, motorRampingUp, motorRampingDown, buttonPressed,
                    activeTimeSec, robotCycleCounter);

            return variables;
        } else
            return null;
    }

}
