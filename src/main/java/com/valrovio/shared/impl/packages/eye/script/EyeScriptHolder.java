/*
 * Collects Eye script snippets through ScriptHolder using the folder prefix "eye." and
 * concatenates seven pieces once per instance. getCommands returns the stored text without
 * rebuilding it.
 */
package com.valrovio.shared.impl.packages.eye.script;

import com.valrovio.shared.libraries.script.ScriptHolder;

public class EyeScriptHolder extends ScriptHolder {

    private static final String eyeFolderName = "eye.";

    /**
     * Field initializers run after super(eyeFolderName) returns, so getScript already sees the
     * folder prefix here.
     */
    private final String commandsScript = createCommandsScript();

    public EyeScriptHolder() {
        super(eyeFolderName);
    }

    private String createCommandsScript() {

        StringBuilder commandsSB = new StringBuilder();
        // Pieces are appended in this fixed order; eye.sendpose and eye.inspect contribute only
        // SRC, and eye.pick only MSG.
        commandsSB.append(getScript("eye.locate", ScriptHolder.ScriptType.SRC))
                .append(getScript("eye.locate", ScriptHolder.ScriptType.MSG))
                .append(getScript("eye.sendpose", ScriptHolder.ScriptType.SRC))
                .append(getScript("eye.pick", ScriptHolder.ScriptType.MSG))
                .append(getScript("eye.inspect", ScriptHolder.ScriptType.SRC))
                .append(getScript("eye.landmark", ScriptHolder.ScriptType.SRC))
                .append(getScript("eye.landmark", ScriptHolder.ScriptType.MSG));

        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }
}
