package com.valrovio.shared.impl.script;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.libraries.comm.CommStatic;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.IPhysicalDevice;
import com.valrovio.shared.libraries.devices.IPhysicalTool;
import com.valrovio.shared.libraries.devices.L1DQC;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.valrovio.shared.libraries.script.ExtendedScriptWriter;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Arrays;

/**
 * Builds the blocks of the OnRobot script preamble: the basic variables written before the basics script
 * ({@link #addBasics}), the TCP settings written after it ({@link #addBasicsTCPSettings}) and the template
 * engine that the script parts are parsed with ({@link #scriptEngine}).
 * <p>
 * Script tool indexes follow {@link ScriptHolder}: 0 single, 1 primary, 2 secondary, 3 dual.
 */
public class ScriptBlockBuilder extends ExtendedScriptWriter {

    /**
     * Written for empty tool slots so that each array keeps one entry per slot and script index i
     * still means slot i.
     */
    private static final String ZERO_POSE = "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
    // installation tool index (TcpData) used for script tool index 0 (single), 1 (primary) and 2 (secondary)
    private static final int[] TCP_DATA_INDEX = { 1, 1, 2 };

    /**
     * Writes to its own buffer
     */
    public ScriptBlockBuilder() {
        super();
    }

    /**
     * Writes to the given writer
     */
    public ScriptBlockBuilder(ScriptWriter writer) {
        super(writer);
    }

    /**
     * Template engine for the script parts: the script messages, the kind of connection
     * and the values that each package assigns (common ones always, the others when the package's devices are in use).
     */
    public static TemplateEngine scriptEngine(ToolChecker tc) {
        TemplateEngine engine = new TemplateEngine(I18n.getMap());
        // tc must not be null here, unlike in RtdeRegisterCalculator.
        engine.assign("cb", Common.b2s(tc.cb()));
        engine.assign("tc", Common.b2s(tc.useToolConnector()));
        engine.assign("qc", Common.b2s(tc.qcs()));
        engine.assign("dualqc", Common.b2s(tc.dualQc()));
        engine.assign("eseries", Common.b2s(Common.isESeries()));

        // Every package assigns its common values, so templates can use them whatever is
        // connected. The other values come only from packages whose products match the detected
        // configuration.
        for (ServicePackage pack : PackageList.get()) {
            ScriptHolder holder = pack.getScriptResources().getScriptHolder();
            holder.assignCommonScriptEngine(engine, tc);
            if (pack.getProductResources().isCompatibleWithProductConfiguration(tc.getData())) {
                holder.assignScriptEngine(engine, tc);
            }
        }
        return engine;
    }

    /**
     * Basic variables, tool connector setup and the connection to the URCap; written before the basics script.
     */
    public void addBasics(ToolChecker tc) {
        assign("ON_DI_SINGLE", ScriptHolder.ON_DI_SINGLE);
        assign("ON_DI_PRIMARY", ScriptHolder.ON_DI_PRIMARY);
        assign("ON_DI_SECONDARY", ScriptHolder.ON_DI_SECONDARY);
        assign("ON_DI_DUAL", ScriptHolder.ON_DI_DUAL);
        // One flag per tool slot, all false by Java's default.
        assign("on_gripper", new boolean[tc.getData().toolLayer.length]);
        // The address is quoted so that the script receives a string literal.
        assign("on_ip", "\"" + tc.getConnection().getAddress() + "\"");
        assign("on_java_port", CommStatic.URSCRIPT_PORT);

        // These values already include the installation's offsets. For example, offsets of 0 give
        // 64, 24 and 24.
        RtdeRegisters rtdeShift = new RtdeRegisterCalculator(tc).getRegShiftStartConn();
        assign("on_rtde_shift_bool", rtdeShift.getBooleans());
        assign("on_rtde_shift_int", rtdeShift.getIntegers());
        assign("on_rtde_shift_float", rtdeShift.getFloats());

        // Tool voltage, power mode and communication are written only when the tool connector is
        // used on an e-Series robot; otherwise none of these lines appears.
        if (tc.useToolConnector() && Common.isESeries()) {
            addToolVoltage(ToolIOInterface.OutputVoltage.OUTPUT_VOLTAGE_24V);
            addToolOutputMode(ToolPowerMode.DualPinPower);
            addToolCommunicationMode();
        }

        // The split is the same as in scriptEngine: common variables come from every package, the
        // rest only from compatible ones.
        for (ServicePackage pack : PackageList.get()) {
            ScriptHolder holder = pack.getScriptResources().getScriptHolder();
            holder.assignCommonScriptVariables(this, tc);
            if (pack.getProductResources().isCompatibleWithProductConfiguration(tc.getData())) {
                holder.assignScriptVariables(this, tc);
            }
        }

        // This is appended after all the assignments, so the variables above come before the
        // connect code in the generated script.
        appendRaw(scriptEngine(tc).parse(ScriptLoader.getJavaConnectScript()));
    }

    /**
     * TCP, center of gravity and mass of the mounted hardware and the TCP settings of the installation;
     * written after the basics script.
     */
    public void addBasicsTCPSettings(ToolChecker tc) {
        // Only packages that match the detected products write TCP values.
        for (ServicePackage pack : PackageList.get()) {
            if (pack.getProductResources().isCompatibleWithProductConfiguration(tc.getData())) {
                pack.getScriptResources().getScriptHolder().assignScriptTcpValues(this, tc);
            }
        }

        ToolData data = tc.getData();
        // The vision and QC layers are used without a null check, so they must be set. Only tool
        // slots fall back to ZERO_POSE.
        addDevice("on_vision", data.visionLayer);
        addDevice("on_qc", data.qcLayer);
        // Only an L1DQC layer writes on_qc_tcp_secondary; with any other layer the variable is not
        // written at all.
        if (data.qcLayer instanceof L1DQC) {
            assign("on_qc_tcp_secondary", ((L1DQC) data.qcLayer).getTCPSecondary());
        }

        // Each array has one entry per tool slot, empty slots included, so index i matches slot i.
        String[] tcps = new String[data.toolLayer.length];
        String[] cogs = new String[data.toolLayer.length];
        double[] masses = new double[data.toolLayer.length];
        for (int i = 0; i < data.toolLayer.length; i++) {
            IPhysicalTool tool = data.toolLayer[i];
            tcps[i] = (tool != null) ? tool.getTCPStatic() : ZERO_POSE;
            cogs[i] = (tool != null) ? tool.getCOG() : ZERO_POSE;
            masses[i] = (tool != null) ? tool.getMass() : 0.0;
        }
        // Arrays.toString joins the pose strings into one script list. For example, two slots give
        // "[p[...], p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]]".
        assign("on_tool_tcp", Arrays.toString(tcps));
        assign("on_tool_cog", Arrays.toString(cogs));
        assign("on_tool_mass", masses);

        // the dynamic TCP changes in operation (e.g. with the finger width), so it is read when asked for
        appendLine("def on_tool_tcp_dynamic_get(tool_index):");
        // Only occupied slots get a branch. Empty slots and unknown indexes fall through to the
        // zero pose. For example, slots [tool, null] produce only the "tool_index == 0" branch.
        for (int i = 0; i < data.toolLayer.length; i++) {
            if (data.toolLayer[i] != null) {
                appendLine("  if tool_index == " + i + ":");
                appendLine("    return " + data.toolLayer[i].getTCPDynamic());
                appendLine("  end");
            }
        }
        appendLine("  return " + ZERO_POSE);
        appendLine("end");

        TcpData tcpData = InstallController.getInstance().tcpData;
        // the installation's TCP cards hide their "set" checkboxes, which default to set there (not in a program node)
        DataModel model = InstallController.getInstance().getApi().getModel();
        // One entry per script tool index 0 to 2, read from installation indexes 1, 1 and 2.
        boolean[] offsetEnabled = new boolean[TCP_DATA_INDEX.length];
        String[] offsets = new String[TCP_DATA_INDEX.length];
        boolean[] payloadEnabled = new boolean[TCP_DATA_INDEX.length];
        double[] payloadMasses = new double[TCP_DATA_INDEX.length];
        String[] payloadCogs = new String[TCP_DATA_INDEX.length];
        for (int i = 0; i < TCP_DATA_INDEX.length; i++) {
            int index = TCP_DATA_INDEX[i];
            // A key that is missing from the model reads as true, which is the hidden checkbox's
            // default.
            offsetEnabled[i] = model.get(TcpData.getIndexedTcpOffsetEnabledKey(index), true);
            offsets[i] = Common.doubles2pose(tcpData.getTcpOffset(index));
            payloadEnabled[i] = model.get(TcpData.getIndexedPayloadEnabledKey(index), true);
            payloadMasses[i] = tcpData.getMass(index);
            // copyOf pads with zeros or cuts to six values, so the CoG is always a full pose. For
            // example, [x, y, z] becomes [x, y, z, 0, 0, 0].
            payloadCogs[i] = Common.doubles2pose(Arrays.copyOf(tcpData.getCogOffsetWithMode(index), 6)); // as the card's TCP/CoG choice
        }
        assign("on_tcp_overwrite", tcpData.overwriteTcp());
        assign("on_tcp_overwrite_index", tcpData.getOverwriteIndex());
        assign("on_tcp_offset_enabled", offsetEnabled);
        assign("on_tcp_offset", Arrays.toString(offsets));
        assign("on_payload_enabled", payloadEnabled);
        assign("on_payload_mass", payloadMasses);
        assign("on_payload_cog", Arrays.toString(payloadCogs));
    }

    /**
     * device must not be null. Its values go to <prefix>_tcp, <prefix>_cog and <prefix>_mass.
     */
    private void addDevice(String prefix, IPhysicalDevice device) {
        assign(prefix + "_tcp", device.getTCPStatic());
        assign(prefix + "_cog", device.getCOG());
        assign(prefix + "_mass", device.getMass());
    }
}
