/*
 * Turns a trajectory program node and its path children into robot script. isDefined first clears
 * the shared path data when the child count changes, then hands each path node below it this
 * node's data model and a reference to this controller, and then requires every child to be a
 * defined path. generateScript runs a three-step RPC handshake through a class-wide trajectory
 * state. First init moves the state from idle to initializing, then each path child writes its own
 * script, and finally init end writes the play line and returns to idle, or writes a failure line
 * and resets. Stop and retract lines follow when a hex search ancestor has supplied its search
 * data.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.trajectory;

import com.valrovio.shared.impl.gui.popup.GeneratingTrajectoryDialog;
import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.SearchData;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.functions.CbTrajectoryInitParameters;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbPathInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.gui.commands.SdrPresetInterface;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.List;

/**
 * CONTROLLER
 *
 * Control logic, data flow, script generation, no swing code
 *
 * Set up the view, read user input, and feed back into the view
 *
 */
public class CbTrajectoryController
        extends CbTrajectoryAndPathController
        implements CbTrajectoryInterface, SdrPresetInterface {

    /**
     * Child count seen at the last isDefined call; it starts at 0, so the first check on a node
     * that has children always clears the path data once.
     */
    private int childrenNum;
    /**
     * Data model handed to every path node in giveDataModelToChild, so those paths read and write
     * the same trajectory settings as this node.
     */
    private final CbTrajectoryAndPathData data;
    /**
     * Stays null until an ancestor calls setAncestorHexSearchData; a non-null value turns on the
     * search-return flag in the play line and the stop and retract lines.
     */
    private SearchData searchData;

    private static final String SEARCH_STOP_SCRIPT = "ft_limit_stop()";
    private static final String SEARCH_RETRACT_SCRIPT =
            "ft_search_OK_retract(" +
            "ft_search_get_retract_pose(ft_search_history, ft_search_history_cntr, FT_SEARCH_RETRACT_M, FT_SEARCH_RETRACT_RAD))";
    private static final String TRAJECTORY_PLAY_SCRIPT_FORMAT = "on_return = cb_trajectory(%d, %s, %s)";

    public CbTrajectoryController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(apiProvider, view, model);
        data = new CbTrajectoryAndPathData(model);
        childrenNum = 0;
    }

    @Override
    public boolean isDefined() {
        List<TreeNode> children = getChildren();
        // Runs on every definedness query, so adding or removing a child clears the path data
        // before the children are handed the shared model and checked.
        clearTrajectoryDataIfNumberOfChildrenChanged(children);
        visitChildren();
        return areAllChildrenPathAndDefined(children);
    }

    @Override
    public String getTitle() {
        return data.getTrajectoryNodeName();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // When no ToolChecker is available, nothing at all is written for this node.
        ToolChecker tc = ToolChecker.getLatest();
        if (tc != null) {
            // Screenshot mode writes a fixed shutter script and lets the children write
            // themselves, skipping the RPC handshake entirely.
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("cb", "trajectory"));
                writer.writeChildren();
            }
            else if (FtProductResources.needed(tc)){
                generateTrajectory(writer);
                generateSearchStop(writer);
            }else{
                writer.appendLine("ft_missing()");
            }
        }
    }

    public Integer getTrajectoryId(){
        return pathID;
    }

    public Integer generateTrajectory(ScriptWriter writer){
        /*
        Translate all the data model values into the format and types expected by the PI:
        (multi-step)
        Firstly, send command to PI to initiate the parameter setting by calling cb_trajectory_init
        Secondly, iterate through all children and call their generateScript
        Finally, close the initialisation by cb_trajectory_init_end
         */

        Integer frameID = 0;
        // Frame ID 0 and an all-zero six-value frame are always sent; only the remaining
        // parameters come from the data model.
        Double[] frame = new Double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        Boolean reverse = data.getPathOptionsReverse();
        Integer trajectoryType = data.getTrajectoryTypeInt();
        Double trajectoryOffset = data.getTrajectoryOffset();
        Double workAngle = data.getTrajectoryWorkAngle();
        Double travelAngle = data.getTrajectoryTravelAngle();

        CbTrajectoryInitParameters initParams = new CbTrajectoryInitParameters.Builder()
                .frameID(frameID)
                .frame(frame)
                .reverse(reverse)
                .trajectoryType(trajectoryType)
                .trajectoryOffset(trajectoryOffset)
                .workAngle(workAngle)
                .travelAngle(travelAngle)
                .build();

        Log.info("Generate Trajectory: " + initParams.toString());

        // Returns 0 when init was accepted and null when the reset or the init failed, in which
        // case the state is already marked failed.
        Integer succ = generateTrajectoryInit(writer, initParams);

        // Children get called only if succ is != null
        if (succ != null){
            // Get all the children of this node
            TreeNode root = getApi().getProgramModel().getRootTreeNode(this);
            // Walks only the direct children. A non-path child is logged and skipped, and any
            // other exception from a path's script is logged so the remaining children still write
            // theirs.
            for (TreeNode child : root.getChildren()) {
                try {
                    // For each child get the CbPathInterface from their
                    // Program Nodes and call generateScript
                    CbPathInterface pathNode = (CbPathInterface)
                            ((URCapProgramNode) child.getProgramNode()).getAs(CbPathInterface.class);
                    pathNode.generateScript(writer);
                    Log.info("Child Path's generateScript() called: " + child.getProgramNode().toString());
                } catch (ClassCastException cce) {
                    // In case the child is not a Path node, log and continue
                    Log.info("There is a non-Path child in Trajectory!\n" +
                            "Type: " + child.getProgramNode().toString());
                } catch (Exception e) {
                    Log.severe(e);
                }
            }
        }
        // Called even when init failed. The state is then not initializing, so init end writes the
        // failure line and tries a reset to bring the state back to idle.
        Integer trajectoryID = generateTrajectoryInitEnd(writer, doesHaveHexSearchAncestor());
        // Receives null when init end failed.
        updateTrajectoryPathData(trajectoryID);
        return trajectoryID;
    }

    public void generateSearchStop(ScriptWriter writer) {
        // Nothing is written unless a search ancestor supplied its data, and the retract line
        // follows the stop line only when that data asks for retraction.
        if (searchData != null){
            writer.appendLine(SEARCH_STOP_SCRIPT);
            if (searchData.getRetract()){
                writer.appendLine(SEARCH_RETRACT_SCRIPT);
            }
        }
    }

    /**
     * Static and driven by class-wide state, so generateTrajectoryInitParent can reuse it. A
     * leftover non-idle state, such as an init that never reached init end, is reset over RPC
     * first. A null or non-zero reply from either RPC marks the state failed and returns null.
     */
    public static Integer generateTrajectoryInit(ScriptWriter writer, CbTrajectoryInitParameters initParams){
        if (!isTrajectoryStateIdle()) {
            Log.severe("Trajectory init: Wrong init state! Let's reset init!");
            Integer succeeded = rpc.cb_trajectoryInitReset();
            if (succeeded == null || succeeded != 0){
                setTrajectoryStateFailed();
                Log.severe("Trajectory reset init was unsuccessful!");
                return null;
            }
        }
        setTrajectoryStateInitializing();
        // Shown here and suppressed once init end is reached in the initializing state.
        GeneratingTrajectoryDialog.show();
        Integer succeeded =
            rpc.cb_trajectoryInit(initParams);
        if (succeeded == null || succeeded != 0){
            Log.severe("Trajectory init cannot be sent! Return value: " + succeeded);
            setTrajectoryStateFailed();
            return null;
        }
        return succeeded;
    }

    /**
     * The last two arguments are always opposite flags. With trajectoryID 3 and isSearchReturn
     * true, the line assigns to on_return the call cb_trajectory(3, b2s(true), b2s(false)).
     */
    private static String getTrajectoryPlayScript(int trajectoryID, boolean isSearchReturn){
        return String.format(TRAJECTORY_PLAY_SCRIPT_FORMAT,
                trajectoryID, Common.b2s(isSearchReturn), Common.b2s(!isSearchReturn));
    }

    /**
     * Only a positive ID from the init end RPC counts as success: the play line is written, the
     * state returns to idle and the ID is returned. A zero, negative or null reply, or any call
     * while not initializing, falls through to the failure line and an RPC reset. The state
     * becomes idle only if that reset returns 0, and null is returned.
     */
    public static Integer generateTrajectoryInitEnd(ScriptWriter writer, boolean isSearchReturn) {
        if (isTrajectoryStateInitializing()) {
            Integer trajectoryID = rpc.cb_trajectoryInitEnd();
            // The dialog is dropped as soon as the init end RPC replies, whether or not it
            // succeeded.
            GeneratingTrajectoryDialog.suppress();
            if (trajectoryID != null && trajectoryID > 0) {
                Log.info("Trajectory ID: " + trajectoryID);
                writer.appendLine(getTrajectoryPlayScript(trajectoryID, isSearchReturn));
                setTrajectoryStateIdle();
                return trajectoryID;
            } else {
                Log.severe("Trajectory init end failed! Return value: " + trajectoryID);
                setTrajectoryStateFailed();
            }
        }
        // Reached after a failed init end and whenever the state was not initializing.
        writer.appendLine("cb_trajectory_failed()");
        Integer succeeded = rpc.cb_trajectoryInitReset();
        if (succeeded != null && succeeded == 0){
            setTrajectoryStateIdle();
        }else{
            setTrajectoryStateFailed();
            Log.severe("Trajectory reset init was unsuccessful!");
        }
        return null;
    }

    /**
     * Overload for callers without a search ancestor; the play line gets isSearchReturn false.
     */
    public static Integer generateTrajectoryInitEnd(ScriptWriter writer) {
        return generateTrajectoryInitEnd(writer, false);
    }

    /**
     * Initialize trajectory parameters with default values
     */
    public static Integer generateTrajectoryInitParent(ScriptWriter writer){
        // This only opens the handshake and returns 0 or null as generateTrajectoryInit does; init
        // end still has to be called to obtain a trajectory ID.
        Integer frameID = 0;
        Double[] frame = new Double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        Boolean reverse = false;
        Integer trajectoryType = 0;
        Double trajectoryOffset = 0.0;
        Double workAngle = 0.0;
        Double travelAngle = 0.0;
        CbTrajectoryInitParameters initParams = new CbTrajectoryInitParameters.Builder()
            .frameID(frameID)
            .frame(frame)
            .reverse(reverse)
            .trajectoryType(trajectoryType)
            .trajectoryOffset(trajectoryOffset)
            .workAngle(workAngle)
            .travelAngle(travelAngle)
            .build();
        return generateTrajectoryInit(writer, initParams);
    }

    /**
     *      PRIVATE METHODS
     */


    private void clearTrajectoryDataIfNumberOfChildrenChanged(List<TreeNode> children) {
        // Only the count is compared, so replacing one child with another keeps the count the same
        // and does not clear the path data.
        int newChildrenNum = children.size();
        if (this.childrenNum != newChildrenNum){
            this.childrenNum = newChildrenNum;
            super.clearPathData();
        }
    }

    private boolean areAllChildrenPathAndDefined(List<TreeNode> children) {
        // No children -> not defined
        if (children.size() == 0){
            return false;
        }
        int childrenCntr = 0;
        for (TreeNode child : children) {
            try {
                CbPathInterface pathNode = (CbPathInterface)
                        ((URCapProgramNode) child.getProgramNode()).getAs(CbPathInterface.class);
                // A single undefined path ends the check at once with false.
                if (pathNode.isDefined()) {
                    childrenCntr++;
                }
                else return false;
            }
            catch (ClassCastException cce) {
                String childName = child.getProgramNode().toString();
                // String.matches needs a full match, so only a non-path child whose whole name is
                // wrapped in single quotes is skipped, and any other non-path child makes the node
                // undefined. For example, children made of one quoted non-path node and one
                // defined path give true.
                if (!childName.matches("'.*'")) {
                    // There is an Ordinary Node as Child
                    Log.info("There is a NON-Path child in Trajectory!\n" +
                            "Type: " + childName);
                    return false;
                }
            }
        }
        // Requires at least one path child, because quoted non-path children alone pass the loop
        // without counting.
        if (childrenCntr == 0) {
            return false;
        }
        return true;
    }

    private List<TreeNode> getChildren(){
        return getApi().getProgramModel().getRootTreeNode(this).getChildren();
    }

    private void visitChildren(){
        // Unlike getChildren, traverse hands the visitor nodes together with their depth, and each
        // one that is a path receives the shared data.
        getApi().getProgramModel().getRootTreeNode(this).traverse(childrenVisitor);
    }

    /**
     * Created once per controller and reused for every traversal.
     */
    private ProgramNodeVisitor childrenVisitor = new ProgramNodeVisitor() {
        @Override
        public void visit(URCapProgramNode programNode, int index, int depth) {
            giveDataModelToChild(programNode);
        }
    };

    private void giveDataModelToChild(URCapProgramNode child) {
        try {
            CbPathInterface path = (CbPathInterface)
                    child.getAs(CbPathInterface.class);
                // Non-path nodes fail the cast and are skipped silently. Paths get both the shared
                // data and this controller, so they can reach it as their ancestor.
                path.setSharedTrajectoryData(data);
                path.setAncestorTrajectoryController(this);
        } catch (ClassCastException e) {
            // There is an ordinary node as child, skip
        }
    }

    /**
     * Interface Methods
     */

    @Override
    public void setAncestorHexSearchData(SearchData searchData){
        // Stored as given; passing null turns the stop and retract lines and the search-return
        // flag off again.
        this.searchData = searchData;
    }

    public boolean doesHaveHexSearchAncestor(){
        return searchData != null;
    }

    @Override
    public void applyPreset(SdrSurfaceFinishingPreset preset) {
        // Only the preset's TCP speed is taken; its other settings are not applied by this node.
        data.setPathOptionsTargetSpeed(preset.tcpSpeed);
    }
}
