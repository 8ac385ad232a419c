/*
 * Builds the hex package's URScript text once, in the constructor, and then serves it from fields:
 * an empty commands string, and a runtime string made of the search_hole script source followed by
 * the insertpart one. The two assign methods publish hex tool flags to a template engine, and
 * write RTDE register shifts and a product code as script variables.
 */
package com.valrovio.shared.impl.packages.hex.script;

import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.script.RtdeRegisterCalculator;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class HexScriptHolder extends ScriptHolder {

    /**
     * Passed to the parent constructor and put in front of each script name loaded below, e.g.
     * "hex.search_hole".
     */
    private final static String hexFolderName = "hex.";

    private final String commandsScript;
    private final String runtimeScript;

    public HexScriptHolder() {
        super(hexFolderName);
        commandsScript = createCommandsScript();
        runtimeScript = createRuntimeScript();
    }

    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();
        // Nothing is appended, so getCommands always returns an empty string.
        return commandsSB.toString();
    }

    public String getCommands() {
        return commandsScript;
    }

    private String createRuntimeScript() {
        StringBuilder commandsSB = new StringBuilder();
        commandsSB.append(getScript(hexFolderName+"search_hole", ScriptType.SRC)).
                   append(getScript(hexFolderName+"insertpart", ScriptType.SRC));
        return commandsSB.toString();
    }

    public String getRuntime() {
        return runtimeScript;
    }

    @Override
    public void assignCommonScriptEngine(TemplateEngine engine, ToolChecker tc) {
        // isHex is true when at least one tool of a HEX_TYPES type is counted. Both flags reach
        // the template as strings through Common.b2s.
        boolean isAllHexType = HexProductResources.needed(tc);
        boolean isHex = tc.getCountOf(HexProductResources.HEX_TYPES) > 0;
        engine.assign("hex", Common.b2s(isAllHexType));
        engine.assign("hexSensor", Common.b2s(isHex));
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        RtdeRegisterCalculator rtdeCalc = new RtdeRegisterCalculator(tc);
        assign(writer, "HEX_SPEEDL_SHIFT_BOOL", rtdeCalc.getRegShiftHex().getBooleans());
        assign(writer, "HEX_SPEEDL_SHIFT_INT", rtdeCalc.getRegShiftHex().getIntegers());
        assign(writer, "HEX_SPEEDL_SHIFT_FLOAT", rtdeCalc.getRegShiftHex().getFloats());
        assign(writer, "HEX_PRODUCT_CODE_INIT", HexProductResources.getActiveHardwareProductCode(tc));
    }
}
