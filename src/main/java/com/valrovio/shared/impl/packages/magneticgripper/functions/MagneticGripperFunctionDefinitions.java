/*
 * Declares the names the magnetic gripper package exposes to scripts: no simple variables, a set
 * of indexed variable names that depends on the platform check and tool connector use, and four
 * function signatures with their parameter names in call order.
 */
package com.valrovio.shared.impl.packages.magneticgripper.functions;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class MagneticGripperFunctionDefinitions implements ScriptDefinitions {
    /**
     * Returns an empty array rather than null, so callers that iterate the result get no entries.
     */
    public String[] getSimpleVariableNames() {
        return new String[0];
    }

    public String[] getIndexedVariableNames() {
        String mgBusy = "mg_Busy";
        String mgGripDetected = "mg_Grip_detected";
        String mgWorkpieceDetected = "mg_Wp_detected";
        String mgMagnetStrengthNotReached = "mg_Str_not_reached";
        String mgSmartGripFailed = "mg_Smart_grip_failed";
        String mgError = "mg_Error";
        String mgSmartGripAvailable = "mg_Smart_grip_avlbl";
        String mgWorkpieceDropped = "mg_Wp_dropped";
        String mgMagnetOn = "mg_Magnet_on";
        String mgMagnetStrength = "mg_Magnet_strength";
        // When Common.isCB3() is true and the latest ToolChecker result reports
        // useToolConnector(), the seven-name list is returned, without mg_Str_not_reached,
        // mg_Smart_grip_avlbl and mg_Smart_grip_failed; in every other case all ten names are
        // returned, with those three placed just before mg_Error.
        return Common.isCB3() && ToolChecker.getLatest().useToolConnector() ? new String[]{mgBusy, mgMagnetOn, mgMagnetStrength, mgGripDetected, mgWorkpieceDetected, mgWorkpieceDropped, mgError} : new String[]{mgBusy, mgMagnetOn, mgMagnetStrength, mgGripDetected, mgWorkpieceDetected, mgWorkpieceDropped, mgMagnetStrengthNotReached, mgSmartGripAvailable, mgSmartGripFailed, mgError};
    }

    public FunctionDefinition[] getFunctionDefinitions() {
        String mgGrip = "mg_grip";
        String mgRelease = "mg_release";
        String mgOffset = "mg_offset";
        String mgSetPayload = "mg_payload_set";
        // Every definition takes tool_index first; mg_grip takes five parameters in total, release
        // two, offset two and payload three.
        return new FunctionDefinition[]{new SimpleFunctionDefinition(mgGrip, "tool_index", "strength_perc", "blocking", "smart_grip", "seek"), new SimpleFunctionDefinition(mgRelease, "tool_index", "blocking"), new SimpleFunctionDefinition(mgOffset, "tool_index", "mg_offset_mm"), new SimpleFunctionDefinition(mgSetPayload, "tool_index", "mass", "use_guard")};
    }
}
