/*
 * Builds the VG script text and its per-installation settings. The constructor hands the vg.
 * folder to ScriptHolder and assembles the commands script once, and getCommands then returns it
 * unchanged. When a program is generated, the template engine gets a dual flag and the script
 * writer gets the tool index and gripper-present flags. Both are chosen by how many VG grippers
 * the ToolChecker counts.
 */
package com.valrovio.shared.impl.packages.vg.script;

import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * VG Scripts, provides scripts for commands and functions.
 */
@SuppressWarnings("nls")
public class VgScriptHolder extends ScriptHolder { // NO_UCD
    private static final String vgFolderName = "vg.";
    private final String commandsScript;

    /**
     * Constructor with script type assignment.
     */
    public VgScriptHolder() {
        super(vgFolderName);
        // Built once here, so every getCommands call reuses the same string instead of loading the
        // scripts again.
        commandsScript = createCommandsScript();
    }

    private String createCommandsScript() {
        final StringBuilder commandsSB = new StringBuilder();

        // For idle, grip, release and monitor in turn, the MSG part is appended before the SRC
        // part, and that order is kept in the result.
        commandsSB.append(getScript("vg.idle", ScriptType.MSG)).append(getScript("vg.idle", ScriptType.SRC))
                .append(getScript("vg.grip", ScriptType.MSG)).append(getScript("vg.grip", ScriptType.SRC))
                .append(getScript("vg.release", ScriptType.MSG)).append(getScript("vg.release", ScriptType.SRC))
                .append(getScript("vg.monitor", ScriptType.MSG)).append(getScript("vg.monitor", ScriptType.SRC));

        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }

    @Override
    public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
        // Dual means more than one VG gripper; a count of one or zero gives false.
        boolean isDual = tc.getCountOf(VgProductResources.GRIPPER_TYPES) > 1;
        engine.assign("vg_dual", Common.b2s(isDual));
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        if (tc.getCountOf(VgProductResources.GRIPPER_TYPES) > 1) {
            // Dual VG - both primary and secondary grippers
            assign(writer, "vg_index", 3);
            assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
            assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
        } else {
            // Single VG
            int index = tc.getToolIndex(VgProductResources.GRIPPER_TYPES, 0);
            assign(writer, "vg_index", index);
            assign(writer, "on_gripper[vg_index]", true);
        }
    }
}
