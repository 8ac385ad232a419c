/*
 * Supplies the SG gripper's script text and writes its setup values into the generated program.
 * The command text is built once per instance from the MSG and SRC parts of sg.grip. Each assign
 * method branches on whether more than one SG gripper type is mounted. Tool ids come from the
 * InstallController's installation data, and depths come from a shared RPC client.
 */
package com.valrovio.shared.impl.packages.sg.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.sg.data.SgInstallationData;
import com.valrovio.shared.impl.packages.sg.functions.SgRpc;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class SgScriptHolder extends ScriptHolder {

    private static final String sgFolderName = "sg.";

    private final String commandsScript;

    /**
     * Static, so every holder sends its depth queries through this one client.
     */
    static private SgRpc rpc = new SgRpc();


    public SgScriptHolder() {
        super(sgFolderName);
        // Runs after the superclass constructor has received the folder prefix, and caches the
        // text so getCommands does no further lookups.
        commandsScript = createCommandsScript();
    }

    private String createCommandsScript() {
        final StringBuilder commandsSB = new StringBuilder();

        // The MSG part goes before the SRC part in the joined command text.
        commandsSB.append(getScript("sg.grip", ScriptHolder.ScriptType.MSG));
        commandsSB.append(getScript("sg.grip", ScriptHolder.ScriptType.SRC));
        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }

    @Override
    public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
        final boolean isDual = tc.getCountOf(SgProductResources.GRIPPER_TYPES) > 1;
        engine.assign("sg_dual", Common.b2s(isDual));
    }


    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        if (tc.getCountOf(SgProductResources.GRIPPER_TYPES) > 1) {
            // With two grippers, sg_index is set to 3 rather than to a tool index, and both
            // on_gripper slots are enabled.
            assign(writer, "sg_index", 3);
            assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
            assign(writer, "on_gripper[ON_DI_SECONDARY]", true);

        } else {
            // For a single gripper, the tool index of the first listed SG gripper type is used;
            // index 1 gives sg_index = 1 and sets on_gripper[sg_index] to true.
            final int index = tc.getToolIndex(SgProductResources.GRIPPER_TYPES, 0);
            assign(writer, "sg_index", index);
            assign(writer, "on_gripper[sg_index]", true);

        }
    }

    @Override
    public void assignScriptTcpValues(ScriptWriter writer, ToolChecker tc) {
        SgInstallationData sgData = InstallController.getInstance().sgData;

        if (tc.getCountOf(SgProductResources.GRIPPER_TYPES) > 1) {
            assign(writer, "sg_tool_id_arr[ON_DI_PRIMARY]", sgData.getSGToolId(1));
            assign(writer, "sg_tool_id_arr[ON_DI_SECONDARY]", sgData.getSGToolId(2));

            // Each call queries the device over RPC, so the written depths reflect the moment the
            // script is generated.
            double sgDepth1 = rpc.sg_getDepth(1);
            assign(writer, "sg_Depth_arr[ON_DI_PRIMARY]", sgDepth1);
            double sgDepth2 = rpc.sg_getDepth(2);
            assign(writer, "sg_Depth_arr[ON_DI_SECONDARY]", sgDepth2);

        } else {
            final int index = tc.getToolIndex(SgProductResources.GRIPPER_TYPES, 0);
            // The index is spliced into the variable name itself, so index 2 writes
            // sg_tool_id_arr[2] with the tool id for slot 2.
            assign(writer, "sg_tool_id_arr[" + index + "]", sgData.getSGToolId(index));

            double sgDepth = rpc.sg_getDepth(index);
            assign(writer, "sg_Depth_arr[" + index + "]", sgDepth);
        }
    }

}
