/*
 * Declares the names the screwdriver package exposes to scripts: seven plain variables, two
 * indexed variables and six functions, each function with its parameter names. Each getter builds
 * a new array on every call, so a caller that changes the returned array does not affect later
 * calls.
 */
package com.valrovio.shared.impl.packages.screwdriver.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

public class ScrewdriverScriptDefinitions implements ScriptDefinitions {
 
  @Override
  public String[] getSimpleVariableNames() {
    return new String[]{
        "sd_Process_OK",
        "sd_Process_NOK",
        "sd_Achieved_torque",
        "sd_Torque_gradient",
        "sd_Command_results",
        "sd_Target_torque",
        "sd_Command_res_msg"
    };
  }

  /**
   * These names are kept apart from the plain variable names above and are returned by a separate
   * call, so a name belongs in one list or the other.
   */
  @Override
  public String[] getIndexedVariableNames() {
    return new String[]{
        "sd_Busy",
        "sd_Current_torque"
    };
  }

  @Override
  public FunctionDefinition[] getFunctionDefinitions() {
    // Each SimpleFunctionDefinition takes the function name first, then its parameter names in the
    // order listed. For example, sd_tighten has five parameters ending with tool_index and
    // timeout_ms, and sd_check_torque has only tolerance_nm.
    return new FunctionDefinition[]{
        new SimpleFunctionDefinition("sd_move",
            "shank_pos_mm",
            "tool_index"
        ),
        new SimpleFunctionDefinition("sd_pick",
            "shank_force_n",
            "screw_length_mm",
            "tool_index",
            "timeout_ms"
        ),
        new SimpleFunctionDefinition("sd_tighten",
            "shank_force_n",
            "screwing_l_mm",
            "torque_nm",
            "tool_index",
            "timeout_ms"
        ),
        new SimpleFunctionDefinition("sd_loosen",
            "shank_force_n",
            "unscrewing_l_mm",
            "tool_index",
            "timeout_ms"
        ),
        new SimpleFunctionDefinition("sd_stop",
            "tool_index"
        ),
        new SimpleFunctionDefinition("sd_check_torque",
            "tolerance_nm"
        )
    };
  }
}
