/*
 * Implements the program node for a "get workpiece" command, whose children run only when a
 * workpiece has been found. isDefined drives most of the work. On the Swing thread it locks the
 * node's children and creates one folder, and it gives every descendant that supports EyeApi this
 * node's pose variable name. Once an outside caller has set a process id through setProcessUid and
 * a base through setHasEyeBase, it checks the process and calibration types. If the process type
 * has changed, it rebuilds the assignment nodes in the folder, then validates those assignments by
 * name and by position. generateScript emits the URScript calls whose results those assignments
 * copy into global variables.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeApi;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.data.EyeWorkpieceData;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.impl.packages.eye.gui.popups.EyeNodeWarningDialog;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.variable.GlobalVariable;

import javax.swing.SwingUtilities;

/**
 * Controller class for eye_get_workpiece command
 */

public class EyeGetWorkpieceController extends Controller implements EyeApi {

    /**
     * Stores the process and calibration types, the created global variables and the names of
     * their assignment nodes in this node's DataModel.
     */
    EyeWorkpieceData eyeWorkpieceData;

    /**
     * The raw provider, used to reach the program model and the undo/redo manager.
     */
    ProgramAPIProvider apiProvider;

    // the local process id of the eye process
    int tempId = -1;
    /**
     * Stays false until setHasEyeBase is called. While false, isDefined returns false and tries to
     * show the misplaced warning.
     */
    Boolean hasEyeBase = false;

    /**
     * The current pair of types is loaded from stored data in the constructor. The new pair is
     * pushed through setProcessUid. isDefined compares the two pairs to detect a change and then
     * copies new into current.
     */
    EyeProcessType currentProgramType = EyeProcessType.UNKNOWN;
    EyeProcessType newProgramType = EyeProcessType.UNKNOWN;
    EyeProcessCalibrationType currentProgramCalibrationType = EyeProcessCalibrationType.UNKNOWN;
    EyeProcessCalibrationType newProgramCalibrationType = EyeProcessCalibrationType.UNKNOWN;

    /**
     * Helper that creates variables and builds, checks and resets the assignment nodes at given
     * child indices.
     */
    EyeCommandsUtils ecu;
    /**
     * Set from BasicDialog.show's result. While it is false, every later isDefined that lacks a
     * base tries the warning again.
     */
    Boolean popupShown = false;

    /**
     * Instantiates a new Eye get workpiece controller.
     *
     * @param apiProvider the api provider
     * @param view        the node view
     * @param model       the data model
     */
    public EyeGetWorkpieceController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        eyeWorkpieceData = new EyeWorkpieceData(model);
        this.apiProvider = apiProvider;

        // Seeding from stored data means a reopened program is not treated as changed unless
        // setProcessUid reports different types.
        currentProgramType = eyeWorkpieceData.getProgramType();
        currentProgramCalibrationType = eyeWorkpieceData.getProgramCalibrationType();

        ecu = new EyeCommandsUtils(apiProvider);
    }

    @Override
    public String getTitle() {
        return EyeGetWorkpieceService.getTitle();
    }

    /**
     * Checks if node variable is assigned to a value and the children are
     * defined correctly
     */
    @Override
    public boolean isDefined() {
        // Deferred to the event thread. Because of folderCheckDone, only the first scheduled run
        // does any work.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                lockAndCreateFolder();
            }
        });

        // Runs on every call, so nodes added under this one pick up the parent flag and pose name
        // at once.
        updateChildren(); // update eye child nodes

        // tempId stays -1 until setProcessUid has delivered an id. In that case, or without a
        // base, the method falls through to return false.
        if (getProcessUid() != -1 && hasEyeBase) {
            // set program data in case the program type has changed
            final boolean programTypeChanged = currentProgramType != newProgramType;
            if (programTypeChanged || currentProgramCalibrationType != newProgramCalibrationType) {
                currentProgramType = newProgramType;
                currentProgramCalibrationType = newProgramCalibrationType;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setProgramData(newProgramType, newProgramCalibrationType);
                        // A change of calibration type alone only stores data. The child template
                        // is rebuilt only when the process type changed.
                        if (programTypeChanged ) {
                            // All non-folder root children are removed first. If no folder exists
                            // yet, the types are already stored but no template is built.
                            removeChildren();
                            TreeNode folder = findFolder();
                            if (folder == null) {
                                return;
                            }
                            // The common assignments are built first, so they take indices 0 to 2
                            // and the inspection pair takes 3 and 4, as checkAssignmentNodes
                            // expects.
                            buildCommonTemplateTree(folder);
                            if (newProgramType == EyeProcessType.INSPECTION) {
                                buildInspectionTemplateTree(folder);
                            }
                        }
                    }
                });
            }

            // Every recorded assignment node name must be non-empty: three names for any type, and
            // the match and eval names as well for INSPECTION.
            boolean childrenOk = true;
            if (
                    eyeWorkpieceData.getLocatePoseAssignmentNodeName().equals("") ||
                            eyeWorkpieceData.getWorkpieceAssignmentNodeName().equals("") ||
                            eyeWorkpieceData.getCountAssignmentNodeName().equals("")

            ) {
                childrenOk = false;
            }

            // This uses currentProgramType as just updated. After a switch to INSPECTION, the
            // check fails unless an earlier build already stored those names.
            if (currentProgramType == EyeProcessType.INSPECTION) {
                if (
                        eyeWorkpieceData.getEvalAssignmentNodeName().equals("") ||
                                eyeWorkpieceData.getMatchAssignmentNodeName().equals("")
                ) {
                    childrenOk = false;
                }
            }

            // The structural check runs only after the name checks pass.
            boolean checkedChildren = childrenOk && checkAssignmentNodes();
            return checkedChildren;
        } else {
            // The warning is about a missing base only. A missing process id with a base present
            // returns false without any dialog.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!hasEyeBase) {
                        if (!popupShown) {
                            popupShown = BasicDialog.show("popup.eye.get_workpiece_misplaced");
                        }
                    }
                }
            });
        }

        return false;
    }

    /**
     * Set process type and calibration type in program data.
     *
     * @param programType            the program process type
     * @param programCalibrationType the program calibration type
     */
    void setProgramData(final EyeProcessType programType, final EyeProcessCalibrationType programCalibrationType) {
        // Both types are written inside one recorded change, so a single undo reverts them
        // together.
        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                eyeWorkpieceData.setProgramType(programType);
                eyeWorkpieceData.setProgramCalibrationType(programCalibrationType);
            }
        });
    }


    /**
     * Removes every direct child of this node except folders, within one undo step. A failure on
     * one child is logged and the loop goes on to the next.
     */
    void removeChildren() {
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                for (TreeNode child : root.getChildren()) {
                    try {
                        if (!(child.getProgramNode() instanceof FolderNode)) {
                            root.removeChild(child);
                        }
                    } catch (IllegalStateException e) {
                        Common.log(e);
                    } catch (Exception e) {
                        Common.log(e);
                    }
                }
            }
        });
    }


    /**
     * Generate the URScript code subprogram for the node
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        // Nothing is emitted when there is no tool checker, in screenshot mode, or when tc.eye()
        // is 0 or less. In those cases the children are not written either.
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null && !Common.screenshot() && tc.eye() > 0) {
            // The type and count start at -1 and the pose at a zero pose before the calls below
            // overwrite them.
            writer.appendLine("eyes_workp_type = -1");
            writer.appendLine("eyes_workp_cnt = -1");
            writer.appendLine("eyes_workp_pose = p[0,0,0,0,0,0]");
            // The stored workpiece type is inserted into the call by string concatenation.
            writer.appendLine("eyes_workp_pose = eyes_getworkpiecepose(" + eyeWorkpieceData.getWorkpieceType() + ")");
            writer.appendLine("eyes_workp_type = eyes_getworkpiecetype()");
            writer.appendLine("eyes_workp_matc = eyes_getworkpiecematch()");
            writer.appendLine("eyes_workp_eval = eyes_getworkpieceeval()");
            writer.appendLine("eyes_workp_cnt = eyes_getworkpiececount()");
            // The children run only when eyes_getworkpiecetype() returned something other than -1.
            // For example, a result of -1 skips them all.
            writer.ifCondition("eyes_workp_type != -1");
            writer.writeChildren();
            writer.end();
        }
    }

    // build template tree for all Eye get workpiece commands
    public void buildCommonTemplateTree(final TreeNode folder) {
        // The root is fetched outside the recorded change so the anonymous class can capture it as
        // final.
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                try {
                    // The order count, pose, type fixes their indices at 0, 1 and 2, which the
                    // check and reset methods depend on. Each returned node name is stored for
                    // isDefined's name checks.
                    GlobalVariable objectCntVariable = ecu.createIntVariable("EyesWorkpCount");

                    eyeWorkpieceData.setObjectCntVariable(objectCntVariable);
                    String countAssignmentNodeName = ecu.buildAndInsertAssignment(root, objectCntVariable, "eyes_workp_cnt", folder);
                    eyeWorkpieceData.setCountAssignmentNodeName(countAssignmentNodeName);

                    GlobalVariable objectPosVariable = ecu.createPoseVariable("EyesWorkpPose");
                    eyeWorkpieceData.setObjectPosVariable(objectPosVariable);
                    String locatePoseAssignmentNodeName = ecu.buildAndInsertAssignment(root, objectPosVariable, "eyes_workp_pose", folder);
                    eyeWorkpieceData.setLocatePoseAssignmentNodeName(locatePoseAssignmentNodeName);

                    GlobalVariable objectTypeVariable = ecu.createIntVariable("EyesWorkpiece");
                    eyeWorkpieceData.setObjectTypeVariable(objectTypeVariable);
                    String workpieceAssignmentNodeName = ecu.buildAndInsertAssignment(root, objectTypeVariable, "eyes_workp_type", folder);
                    eyeWorkpieceData.setWorkpieceAssignmentNodeName(workpieceAssignmentNodeName);
                } catch (TreeStructureException e) {
                    Common.log(e);
                }
            }
        });
    }

    // build part of template tree for Eye get workpiece commands of inspection type
    public void buildInspectionTemplateTree(final TreeNode folder) {
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                try {
                    // Adds the inspection pair after the common three: match first (index 3), then
                    // eval (index 4).
                    GlobalVariable objectMatchVariable = ecu.createIntVariable("EyesInspMatch");
                    eyeWorkpieceData.setMatchVariable(objectMatchVariable);
                    String matchAssignmentNodeName = ecu.buildAndInsertAssignment(root, objectMatchVariable, "eyes_workp_matc", folder);
                    eyeWorkpieceData.setMatchAssignmentNodeName(matchAssignmentNodeName);

                    GlobalVariable objectEvalVariable = ecu.createIntVariable("EyesInspEval");
                    eyeWorkpieceData.setEvalVariable(objectEvalVariable);
                    String evalAssignmentNodeName = ecu.buildAndInsertAssignment(root, objectEvalVariable, "eyes_workp_eval", folder);
                    eyeWorkpieceData.setEvalAssignmentNodeName(evalAssignmentNodeName);
                } catch (TreeStructureException e) {
                    Common.log(e);
                }
            }
        });
    }

    // check if the assignment nodes are not altered
    public Boolean checkAssignmentNodes() {
        // Returns true when the stored type is UNKNOWN, because then both checks are skipped and
        // ok stays true.
        TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);

        boolean ok = true;

        if (currentProgramType != EyeProcessType.UNKNOWN) {
            boolean poseOk;
            boolean cntOk;
            boolean workpOk;
            // Requires at least four direct children for the common check, or six for the
            // inspection check, before each assignment is compared at its fixed index.
            if (root.getChildren().size() >= 4) {
                GlobalVariable variable = (GlobalVariable) eyeWorkpieceData.getObjectCntVariable(null);
                cntOk = ecu.checkAssignment(root, variable, "eyes_workp_cnt", 0);
                variable = (GlobalVariable) eyeWorkpieceData.getObjectPosVariable(null);
                poseOk = ecu.checkAssignment(root, variable, "eyes_workp_pose", 1);
                variable = (GlobalVariable) eyeWorkpieceData.getObjectTypeVariable(null);
                // Chained on poseOk, so the type check is skipped once the pose fails. ok needs
                // all three anyway.
                workpOk = poseOk && ecu.checkAssignment(root, variable, "eyes_workp_type", 2);
                ok = poseOk && workpOk && cntOk;
            } else {
                ok = false;
            }
        }

        // The inspection assignments are checked only when the common ones passed.
        if (ok && currentProgramType == EyeProcessType.INSPECTION) {
            boolean matchOk;
            boolean evalOk;
            if (root.getChildren().size() >= 6) {
                GlobalVariable variable = (GlobalVariable) eyeWorkpieceData.getMatchVariable(null);
                matchOk = ecu.checkAssignment(root, variable, "eyes_workp_matc", 3);
                variable = (GlobalVariable) eyeWorkpieceData.getEvalVariable(null);
                evalOk = matchOk && ecu.checkAssignment(root, variable, "eyes_workp_eval", 4);
                ok = matchOk && evalOk;
            } else {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Handed to the warning dialog by the view. Closing the dialog rewrites the assignments
     * through resetAssignment.
     */
    EyeNodeWarningDialog.DialogEvent dialogEvent = new EyeNodeWarningDialog.DialogEvent() {
        @Override
        public void close() {
            resetAssignment();
        }
    };

    /**
     * Rewrites each expected assignment at its fixed index with its variable and expression, as
     * one undo step. It does nothing for UNKNOWN and adds the match and eval pair for INSPECTION.
     */
    public void resetAssignment() {
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);

        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                if (currentProgramType != EyeProcessType.UNKNOWN) {
                    GlobalVariable objectCntVariable = (GlobalVariable) eyeWorkpieceData.getObjectCntVariable(null);
                    ecu.resetAssignment(root, objectCntVariable, "eyes_workp_cnt", 0);

                    GlobalVariable objectPoseVariable = (GlobalVariable) eyeWorkpieceData.getObjectPosVariable(null);
                    ecu.resetAssignment(root, objectPoseVariable, "eyes_workp_pose", 1);

                    GlobalVariable objectTypeVariable = (GlobalVariable) eyeWorkpieceData.getObjectTypeVariable(null);
                    ecu.resetAssignment(root, objectTypeVariable, "eyes_workp_type", 2);
                }

                if (currentProgramType == EyeProcessType.INSPECTION) {
                    GlobalVariable matchVariable = (GlobalVariable) eyeWorkpieceData.getMatchVariable(null);
                    ecu.resetAssignment(root, matchVariable, "eyes_workp_matc", 3);

                    GlobalVariable evalVariable = (GlobalVariable) eyeWorkpieceData.getEvalVariable(null);
                    ecu.resetAssignment(root, evalVariable, "eyes_workp_eval", 4);
                }
            }
        });
    }

    /**
     * Visits the whole subtree under this node. A null pose variable leaves the child pose names
     * untouched but still sets the parent flag.
     */
    private void updateChildren() {
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        final GlobalVariable posVariable = (GlobalVariable) eyeWorkpieceData.getObjectPosVariable(null);
        root.traverse(new ProgramNodeVisitor() {
            @Override
            public void visit(URCapProgramNode programNode, int index, int depth) {
                if (programNode.canGetAs(EyeApi.class)) {
                    EyeApi eye = programNode.getAs(EyeApi.class);
                    eye.setHasEyeGetWorkpieceParent(true);
                    if (posVariable != null) {
                        eye.setPoseVarName(posVariable.getDisplayName());
                    }
                }
            }
        });
    }

    /**
     * Once set, later scheduled calls return immediately.
     */
    Boolean folderCheckDone = false;
    private void lockAndCreateFolder() {
        if (folderCheckDone) {
            return;
        }

        // The flag is set before the lock and the lookup, so an existing folder also counts as
        // done.
        folderCheckDone = true;

        // The lock is applied even when a folder already exists, for example in a loaded program.
        final TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        // lock root sequence
        root.setChildSequenceLocked(true);

        if (findFolder() != null) {
            return;
        }

        final ProgramNodeFactory nf = apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory();
        apiProvider.getProgramAPI().getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                // A single folder named from the i18n bundle is added as a child, inside an undo
                // record.
                FolderNode fn = nf.createFolderNode();
                fn.setName(I18n.getString("eye.getWorkpieceFolderName"));
                try {
                    root.addChild(fn);
                } catch (TreeStructureException e) {
                    Common.log(e);
                }
            }
        });
    }

    /**
     * Returns the first direct child that is a folder, or null if there is none.
     */
    private TreeNode findFolder() {
        TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);

        for (TreeNode child : root.getChildren()) {
            if (child.getProgramNode() instanceof FolderNode) {
                return child;
            }
        }

        return null;
    }

    @Override
    public void setProcessUid(int process_id, EyeProcessType type, EyeProcessCalibrationType calibrationType) {
        // Only stores the id and the pending types. isDefined compares them with the current types
        // and applies them.
        tempId = process_id;

        newProgramType = type;
        newProgramCalibrationType = calibrationType;
    }

    @Override
    public int getProcessUid() {
        return tempId;
    }

    @Override
    public void setHasEyeBase(Boolean hasBase) {
        // Read by isDefined on its next call.
        hasEyeBase = hasBase;
    }

    @Override
    public void setHasEyeGetWorkpieceParent(Boolean hasParent) {
        // not relevant for Get Workpiece controller
    }

    @Override
    public void setPoseVarName(String poseName) {
        // not relevant for Get Workpiece controller
    }
}
