/*
 * Builds the magnetic gripper's script text and fills in its per-installation script values. The
 * constructor loads the grip and monitor scripts once and caches the result for getCommands. Each
 * assign method branches on how many gripper types from MgProductResources the ToolChecker counts.
 * With more than one, both the primary and secondary slots get a flag and an offset, read from
 * finger data 1 and 2. Otherwise getToolIndex picks the one array slot that gets the flag and the
 * offset, which is read from finger data 0.
 */
package com.valrovio.shared.impl.packages.magneticgripper.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperFingerData;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class MagneticGripperScriptHolder extends ScriptHolder {

    /**
     * Passed to the superclass constructor, and the script names below start with the same prefix.
     */
    private static final String folder = "mg.";
    private final String commandsScript;

    public MagneticGripperScriptHolder() {
        super(folder);
        // Built once here, so each getCommands call returns the same cached string.
        commandsScript = createCommandsScript();
    }

    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();
        // The message part comes before the source part for each script, and grip comes before
        // monitor, so the joined text keeps that order.
        commandsSB.append(getScript("mg.grip", ScriptType.MSG))
                .append(getScript("mg.grip", ScriptType.SRC))
                .append(getScript("mg.monitor", ScriptType.MSG))
                .append(getScript("mg.monitor", ScriptType.SRC));
        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return commandsScript;
    }

    @Override
    public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
        // True only when the count is above one, so a count of one or zero gives false.
        boolean isDual = tc.getCountOf(MgProductResources.GRIPPER_TYPES) > 1;
        engine.assign("mg_dual", Common.b2s(isDual));
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
        // This is the same test as in assignScriptEngine, so the template flag and these variables
        // agree.
        if (tc.getCountOf(MgProductResources.GRIPPER_TYPES) > 1) {
            // In dual mode mg_index gets the fixed value 3, and both named slots are flagged
            // instead of one indexed slot.
            assign(writer, "mg_index", 3);
            assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
            assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
        } else {
            // This branch also runs when the count is zero, and then it still asks for the tool
            // index at position 0.
            int index = tc.getToolIndex(MgProductResources.GRIPPER_TYPES, 0);
            assign(writer, "mg_index", index);
            assign(writer, "on_gripper[mg_index]", true);
        }
    }

    @Override
    public void assignScriptTcpValues(ScriptWriter writer, ToolChecker tc) {

        // The finger offsets come from the installation's data model, which is reached through the
        // InstallController singleton.
        DataModel model = InstallController.getInstance().getApi().getModel();
        if (tc.getCountOf(MgProductResources.GRIPPER_TYPES) > 1) {
            // dual mg.
            MagneticGripperFingerData primaryMgData = new MagneticGripperFingerData(model, 1);
            double mgOffsetPrimary = primaryMgData.getFingerOffset();
            assign(writer,"mg_offset_arr[ON_DI_PRIMARY]", mgOffsetPrimary);

            MagneticGripperFingerData secondaryMgData = new MagneticGripperFingerData(model, 2);
            double mgOffsetSecondary = secondaryMgData.getFingerOffset();
            assign(writer, "mg_offset_arr[ON_DI_SECONDARY]", mgOffsetSecondary);

        } else {
            // single mg .
            MagneticGripperFingerData singleMgData = new MagneticGripperFingerData(model, 0);
            int index = tc.getToolIndex(MgProductResources.GRIPPER_TYPES, 0);
            double mgOffset = singleMgData.getFingerOffset();
            // The subscript is built from the numeric index, so index 1 gives the variable name
            // "mg_offset_arr[1]".
            assign(writer, "mg_offset_arr[" + index + "]", mgOffset);
        }
    }
}
