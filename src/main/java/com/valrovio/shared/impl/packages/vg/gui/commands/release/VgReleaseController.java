/*
 * Backs the VG release program node: it reads the node's settings from the data model, builds the
 * node title and writes the URScript lines that release the vacuum channels. Construction wraps
 * the model in tool index data and release data and, if the release data still holds old-format
 * values, queues this controller with the warning dialog, whose OK later calls
 * setDataFromOldCommand. Until that upgrade runs, isDefined stays false. Script generation asks
 * the installation's tool checker whether a VG gripper is present and which tool index to target,
 * then writes a release call, a payload reset and an optional backoff move.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.release;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnController;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.gui.commands.VgDataUpgradeInterface;
import com.valrovio.shared.impl.packages.vg.gui.commands.popup.VgOldDataWarningDialog;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.impl.packages.vg.gui.data.VgReleaseData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

/**
 * GUI logic for the VG release node. The node is defined when at least one
 * channel is checked and no old data is left to upgrade.
 */
public class VgReleaseController extends OnReturnController implements VgDataUpgradeInterface, IControllerHasNodeViewTitle {

    private final ToolIndexData indexData;
    private final VgReleaseData releaseData;


    private static final String BACKAWAY_SCRIPT_FORMAT = "vg_backoff(tool_index = %s, distance = %s)";
    private static final String RELEASE_SCRIPT_FORMAT = "on_return = vg_release(channel = %s, timeout = %s, autoidle = %s, tool_index = %s)";
    private static final String PAYLOAD_SCRIPT_FORMAT = "vg_payload_set( %s, %s, tool_index =  %s )";

    public VgReleaseController(ProgramAPIProvider api, NodeView view, DataModel model) {
        super(api, view, model);

        indexData = new ToolIndexData(model);
        releaseData = new VgReleaseData(model);

        // The check runs on every construction, so a node loaded with old data warns as soon as it
        // is created; the view repeats the check each time it opens.
        if (releaseData.hasAnyOldData()){
            Log.severe("VG Release has old data!");
            VgOldDataWarningDialog.show(this);
        }
    }

    @Override
    public String getTitle() {
        return getDescriptiveCommandTitle();
    }

    @Override
    public String getNodeViewTitle() {
        return VgReleaseService.getTitle();
    }

    @Override
    public boolean isDefined() {
        // At least one of the two channels must be chosen; with neither checked, or with old data
        // still present, the node reports undefined.
        boolean isChannelValid = (releaseData.getChannelA() || releaseData.getChannelB());
        return isChannelValid && !releaseData.hasAnyOldData();
    }

    @Override
    public void generateScript(ScriptWriter writer) {

        ToolChecker tc = InstallController.getInstance().getToolChecker();

        // With no tool checker, nothing at all is written for this node.
        if(tc != null) {
            // In screenshot mode a prepared shutter script is emitted in place of the real
            // release, followed by any child nodes.
            if(Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("vg", "release"));
                writer.writeChildren();
            }else {
                // Any installed VG gripper is enough; with none, the program calls vg_missing()
                // instead of releasing.
                if ( tc.getCountOf( VgProductResources.GRIPPER_TYPES ) > 0 ) {
                    generateVgReleaseScript(writer);
                }
                else {
                    writer.appendLine("vg_missing()");
                }
            }
        }

    }


    private void generateVgReleaseScript(ScriptWriter writer) {

        int toolIndex = getToolIndex();

        int channel = releaseData.getChannel();

        // release the selected channels
        writer.appendLine(getReleaseScript(channel, toolIndex));
        Log.severe(getReleaseScript(channel, toolIndex));

        // Always followed by a payload reset with mass 0.0 on the released channel; channel 1 and
        // tool index 0 give "vg_payload_set( 0.0, 1, tool_index =  0 )".
        writer.appendLine(getPayloadScript(channel, toolIndex));

        boolean backaway = releaseData.getBackAway();
        // Backoff is written only when enabled, using the stored distance, which the title code
        // reads as meters.
        if (backaway) {
            double backAwayDistance = releaseData.getBackAwayDistance();
            writer.appendLine(getBackAwayScript(toolIndex, backAwayDistance));
        }

    }

    /**
     * Each %s takes the argument's toString, so the doubles print with a dot decimal whatever the
     * locale; channel 1, timeout 3.0 and tool index 0 give "channel = 1, timeout = 3.0" and
     * "tool_index = 0", with autoidle filled from Common.b2s.
     */
    private String getReleaseScript(int channel, boolean autoIdle, double timeOut, int toolIndex) {
        String script = String.format(RELEASE_SCRIPT_FORMAT,
                channel,
                timeOut,
                Common.b2s(autoIdle),
                toolIndex
                );
        return script;
    }

    /**
     * Fixed defaults for the node: no auto idle and a 3.0 timeout.
     */
    private String getReleaseScript(int channel, int toolIndex) {
        return getReleaseScript(channel, false, 3.0, toolIndex);
    }

    private String getPayloadScript(double payloadMass, int channel, int toolIndex) {
        String script = String.format(PAYLOAD_SCRIPT_FORMAT,
                payloadMass,
                channel,
                toolIndex
        );
        return script;
    }

    private String getPayloadScript(int channel, int toolIndex){
        return getPayloadScript(0., channel, toolIndex);
    }

    private String getBackAwayScript(int toolIndex, double distance){
        String script = String.format(BACKAWAY_SCRIPT_FORMAT,
                toolIndex,
                distance);
        return script;
    }


    public VgReleaseData getData() {
        return releaseData;
    }

    /**
     * With exactly two grippers the tool index stored in the node is used; with any other count
     * the tool checker's lookup with argument 0 decides; without a tool checker 0 is returned.
     */
    private int getToolIndex() {
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if(tc != null) {
            // with two grippers the selected tool index is used
            if (tc.getCountOf(VgProductResources.GRIPPER_TYPES) == 2) {
                return indexData.get();
            }
            return tc.getToolIndex(VgProductResources.GRIPPER_TYPES, 0);
        }else{
            return 0;
        }
    }

    @Override
    public void setDataFromOldCommand() {
        // Wrapped in recordChanges so the model update made by the upgrade is recorded as one
        // undoable change.
        getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                releaseData.setDataFromOldCommand();
            }
        });
    }


    /**
     * Example: channels "A" with backoff enabled give the title, the dual index, then "
     * (A,<distance>)"; with no channels chosen the distance is skipped too and the result ends in
     * " ()".
     */
    protected String getDescriptiveCommandTitle() {
        StringBuilder command = new StringBuilder();

        command.append(getNodeViewTitle().trim());
        command.append(VgUtil.getDualTitleIndex(indexData));
        command.append(" ").append('(');

        String channels = releaseData.getChannelsString();

        if (channels.length() > 0) {
            command.append(channels);

            boolean backaway = releaseData.getBackAway();
            if (backaway) {
                // The stored distance is read as meters and printed in the default length unit.
                Measurement m = Measurement.from(Length.METER, releaseData.getBackAwayDistance());
                String backawayDistanceSysValueWithUnit = m.printableAs(Units.LENGTH.getDefault());
                command.append(',').append(backawayDistanceSysValueWithUnit);
            }

        }

        command.append(')');

        return command.toString();
    }

}
