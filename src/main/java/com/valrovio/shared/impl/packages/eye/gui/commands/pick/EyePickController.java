package com.valrovio.shared.impl.packages.eye.gui.commands.pick;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.data.EyeApi;
import com.valrovio.shared.impl.packages.eye.data.EyePickData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.variable.GlobalVariable;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Controller class for eye_pick command. Placed under an Eyes get workpiece
 * command, it moves to an approach pose above the workpiece pose, down to the
 * workpiece pose and back up. The moves are child nodes generated from the
 * pick card; the two poses are computed before them.
 */
public class EyePickController extends Controller implements EyeApi {

    EyePickData eyePickData;

    ProgramAPIProvider apiProvider;

    // the local process id of the eye process
    int tempId = -1;
    Boolean hasEyeGetWorkpieceParent = false;

    EyeCommandsUtils ecu;

    /**
     * Instantiates a new Eye pick controller.
     *
     * @param apiProvider the api provider
     * @param view        the node view
     * @param model       the data model
     */
    public EyePickController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        eyePickData = new EyePickData(model);
        this.apiProvider = apiProvider;

        ecu = new EyeCommandsUtils(apiProvider);
    }

    @Override
    public String getTitle() {
        return EyePickService.getTitle();
    }

    /**
     * The node is defined when it is under a get workpiece command and its
     * moves have been generated
     */
    @Override
    public boolean isDefined() {
        ToolChecker tc = ToolChecker.getLatest();
        // Requires a tool checker, a get workpiece parent, a given pose name, generated moves and
        // both pose variables.
        return tc != null && hasEyeGetWorkpieceParent && hasPose() && !isEmpty()
                && eyePickData.getEyePickApproachPoseVariable(null) != null
                && eyePickData.getEyePickPoseVariable(null) != null;
    }

    /**
     * Generate the URScript code subprogram for the node
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        // Nothing is written, children included, when there is no tool checker, while taking a
        // screenshot, or when eye() is not above 0.
        if (tc != null && !Common.screenshot() && tc.eye() > 0) {
            GlobalVariable approachPoseVariable = (GlobalVariable) eyePickData.getEyePickApproachPoseVariable(null);
            GlobalVariable pickPoseVariable = (GlobalVariable) eyePickData.getEyePickPoseVariable(null);
            if (hasPose() && approachPoseVariable != null && pickPoseVariable != null) {
                // The pick pose is assigned first because the approach pose is computed from it.
                // With an offset of 0.05, the approach line ends "p[0, 0, -0.05, 0, 0, 0])":
                // pose_trans applies it in the pick pose's own frame, 5 cm back along its z axis.
                writer.appendLine(pickPoseVariable + " = " + getPoseVariableName());
                writer.appendLine(approachPoseVariable + " = pose_trans(" + pickPoseVariable + ", p[0, 0, "
                        + (-eyePickData.getApproachOffset()) + ", 0, 0, 0])");
            }
            // The children are written even when the poses were not assigned above.
            writer.writeChildren();
        }
    }

    /**
     * Replaces the children with the pick moves:
     * MoveJ to the approach pose, MoveL to the pick pose, MoveL back to the approach pose.
     * Called within an undoable change.
     */
    public void buildTemplateTree() {
        TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);

        // Remove any existing children, traversing backwards
        List<TreeNode> children = root.getChildren();
        for (int i = children.size() - 1; i >= 0; --i) {
            try {
                // A child that cannot be removed is logged and kept, and the new moves go after
                // it.
                root.removeChild(children.get(i));
            } catch (TreeStructureException e) {
                Common.log(e);
            }
        }

        GlobalVariable approachPoseVariable = (GlobalVariable) eyePickData.getEyePickApproachPoseVariable(null);
        if (approachPoseVariable == null) {
            // Created only once; later rebuilds reuse the variables stored in the data.
            approachPoseVariable = ecu.createPoseVariable("EyesPickAppr");
            eyePickData.setEyePickApproachPoseVariable(approachPoseVariable);
        }
        GlobalVariable pickPoseVariable = (GlobalVariable) eyePickData.getEyePickPoseVariable(null);
        if (pickPoseVariable == null) {
            pickPoseVariable = ecu.createPoseVariable("EyesPickPose");
            eyePickData.setEyePickPoseVariable(pickPoseVariable);
        }
        // If a variable cannot be created, the tree stays empty, so isEmpty() stays true and the
        // node stays undefined.
        if (approachPoseVariable == null || pickPoseVariable == null) {
            return;
        }

        ProgramNodeFactory nf = apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory();
        try {
            MoveNode approachMoveJ = nf.createMoveNodeNoTemplate();
            approachMoveJ.setConfig(approachMoveJ.getConfigBuilders().createMoveJConfigBuilder().build());
            // addChild returns the new move's tree node, and the waypoint goes under it.
            root.addChild(approachMoveJ).addChild(createWaypoint(nf, approachPoseVariable));

            MoveNode pickMoveL = nf.createMoveNodeNoTemplate();
            pickMoveL.setConfig(pickMoveL.getConfigBuilders().createMoveLConfigBuilder().build());
            root.addChild(pickMoveL).addChild(createWaypoint(nf, pickPoseVariable));

            MoveNode retractMoveL = nf.createMoveNodeNoTemplate();
            retractMoveL.setConfig(retractMoveL.getConfigBuilders().createMoveLConfigBuilder().build());
            // The retract goes back to the same approach pose the first move went to.
            root.addChild(retractMoveL).addChild(createWaypoint(nf, approachPoseVariable));
        } catch (TreeStructureException e) {
            Common.log(e);
        }
    }

    // waypoint at the pose held by the variable
    private WaypointNode createWaypoint(ProgramNodeFactory nf, GlobalVariable variable) {
        WaypointNode waypoint = nf.createWaypointNode();
        // A variable position waypoint reads the pose from the variable when it runs, so it uses
        // the values generateScript assigns. No blend is applied.
        WaypointNodeConfig config = waypoint.getConfigFactory().createVariablePositionConfig(variable,
                waypoint.getConfigFactory().createNoBlendParameters(),
                waypoint.getConfigFactory().createSharedMotionParameters());
        waypoint.setConfig(config);
        return waypoint;
    }

    /**
     * @return true if the pick moves have not been generated yet
     */
    public boolean isEmpty() {
        TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        return root.getChildren().isEmpty();
    }

    /**
     * @return true if a get workpiece command has given the workpiece pose variable
     */
    public boolean hasPose() {
        // The default name means no get workpiece parent has given a pose variable yet.
        return !getPoseVariableName().equals(EyePickData.DEFAULT_POSE_VARIABLE_NAME);
    }

    private String getPoseVariableName() {
        return eyePickData.getPoseVariableName(EyePickData.DEFAULT_POSE_VARIABLE_NAME);
    }

    @Override
    public void setProcessUid(int process_id, EyeProcessType type, EyeProcessCalibrationType calibrationType) {
        // Only the id is kept; the type and calibration type do not affect the pick.
        tempId = process_id;
    }

    @Override
    public int getProcessUid() {
        return tempId;
    }

    @Override
    public void setHasEyeBase(Boolean hasBase) {
        // not relevant for Pick controller: its get workpiece parent needs the eye base
    }

    @Override
    public void setHasEyeGetWorkpieceParent(Boolean hasParent) {
        hasEyeGetWorkpieceParent = hasParent;
    }

    /**
     * Keeps the name of the workpiece pose variable given by the get workpiece
     * parent (the data is changed later, within an undoable change)
     */
    @Override
    public void setPoseVarName(final String poseName) {
        // A null or unchanged name records no undo entry.
        if (poseName == null || poseName.equals(getPoseVariableName())) {
            return;
        }
        // Deferred to the event thread and recorded as one undoable change, since the data model
        // is changed only inside recordChanges.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        eyePickData.setPoseVariableName(poseName);
                    }
                });
            }
        });
    }
}
