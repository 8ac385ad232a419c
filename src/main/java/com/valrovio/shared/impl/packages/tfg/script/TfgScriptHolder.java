/*
 * Supplies the TFG script for generated robot programs. The command text is assembled once at
 * construction from the diameter and monitor scripts, and getCommands then returns it unchanged.
 * Before that text runs, assignScriptEngine and assignScriptVariables set template and script
 * values according to how many TFG grippers the tool checker counts, splitting into a dual setup
 * and a single one.
 */
package com.valrovio.shared.impl.packages.tfg.script;

import com.valrovio.shared.impl.packages.tfg.TfgProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class TfgScriptHolder extends ScriptHolder {
    
    private static final String tfgFolderName = "tfg.";
    private final String commandsScript;
    
    public TfgScriptHolder() {
        super(tfgFolderName);
        commandsScript = createCommandsScript();
    }
    
    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();
        
        // Add commands in correct order.
        commandsSB.append(getScript("tfg.diameter", ScriptType.MSG))
                  .append(getScript("tfg.diameter", ScriptType.SRC));
        commandsSB.append(getScript("tfg.monitor", ScriptType.MSG))
                  .append(getScript("tfg.monitor", ScriptType.SRC));
        
        return commandsSB.toString();
    }
    
    
    @Override
    public String getCommands() {
        return commandsScript;
    }
    
    
    @Override
    public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
        boolean isDual = tc.getCountOf(TfgProductResources.GRIPPER_TYPES)
                > 1;
        engine.assign("tfg_dual", Common.b2s(isDual));
    }
    
    
    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        // With more than one TFG gripper, the index is fixed at 3 and both the primary and
        // secondary on_gripper entries are set. Otherwise the checker maps selection 0 to the
        // single gripper's index, and only that entry is set.
        if(tc.getCountOf(TfgProductResources.GRIPPER_TYPES)
                > 1) {
            assign(writer, "tfg_index",
                    3);
            assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
            assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
        } else {
            int index = tc.getToolIndex(TfgProductResources.GRIPPER_TYPES,
                    0);
            assign(writer, "tfg_index", index);
            assign(writer, "on_gripper[tfg_index]", true);
        }
    }
    
    
}
