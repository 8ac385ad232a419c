/*
 * Controller for a tool-monitoring program node. The constructor wraps the URCap API and
 * DataModel, takes its view from the service, builds SdrCycleCounterData over the model and adds a
 * comment child if the node has no children. When the program is generated, ToolChecker's latest
 * state selects the script: screenshot shutter, monitor script, or a missing-device call. The
 * monitor script increments the tool's cycle counter, then, under an if on the check expression,
 * resets the counters and runs the node's children.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter;

import com.valrovio.shared.impl.packages.sander.SanderUtilities;
import com.valrovio.shared.impl.packages.sander.data.SdrCycleCounterData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * The SdrCycleCounter Controller class defines the command's "business logic".
 * It should implement all methods and features that are required of the node,
 * while the NodeView class (SdrCycleCounterView) should contain only
 * functionality that is needed to configure the node.
 *
 */
public class SdrCycleCounterController extends Controller implements IControllerHasNodeViewTitle {

    private final SdrCycleCounterService service;

    /**
     * Wraps the node's DataModel; read by isDefined, both titles and script generation.
     */
    private SdrCycleCounterData data;

    /**
     * Placeholders are filled in this order: tool index, then a flag and a threshold for runtime,
     * cycle count and RPM deviation; String.format arguments must follow the same order.
     */
    private static final String EXPRESSION_SCRIPT_FORMAT = "sdr_tool_monitor_check("
            + "tool_index = %d, "
            + "checkRuntime = %s, "
            + "thresholdRuntime = %d, "
            + "checkCycle = %s, "
            + "thresholdCycle = %d, "
            + "checkRPMDeviation = %s, "
            + "thresholdRPMDeviation = %d"
            + ")";

    private static final String INCREMENT_CYCLE_SCRIPT_FORMAT = "sdr_tool_monitor_increment_cycle(%d)";
    private static final String RESET_COUNTERS_SCRIPT_FORMAT = "sdr_tool_monitor_reset(%d)";

    public SdrCycleCounterController(ProgramAPIProvider apiProvider, DataModel model, SdrCycleCounterService service) {
        super(new ApiProvider(apiProvider, model), service.getView());
        this.service = service;

        // Data is created before createSubtree, although the subtree step only touches the program
        // model.
        data = new SdrCycleCounterData(model);
        createSubtree();
    }

    /*
    *  The node is defined when the latest tool is active, has an sdr connection
    *  and at least one check (runtime, cycle count or rpm deviation) is enabled.
    */

    @Override
    public boolean isDefined() {
        // If the tool is not the latest active one or has no sdr device, the result is false
        // whatever the check flags are.
        if(ToolChecker.isLatestActive()
                && ToolChecker.getLatest().sdr() > 0)
            return data.getRuntimeCheckEnabled() || data.getCycleCountCheckEnabled() || data.getRpmDeviationCheckEnabled();
        return false;
    }

    /* By default the node will get the name returned here */
    @Override
    public String getTitle() {
        // The tree title and the view header both come from the stored node name, so they stay the
        // same.
        return data.getNodeName();
    }
    
    @Override
    public String getNodeViewTitle() {
        return data.getNodeName();
    }


    private void createSubtree() {
        ProgramModel programModel = getApi().getProgramModel();
        ProgramNodeFactory nf = programModel.getProgramNodeFactory();
        TreeNode root = programModel.getRootTreeNode(this);
        try
        {
            // createSubtree runs on every construction; this check stops a node that already has
            // children from getting another comment.
            if (root.getChildren().isEmpty())
            {
                root.addChild(nf.createCommentNode().setComment(I18n.getString("sdr.cyclecounter.comment")));
            }
        }
        catch (TreeStructureException e)
        {
            // A tree error is only logged, and construction continues without the comment.
            Log.warning(e);
        }
    }

    @Override
    public void generateScript(ScriptWriter writer) {

        ToolChecker tc = ToolChecker.getLatest();
        // With no latest tool, nothing is written, not even the children.
        if (tc != null) {
            // Screenshot mode only
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("sdr", "cyclecounter"));
                writer.writeChildren();
                return;
            } else if (tc.cb() && tc.sdr() > 0 && tc.hex() > 0) {
                generateToolMonitorScript(writer);
            } else if (tc.sdr() <= 0) {
                writer.appendLine("sdr_missing()");
            } else if (tc.hex() <= 0) {
                writer.appendLine("hex_missing()");
            } else {
                writer.appendLine("cb_missing()");
            }
        }
    }

    private void generateToolMonitorScript(ScriptWriter writer) {
        boolean checkRuntime = data.getRuntimeCheckEnabled();
        // Cast to int for the %d slot; any fractional part is dropped toward zero.
        int runtimeThreshold = (int) data.getRuntimeThreshold();

        boolean checkCycleCount = data.getCycleCountCheckEnabled();
        int cycleCountThreshold = data.getCycleThreshold();

        // One index is shared by the increment, check and reset calls, so all three address the
        // same tool counters.
        int toolIndex = SanderUtilities.getToolIndex();

        // RPM deviation check is always passed as disabled with threshold 0
        String expression = String.format(EXPRESSION_SCRIPT_FORMAT,
                toolIndex,
                Common.b2s(checkRuntime),
                runtimeThreshold,
                Common.b2s(checkCycleCount),
                cycleCountThreshold,
                Common.b2s(false),
                0);

        // The cycle counter is incremented regardless of the check condition
        writer.appendLine(String.format(INCREMENT_CYCLE_SCRIPT_FORMAT, toolIndex));

        // For example, index 1, runtime check on with 100 and cycle check off with 50 gives
        // tool_index = 1, thresholdRuntime = 100, thresholdCycle = 50, thresholdRPMDeviation = 0,
        // with each flag as Common.b2s renders it.
        writer.ifCondition(expression);
        // The reset is emitted before the children, so when the condition holds it runs ahead of
        // them.
        writer.appendLine(String.format(RESET_COUNTERS_SCRIPT_FORMAT, toolIndex));
        writer.writeChildren();
        // Closes the block opened by ifCondition; the two calls must stay paired.
        writer.end();
    }
    
    /**
     * Returns the controller's own data instance, the one the script generator reads.
     */
    public SdrCycleCounterData getData() {
        return data;
    }
}
