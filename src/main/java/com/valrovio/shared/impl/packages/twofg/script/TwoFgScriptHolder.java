/*
 * Builds the gripper package's command script once, when the object is constructed, and hands back
 * that cached text on every getCommands call. It also passes gripper settings to a template engine
 * and a script writer. Both paths choose between a dual-gripper layout and a single-gripper layout
 * by counting the configured tools that match the package's gripper types.
 */
package com.valrovio.shared.impl.packages.twofg.script;

import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class TwoFgScriptHolder extends ScriptHolder {

    private static final String twoFgFolder = "twofg.";

    private final String commandsScript;

    public TwoFgScriptHolder() {
        super(twoFgFolder);
        // The script is built here only once, so every later getCommands call returns this same
        // stored string.
        this.commandsScript = createCommandsScript();
    }

    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();
        // For each script name the MSG part comes before the SRC part, and width comes before
        // monitor, so the joined text follows that order.
        commandsSB.append(getScript("twofg.width", ScriptHolder.ScriptType.MSG)).append(getScript("twofg.width", ScriptHolder.ScriptType.SRC));
        commandsSB.append(getScript("twofg.monitor", ScriptHolder.ScriptType.MSG)).append(getScript("twofg.monitor", ScriptHolder.ScriptType.SRC));

        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }

    @Override
    public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
        // A count above one means dual, so a count of zero or one gives false.
        boolean isDual = tc.getCountOf(TwoFgProductResources.GRIPPER_TYPES) > 1;
        engine.assign("twofg_dual", Common.b2s(isDual));
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        // This uses the same count test as assignScriptEngine, so the template flag and these
        // script variables describe the same setup. In the dual case both the primary and the
        // secondary entries of on_gripper are set true.
        if (tc.getCountOf(TwoFgProductResources.GRIPPER_TYPES) > 1) {
            assign(writer, "twofg_index", 3);
            assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
            assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
        } else {
            // In the single case the tool index of the first matching gripper (position 0) is
            // used, and only that slot of on_gripper is marked.
            int index = tc.getToolIndex(TwoFgProductResources.GRIPPER_TYPES, 0);
            assign(writer, "twofg_index", index);
            assign(writer, "on_gripper[twofg_index]", true);
        }
    }
}
