/*
 * Backs one waypoint program node by storing a fixed pose in a CbWaypointData wrapped around the
 * node's data model. During script generation it pushes that pose over RPC rather than writing
 * script for it. Sending depends on a shared trajectory state held by
 * CbTrajectoryAndPathController, and a rejected or out-of-state send sets that state to failed. A
 * parent path controller can be attached, and each pose change tells it to clear its path data.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.waypoint;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbWaypointData;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class CbWaypointController extends Controller implements CbWaypointInterface {

    protected CbWaypointData data;
    protected CbAbstractPathController parentPathController;

    /**
     * Static, so every waypoint controller shares one FtRpc instance.
     */
    protected static FtRpc rpc = new FtRpc();

    public CbWaypointController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        this.data = new CbWaypointData(model);
    }

    @Override
    public boolean isDefined() {
        // A node counts as defined only once a fix pose is stored, so a new node with no pose
        // stays undefined.
        return (data.getFixPose() != null);
    }

    @Override
    public String getTitle() {
        return data.getNodeName();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        ToolChecker toolChecker = ToolChecker.getLatest();
        // With no tool checker available, no script is written at all.
        if (toolChecker != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("cb", "waypoint"));
            }
            else {
                // In normal mode the pose goes out by RPC while script is generated and nothing is
                // appended to the writer. The cb_missing() line is emitted only when
                // toolChecker.cb() is false.
                if (toolChecker.cb()) {
                    sendPoseToCB();
                } else {
                    // Tool check error for the developer
                    writer.appendLine("cb_missing()");
                }
            }
        }
    }

    void sendPoseToCB(){
        // The pose is sent only while the shared state is in its waypoint phase. Any other state
        // is treated as failure and set to failed.
        if( CbTrajectoryAndPathController.isTrajectoryStateWaypoint()) {
            Double[] pose = getFixPoseSI();
            Integer succeeded = rpc.cb_trajectoryWaypoint(pose);
            // A null reply or any non-zero code counts as failure. For example, a reply of 0 logs
            // the pose, and a reply of 1 marks the trajectory failed.
            if( succeeded == null || succeeded != 0 ){
                Log.severe("Waypoint cannot be sent to the ComputeBox!");
                CbTrajectoryAndPathController.setTrajectoryStateFailed();
            }
            else {
                Log.info("Waypoint sent to the ComputeBox: " + Arrays.toString(pose));
            }
        }
        else {
            Log.severe("Path from HandGuide init: No parent Path or already failed!");
            CbTrajectoryAndPathController.setTrajectoryStateFailed();
        }
    }

    Double[] getFixPoseSI() {
        Pose pose = data.getFixPose();
        if(pose == null)
            return null;
        // Converts the pose to six boxed values, x, y and z in millimetres followed by rx, ry and
        // rz in radians, the form passed to the RPC call.
        Double [] pose6D = ArrayUtils.toObject(pose.toArray(Length.Unit.MM, Angle.Unit.RAD));
        return pose6D;
    }

    //methods inherited from the dedicated API
    @Override
    public void setTitle(String title) {
        data.setNodeName(title);
    }
    @Override
    public void setFixPose(Pose pose) {
        data.setFixPose(pose);
        // A pose change makes the attached parent path controller clear its path data. With no
        // parent set, only the pose is stored.
        clearAncestorPathData();
    }
    @Override
    public void setName(String name) {
        // Writes the same node name field as setTitle.
        data.setNodeName(name);
    }
    @Override
    public String getName() {
        return data.getNodeName();
    }
    @Override
    public void setAncestorPathController(CbAbstractPathController controller) {
        parentPathController = controller;
    }

    public void clearAncestorPathData() {
        if (parentPathController != null) {
            parentPathController.clearPathData();
        }
    }

    public CbWaypointData getData() {
        return data;
    }
}
