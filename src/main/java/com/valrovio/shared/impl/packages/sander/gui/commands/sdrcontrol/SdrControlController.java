/*
 * Specializes the inherited force control node for the sander. It overrides getControlStartScript
 * and getControlStopScript, the script hooks of ForceControlController, and adds a tool check to
 * readiness. generateScript screens the last known tool configuration and only then calls
 * generateControlScript. getControlStartScript reads the sander data and formats one
 * sdr_control_start call. applyPreset writes preset values into the same data that the start
 * script later reads.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlController;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.gui.commands.SdrPresetInterface;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Locale;

public class SdrControlController extends ForceControlController implements SdrPresetInterface {

    /**
     * Returned by the overridden getData, so every read in this class goes to SdrControlData.
     */
    private SdrControlData data;

    public SdrControlController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(apiProvider, view, model);
        data = new SdrControlData(model);
    }

    @Override
    public String getTitle() {
        return getData().getSdrControlNodeName();
    }

    @Override
    public boolean isDefined() {
        // Starts from the superclass result; the tool check can only turn it false, never true.
        boolean isDefined = super.isDefined();

        // No errors
        if (!(ToolChecker.isLatestActive() && (ToolChecker.getLatest().sdr() > 0))) {
            isDefined = false;
        }

        return isDefined;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // Load the last known tool configuration.
        ToolChecker tc = InstallController.getInstance().getToolChecker();

        // Same screening as the grit changer node: no tool checker writes nothing, and screenshot
        // mode writes the shutter script plus children. Otherwise exactly one of sdr_missing,
        // hex_missing or cb_missing is written, in that priority, without children.
        if (tc != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("sdr", "control"));
                writer.writeChildren();
            } else if (!tc.cb() || !(tc.sdr() > 0) || !(tc.hex() > 0)) {
                if (!(tc.sdr() > 0)) {
                    writer.appendLine("sdr_missing()");
                } else if (!(tc.hex() > 0)) {
                    writer.appendLine("hex_missing()");
                } else {
                    writer.appendLine("cb_missing()");
                }
            } else {
                generateControlScript(writer);
            }
        }
    }

    public static final String SDR_CONTROL_START_SCRIPTFORMAT = "sdr_control_start(" +
            "force=%.1f, " +
            "frameAxisID=%d, " +
            "torque=%.4f, " +
            "torqueAxisID=%d, " +
            "speed_variation=%.3f, " +
            "keep_force=%.2f, " +
            "auto_keep_force=%s, " +
            "keep_torque=%.2f, " +
            "auto_keep_torque=%s" +
            ")";

    @Override
    protected String getControlStartScript() {

        SdrControlData data = getData();

        // The sign sets the direction along the frame axis, e.g. a normal force of 20 with sign -1
        // gives -20.0 in the script.
        double force = data.getNormalForce() * data.getControlFrameAxisSign();
        int frameAxisID = data.getControlFrameAxisID();

        double torque = data.getContactTorque();

        // Zero torque sends axis 0; any other torque sends the tilt orientation shifted up by one,
        // e.g. orientation 2 gives 3.
        int axisId = (torque == 0) ? 0 : data.getTiltOrientation() + 1;

        double speedVariation = data.getSpeedVariationInDecFraction();
        double keepForce = data.getKeepForceInDecFraction();
        boolean autoKeepForce = data.getAutoKeepForce();

        double keepTorque = data.getKeepTorqueInDecFraction();
        boolean autoKeepTorque = data.getAutoKeepTorque();

        return getControlStartScript(force, frameAxisID, torque, axisId, speedVariation, keepForce, autoKeepForce, keepTorque, autoKeepTorque);
    }

    public static String getControlStartScript(double force, int frameAxisID, double torque, int axisId, double speedVariation, double keepForce, boolean autoKeepForce, double keepTorque, boolean autoKeepTorque) {
        // Static, so the line can be built without a node. Locale.US fixes the dot separator, and
        // each field has its own precision: force %.1f, torque %.4f, speed variation %.3f, so
        // 0.12345 renders as 0.123.
        return String.format(Locale.US, SDR_CONTROL_START_SCRIPTFORMAT,
                force, frameAxisID, torque, axisId, speedVariation, keepForce, Common.b2s(autoKeepForce), keepTorque, Common.b2s(autoKeepTorque)
        );
    }

    public static final String SDR_CONTROL_STOP_SCRIPT = "sdr_control_stop()";

    @Override
    protected String getControlStopScript() {
        return SDR_CONTROL_STOP_SCRIPT;
    }

    public static final String WAIT_TIMEOUT_SCRIPTFORMAT = "on_wait_ms(%s)";

    @Override
    public String getNodeViewTitle() {
        return getData().getSdrControlNodeName();
    }

    @Override
    public void applyPreset(SdrSurfaceFinishingPreset preset) {
        SdrControlData data = getData();
        // Only keep force, keep torque and normal force change; the push force goes into the
        // normal force that getControlStartScript reads, and every other setting keeps its value.
        data.setKeepForce(preset.keepForce);
        data.setKeepTorque(preset.keepTorque);
        data.setNormalForce(preset.pushForce);
    }

    @Override
    public SdrControlData getData() {
        return data;
    }

}
