/*
 * Controller for the grip program node. It reads the grip settings held by the base class
 * (vgpData, payloadData, indexData) to build the node title and the robot script. When a tool
 * checker exists, generateScript writes one of three outputs: a canned script in screenshot mode,
 * a seek/grip/payload script when at least one gripper is counted, or a vgp_missing() call. With
 * no tool checker it writes nothing. The command counts as valid only while at least one grip
 * channel is selected.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.BitSet;

public class VgpGripController extends VgpControllerBase {

    public VgpGripController(ProgramAPIProvider apiProvider, NodeView view,
            DataModel model) {
        super(new ApiProvider(apiProvider, model), view, model);
    }

    @Override
    protected String getSimpleCommandTitle() {
        return I18n.getString("vgp.grip.title");
    }

    @Override
    public String getTitle() {
        return super.getDescriptiveCommandTitle();
    }

    @Override
    protected String getChannels() {
        BitSet bits = vgpData.getGripChannels();
        StringBuilder channels = new StringBuilder(4);
        // Appends the name of each set bit in ascending index order. For bits {0,2} the result is
        // CHANNEL_NAME[0] followed by CHANNEL_NAME[2], with no separator.
        for (int i = 0; i < bits.size(); i++) {
            if (bits.get(i)) {
                channels.append(VgpCommon.CHANNEL_NAME[i]);
            }
        }
        return channels.toString();
    }

    @Override
    public String getNodeViewTitle() {
        return VgpGripService.getTitle();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        // With no tool checker, no script line is written at all, not even vgp_missing().
        if (tc != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("vgp", "grip"));
            } else if (VgpCommon.getInstance().getVgpCount(tc) > 0) {
                writer.appendRaw(makeVgpScript(tc));
            } else {
                writer.appendLine("vgp_missing()");
            }
        }
    }

    private String makeVgpScript(ToolChecker tc) {
        String eol = "\n";
        int selected = indexData.get();
        // The stored selection is mapped through the tool checker to a tool index. That index is
        // then used in the seek, grip and payload calls alike.
        int index = getVgpIndex(tc, selected);
        StringBuilder code = new StringBuilder();

        // A seek line is added only when the user enabled seek and the capability check reports
        // seeking is possible. It is written before the grip line, so the script seeks first.
        if (getSeek() && isSeekAvailable()) {
            code.append((String.format("vgp_seek(%d)", index))).append(eol);
        }

        int vacuum = vgpData.getTargetVacuumPercent();
        BitSet gripChannels = vgpData.getGripChannels();
        BitSet requireChannels = vgpData.getRequireChannels();
        // The alert flag can only be true when at least one channel is required. With an empty
        // require set it stays false whatever the payload setting says.
        boolean stopOnLostVacuum = requireChannels.cardinality() > 0
                && payloadData.getStopOnLost();

        code.append(buildGripScript(gripChannels, requireChannels, vacuum,
                stopOnLostVacuum, index)).append(eol);

        // The payload script is built from the grip channels, not the required ones, together with
        // the payload mass.
        code.append(buildPayloadScript(payloadData.getMass(), gripChannels,
                index)).append(eol);
        return code.toString();
    }

    private String buildGripScript(BitSet gripChannels,
            BitSet requireChannels, int vacuum, boolean stopOnLostVacuum,
            int index) {
        String chanSelect = VgpCommon.getInstance().bitsetsToUrVector(4, gripChannels);
        String chanRequired = VgpCommon.getInstance().bitsetsToUrVector(4, requireChannels);
        // The formatted line assigns the grip call's result to on_return. It passes the two
        // channel vectors, the target vacuum percent, the alert flag converted by Common.b2s, and
        // the tool index.
        String scriptFormatGrip = "on_return = vgp_grip(channel_select=%s, channel_require=%s, vacuum=%s, alert=%s, tool_index=%s)";
        String gripCode = String.format(scriptFormatGrip, chanSelect,
                chanRequired, vacuum, Common.b2s(stopOnLostVacuum), index);
        return gripCode;
    }

    public boolean getSeek() {
        return vgpData.isSeekEnabled();
    }

    private boolean isSeekAvailable() {
        return SeekCapability.getSeekAndAutoLevelCapability().canSeek();
    }

    @Override
    protected boolean isCommandValid() {
        // No selected grip channel makes the command invalid, since the grip call would select
        // nothing.
        BitSet bits = vgpData.getGripChannels();
        return !bits.isEmpty();
    }

    @Override
    protected boolean isVacuumDisplayedInTitle() {
        return true;
    }

    @Override
    protected boolean isBackAwayDistanceDisplayedInTitle() {
        return false;
    }
}
