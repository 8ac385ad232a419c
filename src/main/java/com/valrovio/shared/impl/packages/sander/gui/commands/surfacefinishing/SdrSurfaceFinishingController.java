/*
 * Defines the surface-finishing parent node, which builds a default child sequence and sends
 * presets down to its children. When first created, it fills its empty subtree with a linear move
 * to an approach waypoint, an RPM start node, a control node and a second RPM node set to zero.
 * setPresetValuesInChildren then walks the subtree and applies one preset to every child that
 * accepts it. The zero RPM node ignores RPM presets, so the sequence keeps its final stop. Script
 * generation only checks the tools, and otherwise leaves the output to the children.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.gui.commands.SdrPresetInterface;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlService;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm.SdrRpmService;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveLMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveLConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Controller for the parent node. Its three data wrappers all share the same DataModel.
 */
public class SdrSurfaceFinishingController
extends Controller
implements IControllerHasNodeViewTitle {
    private SdrControlData controlData;
    private CbTrajectoryAndPathData trajectoryData;
    private SdrRpmData rpmData;

    public SdrSurfaceFinishingController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        this.controlData = new SdrControlData(model);
        this.trajectoryData = new CbTrajectoryAndPathData(model);
        this.rpmData = new SdrRpmData(model);
        // Runs after the data wrappers are set, on every controller creation. insertChildren
        // guards itself, so a node that already has children keeps them.
        this.insertChildren();
    }

    private void insertChildren() {
        try {
            ProgramModel programModel = this.getApi().getProgramModel();
            ProgramNodeFactory nf = programModel.getProgramNodeFactory();
            TreeNode root = programModel.getRootTreeNode(this);
            // Only an empty subtree is filled, so loading or reopening a node does not add the
            // children again.
            if (root.getChildren().isEmpty()) {
                MoveNode move = nf.createMoveNodeNoTemplate();
                MoveLConfigBuilder builder = move.getConfigBuilders().createMoveLConfigBuilder();
                // The move node is set up as a linear move (MoveL) using the builder's defaults.
                MoveLMoveNodeConfig moveLMoveNodeConfig = builder.build();
                move.setConfig(moveLMoveNodeConfig);
                WaypointNode homePoint = nf.createWaypointNode("Approach_Point");
                URCapProgramNode rpmNode = nf.createURCapProgramNode(SdrRpmService.class);
                URCapProgramNode controlNode = nf.createURCapProgramNode(SdrControlService.class);
                // This second RPM node ends the sequence as the motor-stop step.
                URCapProgramNode rpmNodeZero = nf.createURCapProgramNode(SdrRpmService.class);
                // The waypoint goes inside the move node, while the RPM and control nodes are
                // direct children of the root, in start, control, stop order.
                TreeNode moveNode = root.addChild(move);
                moveNode.addChild(homePoint);
                root.addChild(rpmNode);
                root.addChild(controlNode);
                root.addChild(rpmNodeZero);
                // Sets the last RPM node's target to zero through the preset path. This only has
                // an effect if the new node's current target is non-zero, because applyPreset
                // skips nodes that are already zero.
                if (rpmNodeZero.canGetAs(SdrPresetInterface.class)) {
                    SdrPresetInterface zeroRpmInterface = rpmNodeZero.getAs(SdrPresetInterface.class);
                    SdrSurfaceFinishingPreset zeroRpmPreset = new SdrSurfaceFinishingPreset();
                    zeroRpmPreset.toolRpm = 0;
                    zeroRpmInterface.applyPreset(zeroRpmPreset);
                }
            }
        }
        catch (TreeStructureException e) {
            // A tree error is logged and construction carries on. This can leave the node with
            // only some of its children.
            Log.severe(e);
        }
    }

    /**
     * Sends one preset to each URCap node in the subtree that can be seen as an
     * SdrPresetInterface, at any depth. Built-in nodes such as the move and waypoint are not
     * matched by this visit method.
     */
    public void setPresetValuesInChildren(final SdrSurfaceFinishingPreset preset) {
        TreeNode root = this.getApi().getProgramModel().getRootTreeNode(this);
        root.traverse(new ProgramNodeVisitor(){

            public void visit(URCapProgramNode programNode, int index, int depth) {
                if (programNode.canGetAs(SdrPresetInterface.class)) {
                    SdrPresetInterface presetInterface = programNode.getAs(SdrPresetInterface.class);
                    presetInterface.applyPreset(preset);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return this.controlData.getSurfaceFinishingNodeName();
    }

    @Override
    public boolean isDefined() {
        if (ToolChecker.isLatestActive() && ToolChecker.getLatest().sdr() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // Checks tools in a fixed order: screenshot mode first, then the full setup, then one
        // missing-tool line. For example, a sander with no hex device gives hex_missing(), and no
        // sander gives sdr_missing() whatever else is present.
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null) {
            if (Common.screenshot()) {
                // In screenshot mode the shutter script is written before the children, which are
                // still written.
                writer.appendRaw(ScriptLoader.getShutterScript("sdr", "surface_finish"));
                writer.writeChildren();
            } else if (tc.cb() && tc.hex() > 0 && tc.sdr() > 0) {
                // Only when the cb flag is set and both the hex and sander counts are positive do
                // the children write their own script.
                writer.writeChildren();
            } else if (tc.sdr() <= 0) {
                writer.appendLine("sdr_missing()");
            } else if (tc.hex() <= 0) {
                writer.appendLine("hex_missing()");
            } else {
                writer.appendLine("cb_missing()");
            }
        }
    }

    @Override
    public String getNodeViewTitle() {
        return this.controlData.getSurfaceFinishingNodeName();
    }

    public SdrControlData getControlData() {
        return this.controlData;
    }

    public CbTrajectoryAndPathData getTrajectoryData() {
        return this.trajectoryData;
    }

    public SdrRpmData getRpmData() {
        return this.rpmData;
    }

}
