/*
 * Supplies Gecko script to the shared script machinery. The constructor passes the "gg." prefix to
 * ScriptHolder and builds the command text once from the message and source parts of grip and
 * release, which getCommands then returns. The template and variable hooks read how many Gecko
 * gripper types the ToolChecker counts. A count of one or more sets the gecko flag, and two or
 * more sets gg_dual.
 */
package com.valrovio.shared.impl.packages.gecko.script;

import com.valrovio.shared.impl.packages.gecko.GeckoProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class GeckoScriptHolder extends ScriptHolder {

    private static final String ggFolderName = "gg.";

    private final String commandsScript;

    public GeckoScriptHolder() {
        super(ggFolderName);

        commandsScript = createCommandsScript();
    }

    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();

        commandsSB
                .append(getScript("gg.grip", ScriptType.MSG))
                .append(getScript("gg.grip", ScriptType.SRC))
                .append(getScript("gg.release", ScriptType.MSG))
                .append(getScript("gg.release", ScriptType.SRC));

        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }

    @Override
    public void assignCommonScriptEngine(TemplateEngine engine, final ToolChecker tc) {
        final boolean isGecko = tc.getCountOf(GeckoProductResources.GRIPPER_TYPES) > 0;
        engine.assign("gecko", Common.b2s(isGecko));
    }

    @Override
    public void assignScriptEngine(TemplateEngine engine, final ToolChecker tc) {
        final boolean isDual = tc.getCountOf(GeckoProductResources.GRIPPER_TYPES) > 1;
        engine.assign("gg_dual",Common. b2s(isDual));
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, final ToolChecker tc) {
        // With a count of 2 or more, gg_index is 3 and on_gripper is left untouched. Otherwise
        // gg_index is the tool index that getToolIndex finds, and that on_gripper entry is set
        // true. A count of 0 also takes this second branch.
        if (tc.getCountOf(GeckoProductResources.GRIPPER_TYPES) > 1) {
            assign(writer, "gg_index", 3);
        } else {
            int index = tc.getToolIndex(GeckoProductResources.GRIPPER_TYPES, 0);
            assign(writer, "gg_index", index);
            assign(writer, "on_gripper[gg_index]", true);
        }
    }
}
