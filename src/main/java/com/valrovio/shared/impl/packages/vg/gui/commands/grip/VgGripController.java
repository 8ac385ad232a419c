/*
 * Builds the vacuum-grip program node's controller, which turns grip settings held in the node's
 * DataModel into robot script. The constructor wraps one DataModel in three data views (tool
 * index, grip settings and payload) and warns the user at once if the stored grip data is old.
 * generateScript picks the output from the installed tool checker: a shutter script in screenshot
 * mode, a seek plus delayed-grip call when grippers are present, or a missing-gripper call when
 * none are. The same data also drives the node title and whether the node counts as defined.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.grip;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnController;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.gui.commands.VgDataUpgradeInterface;
import com.valrovio.shared.impl.packages.vg.gui.commands.popup.VgOldDataWarningDialog;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.packages.vg.gui.data.VgGripData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.pressure.Pressure;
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
 *Vacuum Grip Program Node Controller
 */
public class VgGripController extends OnReturnController
        implements VgDataUpgradeInterface, IControllerHasNodeViewTitle {
    /**
     * Used only when exactly two grippers are installed, to choose which one the node drives.
     */
    private final ToolIndexData indexData;
    private final VgGripData gripData;
    private final SetPayloadData payloadData;

    private static final String SEEK_SCRIPT_FORMAT = "vg_seek(%d)";
    /**
     * Every slot is %s, so ints print as plain digits and doubles print in Java's default form,
     * for example 0.0 or 3.0.
     */
    private static final String GRIP_SCRIPT_FORMAT = "vg_grip_delayed("
            + "tool_index = %s, "
            + "channel = %s, "
            + "vacuum = %s, "
            + "timeout = %s, "
            + "alert = %s, "
            + "delay = %s, "
            + "mass = %s)";

    /**
     * All three data wrappers share the one model, so a change made through one is seen by the
     * others.
     */
    public VgGripController(ProgramAPIProvider api, NodeView view, DataModel model) {
        super(api, view, model);
        this.indexData = new ToolIndexData(model);
        this.gripData = new VgGripData(model);
        this.payloadData = new SetPayloadData(model);

        // Notify user when grip has old data
        if (gripData.hasAnyOldData()) {
            Log.severe("VG Grip has old data!");
            VgOldDataWarningDialog.show(this);
        }
    }

    @Override
    public String getTitle() {
        return getDescriptiveCommandTitle();
    }

    @Override
    public String getNodeViewTitle() {
        return VgGripService.getTitle();
    }

    @Override
    public boolean isDefined() {
        // Needs at least one of channel A or B and no old data; with both channels off the node
        // stays undefined even if everything else is set.
        boolean isChannelValid = gripData.getChannelA() || gripData.getChannelB();
        return isChannelValid && !gripData.hasAnyOldData();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // A null tool checker writes no script at all, not even the missing-gripper line.
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null) {
            if (Common.screenshot()) {
                // screenshot mode uses the shutter script
                writer.appendRaw(ScriptLoader.getShutterScript("vg", "grip"));
                // Child nodes are written only in screenshot mode; the other two branches emit a
                // single line and no children.
                writer.writeChildren();
            } else if (tc.getCountOf(VgProductResources.GRIPPER_TYPES) > 0) {
                generateVgGripScript(writer);
            } else {
                //no grippers installed
                writer.appendLine("vg_missing()");
            }
        }
    }

    private void generateVgGripScript(ScriptWriter writer) {
        int toolIndex = getToolIndex();
        int channel = gripData.getChannel();
        boolean requireGrip = gripData.getRequireGrip();
        int targetVacuum = gripData.getTargetVacuumPercent();
        // Stop-on-lost from the payload settings only takes effect when grip is required, so
        // turning off require grip also turns it off.
        boolean stopOnLost = requireGrip && payloadData.getStopOnLost();
        double payloadMass = payloadData.getMass();
        boolean delayedGrip =  gripData.isDelayOn();
        // With the delay off the script gets a delay of 0.0 rather than the stored time.
        double delayTime = (delayedGrip) ?gripData.getDelayTime() :0.0;
        boolean isSeekAvailable =SeekCapability.getSeekAndAutoLevelCapability().canSeek();

        // Seek is written before the grip only when the user asked for it, the hardware reports it
        // can seek, and the grip is not delayed; a delayed grip never seeks.
        if (gripData.getSeek() && isSeekAvailable && !delayedGrip) {
            writer.appendLine(getSeekScript(toolIndex));
        }

        writer.appendLine(getGripScript(
                toolIndex, channel, targetVacuum,
                requireGrip, stopOnLost,
                delayTime, payloadMass
        ));

        Log.severe(getGripScript(
                toolIndex, channel, targetVacuum,
                requireGrip, stopOnLost,
                delayTime, payloadMass
        ));
    }

    private String getSeekScript(int toolIndex) {
        String script =
                String.format(SEEK_SCRIPT_FORMAT, toolIndex);
        return script;
    }

    private String getGripScript(int toolIndex, int channel, int targetVacuum,
                                 boolean requireGrip, boolean stopOnLost,
                                 double delay, double mass) {
        // The timeout argument is derived from require grip: 3.0 when it is on and 0.0 when it is
        // off.
        String script = String.format(
                GRIP_SCRIPT_FORMAT,
                toolIndex,
                channel,
                targetVacuum,
                requireGrip ? 3.0 : 0.0,
                Common.b2s(stopOnLost),
                delay,
                mass
        );
        return script;
    }

    /**
     * When the delay is on, sleeps half a second longer than the grip delay, for example a 2.0
     * delay gives a 2.5 sleep; with the delay off nothing is written.
     */
    public void generateDelayForPlayButton(ScriptWriter writer) {
        if (gripData.isDelayOn()) {
            double delayTime = 0.5 + gripData.getDelayTime();
            writer.sleep(delayTime);
        }
    }

    public VgGripData getData() {
        return gripData;
    }

    /**
     * Exactly two installed grippers use the stored index; one, none or more than two use the
     * first gripper index the checker reports; a null checker gives 0.
     */
    private int getToolIndex() {
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null) {
            if (tc.getCountOf(VgProductResources.GRIPPER_TYPES) == 2) {
                return indexData.get();
            } else {
                return tc.getToolIndex(VgProductResources.GRIPPER_TYPES, 0);
            }
        } else {
            return 0;
        }
    }

    @Override
    public void setDataFromOldCommand() {
        // Recording the change as one undoable step lets the whole old-data upgrade be reverted in
        // a single undo.
        getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                gripData.setDataFromOldCommand();
            }
        });
    }

    /**
     * Produces the node title plus the dual-gripper index, then the channels and target vacuum in
     * brackets, such as "Title (A:value)" with the vacuum converted from pascals to the default
     * pressure unit; with no channels it ends in empty brackets.
     */
    protected String getDescriptiveCommandTitle() {
        StringBuilder command = new StringBuilder();
        command.append(getNodeViewTitle().trim());
        command.append(VgUtil.getDualTitleIndex(indexData));
        command.append(" ").append('(');
        String channels = gripData.getChannelsString();
        if (channels.length() > 0) {

            double vacuumPa = gripData.getTargetVacuum();
            String vacuumSysUnit = Measurement
                    .from(Pressure.PA, vacuumPa)
                    .printableAs(Units.PRESSURE.getDefault());

            command.append(channels);
            command.append(':');
            command.append(vacuumSysUnit);
        }
        command.append(')');
        return command.toString();
    }
}
