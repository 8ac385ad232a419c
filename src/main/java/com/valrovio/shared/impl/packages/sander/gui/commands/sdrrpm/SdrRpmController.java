/*
 * Defines the program node that starts or stops the sander motor at a target RPM, or opens a
 * shutter script in screenshot mode. The node's settings live in an SdrRpmData wrapper over the
 * node's DataModel, and both script generation and titles read from it. A target speed of zero
 * means "stop", and any other value means "start". The same rule drives both the emitted script
 * and applyPreset. applyPreset also pushes a new RPM to a running motor through SanderRpc right
 * away.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sander.SanderUtilities;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.sander.gui.commands.SdrPresetInterface;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Program-node controller for one RPM start/stop step; it also takes presets pushed down from a
 * surface-finishing parent node.
 */
public class SdrRpmController
extends Controller
implements IControllerHasNodeViewTitle, SdrPresetInterface {
    /**
     * RPC client used only by applyPreset to change the speed of a motor that is already running.
     */
    private SanderRpc rpc = new SanderRpc();
    /**
     * Wraps the node's DataModel, so every getter and setter here reads or writes the saved node
     * state.
     */
    private SdrRpmData data;
    private static final String SDR_START_OPTION_SEARCH_START_SCRIPT_FORMAT = "sdr_search_start(tool_index=%s, searchDistZ=%s, speed=%s, force3D=%s, popupmsg=%s)";
    private static final String SDR_START_OPTION_SEARCH_STOP_SCRIPT_FORMAT = "sdr_search_stop()";
    private static final String SDR_START_SCRIPT_FORMAT = "sdr_rpm_start(tool_index=%s, targetRPM=%s)";
    private static final String SDR_STOP_SCRIPT_FORMAT = "sdr_rpm_stop(tool_index=%s)";
    private static final String SDR_STOP_OPTION_SCRIPT_FORMAT = "sdr_stop_retract(tool_index=%s, retractDistZ=%s)";

    public SdrRpmController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        this.data = new SdrRpmData(model);
    }

    @Override
    public boolean isDefined() {
        // Uses the static latest ToolChecker snapshot, while generateScript asks InstallController
        // for its checker. The node counts as defined only when that snapshot is active and
        // reports at least one sander.
        if (ToolChecker.isLatestActive() && ToolChecker.getLatest().sdr() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // With no tool checker nothing is written at all, not even the missing-tool line.
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null) {
            if (Common.screenshot()) {
                // The zero/non-zero rule picks the shutter script name, either "rpm_start" or
                // "rpm_stop".
                boolean isStart = this.data.getRPMTargetSpeed() != 0;
                writer.appendRaw(ScriptLoader.getShutterScript("sdr", "rpm" + (isStart ? "_start" : "_stop")));
            } else if (tc.sdr() > 0) {
                this.generateRPMScript(writer);
            } else {
                writer.appendLine("sdr_missing()");
            }
        }
    }

    /**
     * Writes the script lines for the node's mode. For example, target 3000 with part search on
     * gives sdr_search_start, then sdr_rpm_start with targetRPM=3000, then sdr_search_stop. Target
     * 0 with retract on gives sdr_rpm_stop, then sdr_stop_retract with the stop distance.
     */
    private void generateRPMScript(ScriptWriter writer) {
        int rpmTarget = this.data.getRPMTargetSpeed();
        if (rpmTarget != 0) {
            boolean searchForPart = this.data.getStartOptionsSearchPart();
            // The search call brackets the motor start: it is written before sdr_rpm_start and
            // closed by sdr_search_stop after it, so the two lines must stay in that order.
            if (searchForPart) {
                // popupmsg is always given Common.b2s(true). The other arguments come from the
                // saved start options.
                writer.appendLine(String.format("sdr_search_start(tool_index=%s, searchDistZ=%s, speed=%s, force3D=%s, popupmsg=%s)", SanderUtilities.getToolIndex(), this.data.getStartOptionsSearchIn(), this.data.getStartOptionsTcpSpeed(), this.data.getStartOptionsContactForce(), Common.b2s(true)));
            }
            writer.appendLine(String.format("sdr_rpm_start(tool_index=%s, targetRPM=%s)", SanderUtilities.getToolIndex(), this.data.getRPMTargetSpeed()));
            if (searchForPart) {
                writer.appendLine(String.format("sdr_search_stop()", new Object[0]));
            }
        } else {
            writer.appendLine(String.format("sdr_rpm_stop(tool_index=%s)", SanderUtilities.getToolIndex()));
            // Retract is only written after a stop, never after a start.
            if (this.data.getStopOptionsRetract()) {
                writer.appendLine(String.format("sdr_stop_retract(tool_index=%s, retractDistZ=%s)", SanderUtilities.getToolIndex(), this.data.getStopOptionsDistance()));
            }
        }
    }

    @Override
    public String getTitle() {
        // Shows the name with the target speed in parentheses. For example, a node named N with
        // target 5000 gives "N (5000)", and a stop node gives "N (0)".
        return String.valueOf(this.data.getNodeName()) + " (" + this.data.getRPMTargetSpeed() + ")";
    }

    @Override
    public String getNodeViewTitle() {
        return this.data.getNodeName();
    }

    @Override
    public void applyPreset(SdrSurfaceFinishingPreset preset) {
        // A node whose target is zero is a stop node and keeps zero whatever the preset says. Only
        // start nodes take the preset's toolRpm.
        if (this.data.getRPMTargetSpeed() != 0) {
            this.data.setRPMTargetSpeed(preset.toolRpm);
            // The live motor speed is only changed when RPC values are available and report the
            // motor running. Otherwise only the saved target changes.
            if (SdrXmlRpcVariables.VALUES != null) {
                boolean motorWorking = SdrXmlRpcVariables.VALUES.getMotorRunning();
                if (motorWorking) {
                    this.rpc.sdr_start(SanderUtilities.getToolIndex(), preset.toolRpm);
                }
            }
        }
    }

    public SdrRpmData getData() {
        return this.data;
    }
}
