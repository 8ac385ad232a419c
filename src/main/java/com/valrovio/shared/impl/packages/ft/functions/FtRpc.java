package com.valrovio.shared.impl.packages.ft.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbPathFromHandguideInfo;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbPathRecordStopResponse;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryInfoData;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The FtRpc class is used to execute RPC calls to the connected product.
 */
public class FtRpc extends ConnectedProductRpc {

    /**
     * Configurates the CB device when Robot is stopped.
     * @param disableWhenRobotStops Parameter used to configure the CB device. If true the device is disabled when Robot is stopped.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_stopDeviceWhenRobotIsStopped(boolean disableWhenRobotStops) {
        // Each method builds a named remote call, adds arguments in order, and executes it. The
        // name string must match the remote function exactly.
        RpcFunction f = new RpcFunction("cb_stop_device_when_robot_is_stopped");
        f.add(disableWhenRobotStops);

        Object response = execute(f);

        // Here null and non-Integer responses both map to null with nothing logged, so callers
        // cannot tell a missing reply from an unexpected type.
        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Wait command
     * @param milliseconds Value of the wait.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_wait(int milliseconds) {
        RpcFunction f = new RpcFunction("cb_wait");
        f.add(milliseconds);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Clear CB software counter for measuring Robot cycle.
     * @return the result code, or null on failure
     */
    public Integer cb_clearRobotCycleCounter() {
        RpcFunction f = new RpcFunction("cb_clear_robot_cycle_counter");

        Object response = execute(f);

        try {
            // A null response casts to null without throwing, so it is returned silently. Only a
            // non-Integer response reaches the logging branch.
            return (Integer) response;
        } catch (ClassCastException | NullPointerException e) {
            Log.severe(e);
            return null;
        }
    }


    /**
     * Method that starts CB Trajectory's program.
     * @param parameters Object with all required parameters of CB Trajectory Init RPC method.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryInit(CbTrajectoryInitParameters parameters) {
        RpcFunction f = new RpcFunction("cb_trajectory_init");
        // Arguments are positional, so this order must match the remote signature. Reordering the
        // calls changes which value the remote side reads for each parameter.
        f.add(parameters.getFrameID())
                .add(parameters.getFrame())
                .add(parameters.getReverse())
                .add(parameters.getTrajectoryType())
                .add(parameters.getTrajectoryOffset())
                .add(parameters.getWorkAngle())
                .add(parameters.getTravelAngle());

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method that ends the CB Trajectory's program.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryInitEnd() {
        RpcFunction f = new RpcFunction("cb_trajectory_init_end");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method that resets CB Trajectory's program.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryInitReset() {
        RpcFunction f = new RpcFunction("cb_trajectory_init_reset");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Function that executes the previously generated trajectory.
     * @param pathID Id of the generated path.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectory(int pathID) {
        RpcFunction f = new RpcFunction("cb_trajectory");
        f.add(pathID);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Function that allows to immediately stop the execution of the trajectory.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryStop() {
        RpcFunction f = new RpcFunction("cb_trajectory_stop");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Function to move Robot in the way the path was recorded.
     * @param parameters Object with all required parameters of CB Trajectory Handpath RPC method.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryHandPath(CbTrajectoryHandPathParameters parameters) {
        RpcFunction f = new RpcFunction("cb_trajectory_handpath");
        // Nine positional arguments. Their order here defines their meaning on the remote side.
        f.add(parameters.getPathId())
                .add(parameters.getSpeed())
                .add(parameters.getAcceleration())
                .add(parameters.getAngularVelocity())
                .add(parameters.getAngularAcceleration())
                .add(parameters.getReverse())
                .add(parameters.getSpeedType())
                .add(parameters.getHgFilter())
                .add(parameters.getRemovePauses());

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method used to create and add a waypoint to the trajectory program.
     * @param parameters Parameters required to create new waypoint.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryWaypoint(Double[] parameters) {
        RpcFunction f = new RpcFunction("cb_trajectory_waypoint");
        // The whole array goes as the single argument of the call. Its length and element order
        // are not checked here.
        f.add(parameters);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method communicates with the ComputeBox to create a pointpath program.
     * @param parameters Parameters required to initialize the pointpath program.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryPointPathInit(CbTrajectoryPointPathParameters parameters) {
        RpcFunction f = new RpcFunction("cb_trajectory_pointpath_init");
        // Six positional arguments in this order. pointpath_init_end closes what this call opens.
        f.add(parameters.getSpeed())
                .add(parameters.getAcceleration())
                .add(parameters.getAngularVelocity())
                .add(parameters.getAngularAcceleration())
                .add(parameters.getReverse())
                .add(parameters.getRadius());

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /** Method communicates with the ComputeBox to end a pointpath program.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryPointPathInitEnd() {
        RpcFunction f = new RpcFunction("cb_trajectory_pointpath_init_end");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method used to create a shape path program.
     * @param parameters Parameters required to initialize the shape path program.
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryShapePathInit(CbTrajectoryShapePathParameters parameters) {
        RpcFunction f = new RpcFunction("cb_trajectory_shapepath_init");
        // Twelve positional arguments. Reordering or dropping one shifts every later value to the
        // wrong parameter.
        f.add(parameters.getSpeed())
                .add(parameters.getAcceleration())
                .add(parameters.getAngularVelocity())
                .add(parameters.getAngularAcceleration())
                .add(parameters.getReverse())
                .add(parameters.getType())
                .add(parameters.getColumn())
                .add(parameters.getRow())
                .add(parameters.getIncrease())
                .add(parameters.getEdgeType())
                .add(parameters.getShapeDirection())
                .add(parameters.getAddClosingCircle());

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method used to end a shape path program
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_trajectoryShapePathInitEnd() {
        RpcFunction f = new RpcFunction("cb_trajectory_shapepath_init_end");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Method that handles the communication between UCP and CBII to get data about an existing trajectory.
     * @param trajectoryID ID of the trajectory to get data for.
     * @return CbTrajectoryInfoData object, when the command works or null when not.
     */
    public CbTrajectoryInfoData cb_trajectoryGetData(Integer trajectoryID) {

        RpcFunction f = new RpcFunction("cb_trajectory_get_data");
        // If the reply is a non-empty map and trajectoryID is null, the equals call below throws
        // NullPointerException and the method returns null.
        f.add(trajectoryID);

        Object response = execute(f);

        try {
            // returns an object (Hashmap) or null
            if (response instanceof HashMap && !((HashMap) response).isEmpty()){

                HashMap<String, Object> responseError = (HashMap<String, Object>) response;

                Double maxSpeed = (Double) responseError.get("max_calculated_speed");
                // The remote value is divided by 1000 before it is stored, e.g. 250.0 becomes
                // 0.25. A missing key fails while unboxing here, and the method returns null.
                maxSpeed = maxSpeed / 1000;

                Object[] firstPoseObject = (Object[]) responseError.get("first_point");
                Object[] lastPoseObject = (Object[]) responseError.get("last_point");
                Integer trajectoryIdFinal = (Integer) responseError.get("id");
                // This may be null. It is passed on as is because nothing unboxes it.
                Double lastUsedInHour = (Double) responseError.get("last_used_inhour");

                // On a mismatch the method logs and falls through to return null, so a caller
                // never receives data for another trajectory.
                if (!trajectoryID.equals(trajectoryIdFinal)){
                    Log.warning("Trajectory ID mismatch! Requested: " + trajectoryID + " From ComputeBox: " + trajectoryIdFinal);
                } else {
                    Double[] firstPointRAW = new Double[6];
                    Double[] lastPointRAW = new Double[6];

                    // Each point must hold at least six Double values. A shorter array throws
                    // ArrayIndexOutOfBoundsException, which the catch below does not handle.
                    for (int j=0; j<=5; j++){
                        firstPointRAW[j] = (Double) firstPoseObject[j];
                        lastPointRAW[j] = (Double) lastPoseObject[j];
                    }
                    // The pose is built with the first three values in millimetres and the last
                    // three in radians, with no scaling.
                    Pose firstPoint = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(firstPointRAW[0], firstPointRAW[1], firstPointRAW[2], firstPointRAW[3], firstPointRAW[4], firstPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);

                    Pose lastPoint = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(lastPointRAW[0], lastPointRAW[1], lastPointRAW[2], lastPointRAW[3], lastPointRAW[4], lastPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);
                    Log.info("\nFIRST POINT: " + firstPoint.toString() + "\nLAST POINT: " + lastPoint.toString() + "\nMAX SPEED: " + maxSpeed);
                    return new CbTrajectoryInfoData(trajectoryID, firstPoint, lastPoint, maxSpeed, lastUsedInHour);
                }
            }
        } catch (ClassCastException | NullPointerException e) {
            Log.severe(e);
            return null;
        }
        return null;
    }

    /**
     * Method that handles the communication between UCP and CBII to get data about existing trajectory/trajectories.
     * @return ArrayList of CbTrajectoryInfoData objects, when the command works or null when not.
     */
    public ArrayList<CbTrajectoryInfoData> cb_trajectoryGetAllData() {
        RpcFunction f = new RpcFunction("cb_trajectory_get_all_data");

        Object response = execute(f);

        try {
            // returns an object (Hashmap) or null
            if (response instanceof HashMap && !((HashMap) response).isEmpty()){
                HashMap<String, Object> responseTrajectories = (HashMap<String, Object>) response;
                Log.info("CB Trajectory Get All Data: " + response.toString());
                Integer commandResult = (Integer) responseTrajectories.get("command_result");
                Double memoryUsageMB = (Double) responseTrajectories.get("memory_usage_mb");
                // A missing trajectories key gives null, and the loop then throws
                // NullPointerException, so the method returns null.
                Object[] trajectoriesObjectArray = (Object[]) responseTrajectories.get("trajectories");
                ArrayList<CbTrajectoryInfoData> trajectorieList = new ArrayList<>();

                for (Object pathObject : trajectoriesObjectArray){
                    // Entries that are not maps, or are empty maps, are skipped and the loop
                    // continues. This differs from cb_pathGetList, which stops at the first such
                    // entry.
                    if (pathObject instanceof HashMap && !((HashMap) pathObject).isEmpty()){
                        HashMap<String, Object> trajectory = (HashMap) pathObject;

                        Double maxSpeed = (Double) trajectory.get("max_calculated_speed");
                        // Same scaling as cb_trajectoryGetData, e.g. 1500.0 becomes 1.5.
                        maxSpeed = maxSpeed / 1000;

                        Object[] firstPoseObject = (Object[]) trajectory.get("first_point");
                        Object[] lastPoseObject = (Object[]) trajectory.get("last_point");
                        Integer trajectoryID = (Integer) trajectory.get("id");
                        Double lastUsedInHour = (Double) trajectory.get("last_used_inhour");

                        Double[] firstPointRAW = new Double[6];
                        Double[] lastPointRAW = new Double[6];

                        // A point shorter than six values throws ArrayIndexOutOfBoundsException,
                        // which is not caught here. One bad entry therefore fails the whole call
                        // rather than being skipped.
                        for (int j=0; j<=5; j++){
                            firstPointRAW[j] = (Double) firstPoseObject[j];
                            lastPointRAW[j] = (Double) lastPoseObject[j];
                        }

                        Pose firstPoseParsed = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(firstPointRAW[0], firstPointRAW[1], firstPointRAW[2], firstPointRAW[3], firstPointRAW[4], firstPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);
                        Pose lastPoseParsed = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(lastPointRAW[0], lastPointRAW[1], lastPointRAW[2], lastPointRAW[3], lastPointRAW[4], lastPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);
                        Log.info("\nTrajectory ID: " + trajectoryID +"\nStart Pose: " + firstPoseParsed.toString() + "\nFinish Pose: " + lastPoseParsed.toString() + "\nMax Calculated Speed: " + maxSpeed);
                        trajectorieList.add(new CbTrajectoryInfoData(trajectoryID, firstPoseParsed, lastPoseParsed, maxSpeed, lastUsedInHour));
                    }
                }
                // When no entry parses, the result is null rather than an empty list, so callers
                // cannot tell "no trajectories" from a failed call.
                if (!trajectorieList.isEmpty()) {
                    return trajectorieList;
                }
            }
        } catch (ClassCastException e) {
            Common.log(e);
            return null;
        } catch (NullPointerException e) {
            Common.log(e);
            return null;
        }
        return null;
    }

    /**
     * Initializes the recording to the dataset
     * @return the result code, or null on failure
     */
    public Integer cb_pathRecordStart(){
        RpcFunction f = new RpcFunction("cb_path_record_start");

        Object response = execute(f);

        try {
            // A null response is returned as null without logging.
            return (Integer) response;
        } catch (ClassCastException e) {
            Common.log(e);
            return null;
        } catch (NullPointerException e) {
            Common.log(e);
            return null;
        }
    }

    /**
     * Ends the recording to the dataset
     * @return CbPathRecordStopResponse's object, when the command works or null when not.
     */
    public CbPathRecordStopResponse cb_pathRecordStop(){
        RpcFunction f = new RpcFunction("cb_path_record_stop");
        // returns an object (Hashmap) or null
        Object response = execute(f);
        try {
            HashMap<String, Object> responseTrajectories = (HashMap<String, Object>) response;
            // The value is unboxed through Integer. A missing key throws NullPointerException and
            // a non-Integer throws ClassCastException. Both end in a null return.
            int commandResult = (int) responseTrajectories.get("command_result");
            Object[] poseObjectsFirst = (Object[]) responseTrajectories.get("first_point");
            double[] firstPointRAW = new double[6];
            // Unlike the Pose-building methods, the first three values are divided by 1000 and the
            // rotations are copied unchanged, e.g. [250.0, 0.0, 100.0, r1, r2, r3] becomes [0.25,
            // 0.0, 0.1, r1, r2, r3].
            for (int i = 0; i<3; i++) {
                firstPointRAW[i] = (Double) poseObjectsFirst[i] / 1000;
                firstPointRAW[i+3] = (Double) poseObjectsFirst[i+3];
            }
            Object[] poseObjectsLast = (Object[]) responseTrajectories.get("last_point");
            double[] lastPointRAW = new double[6];
            // The same scaling applies to the last point. Both arrays need at least six Double
            // entries, and a shorter one throws ArrayIndexOutOfBoundsException, which is not
            // caught.
            for (int i = 0; i<3; i++) {
                lastPointRAW[i] = (Double) poseObjectsLast[i]/1000;
                lastPointRAW[i+3] = (Double) poseObjectsLast[i+3];
            }
            return new CbPathRecordStopResponse(commandResult, firstPointRAW, lastPointRAW);
        } catch (ClassCastException e) {
            Common.log(e);
        } catch (NullPointerException e) {
            Common.log(e);
        }
        return null;
    }

    /**
     * Stores the recorded path and returns pathID variable filled with pathID
     * @param pathName Name of the recorded path.
     */
    public Integer cb_pathRecordStore(String pathName){
        RpcFunction f = new RpcFunction("cb_path_record_store");
        f.add(pathName);

        Object response = execute(f);

        try {
            // A null response is returned as null without logging. Only a non-Integer response is
            // logged.
            return (Integer) response;
        } catch (ClassCastException e) {
            Common.log(e);
            return null;
        } catch (NullPointerException e) {
            Common.log(e);
            return null;
        }
    }

    /**
     * Deletes path from robot's dataset
     * @param pathId Identifier of the path to delete.
     */
    public Integer cb_pathDelete(int pathId){
        RpcFunction f = new RpcFunction("cb_path_delete");
        f.add(pathId);

        Object response = execute(f);

        try {
            // A null response is returned as null without logging.
            return (Integer) response;
        } catch (ClassCastException e) {
            Common.log(e);
            return null;
        } catch (NullPointerException e) {
            Common.log(e);
            return null;
        }
    }

    /**
     * Renames path in robot's dataset
     * @param pathId Identifier of the path to rename.
     * @param pathNewName New name of the path.
     */
    public Integer cb_pathRename(int pathId, String pathNewName){
        RpcFunction f = new RpcFunction("cb_path_record_store");
        // Arguments are positional: the path id first, then the new name.
        f.add(pathId).add(pathNewName);

        Object response = execute(f);

        try {
            // A null response is returned as null without logging.
            return (Integer) response;
        } catch (ClassCastException e) {
            Common.log(e);
            return null;
        } catch (NullPointerException e) {
            Common.log(e);
            return null;
        }
    }

    /**
     * Returns list of paths from robot's dataset
     * @return ArrayList of CbPathFromHandguideInfo object, when the command works or null when not.
     */
    public ArrayList<CbPathFromHandguideInfo> cb_pathGetList(){
        RpcFunction f = new RpcFunction("cb_path_get_list");

        // The cast sits outside the try block, so a response that is not an array throws
        // ClassCastException to the caller instead of returning null. A null response casts to
        // null and reaches the check below.
        Object[] response = (Object[]) execute(f);

        try {
            ArrayList<CbPathFromHandguideInfo> handguides = new ArrayList<>();
            // A null or empty response gives an empty list, not null. Null is returned only when
            // an entry cannot be parsed because of a wrong type or a missing key.
            if (response == null || response.length == 0){
                Log.info("Result is NULL or length is 0!");
                return handguides;
            } else {
                Log.info("CB Get Path List: " + response.toString() +"\nResult Class: "+ response.getClass()+ "\nResult length: " + response.length);
                // Check if the object is a HashMap array
                if (response instanceof HashMap[] && ((HashMap[]) response).length != 0){
                    Log.info("Result is a (HashMapArray and HashMapArray.length=0!)");
                } else {
                    Log.info("Result is NOT a (HashMapArray and HashMapArray.length=0)!");
                }
                // Iterate through each object in the array
                for (Object pathObject : response){
                    // The first entry that is not a map, or is an empty map, ends parsing. The
                    // paths gathered before it are returned and the rest of the array is skipped.
                    if (pathObject instanceof HashMap && !((HashMap) pathObject).isEmpty()){
                        Log.info("PathObject is NOT an Empty HashMap!");
                        HashMap<String, Object> path = (HashMap) pathObject;
                        Log.info("Path Map: " + path.toString());
                        Integer pathId = (Integer) path.get("path_id");
                        Integer frequency = (Integer) path.get("freq");
                        String pathName = (String) path.get("name");
                        Integer countOfPoints = (Integer) path.get("num_points");
                        // Only num_points gets a default (0). A missing path_id, freq or name
                        // passes through as null. A missing first_point or last_point throws
                        // NullPointerException, so the whole call returns null.
                        countOfPoints = countOfPoints == null ? 0 : countOfPoints;

                        Object[] firstPoseObject = (Object[]) path.get("first_point");
                        Object[] lastPoseObject = (Object[]) path.get("last_point");

                        Double[] firstPointRAW = new Double[6];
                        Double[] lastPointRAW = new Double[6];

                        // Each pose must hold at least six Double values, and entries past the
                        // sixth are ignored. A shorter array throws
                        // ArrayIndexOutOfBoundsException, which neither catch block handles.
                        for (int j=0; j<=5; j++){
                            firstPointRAW[j] = (Double) firstPoseObject[j];
                            lastPointRAW[j] = (Double) lastPoseObject[j];
                        }

                        // The first three values are read as millimetres and the last three as
                        // radians.
                        Pose firstPoseParsed = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(firstPointRAW[0], firstPointRAW[1], firstPointRAW[2], firstPointRAW[3], firstPointRAW[4], firstPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);
                        Pose lastPoseParsed = InstallController.getInstanceApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(lastPointRAW[0], lastPointRAW[1], lastPointRAW[2], lastPointRAW[3], lastPointRAW[4], lastPointRAW[5], Length.Unit.MM, Angle.Unit.RAD);


                        Log.info("\nPath ID: " + pathId +"\nName: " + pathName + "\nFrequency: " + frequency + "\nCount of Waypoints: " + countOfPoints + "\nStart Pose: " + firstPoseParsed.toString() + "\nFinish Pose: " + lastPoseParsed.toString());
                        handguides.add(new CbPathFromHandguideInfo(pathId, pathName, frequency, countOfPoints, firstPoseParsed, lastPoseParsed));
                    } else {
                        Log.severe("PathObject is NOT a HashMap or is Empty!");
                        return handguides;
                    }

                }
                return handguides;
            }
        } catch (ClassCastException e) {
            Log.severe(e);
            return null;
        } catch (NullPointerException e) {
            Log.severe(e);
            return null;
        }
    }

    /**
     * Configuration of the F/T sensor.
     * @param offset The values that need to be configured.
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_sensorConfig(double[] offset){
        RpcFunction f = new RpcFunction("ft_sensor_config");
        // The array is sent as one argument. Its length is not checked here.
        f.add(offset);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Zero calibration of the F/T sensor. Sets all forces and torques to zero
     * @param setZeroOffset If true zeroes the sensor, if false zeroes only active filtered components.
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_bias(boolean setZeroOffset) {
        RpcFunction f = new RpcFunction("ft_bias");
        // The flag is sent unchanged, and its effect is decided remotely.
        f.add(setZeroOffset);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Stops stop and continue behaviour of UR robot.
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_limitStop() {
        RpcFunction f = new RpcFunction("ft_limit_stop");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Stops the behaviour of a compliant movement.
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_ftControlStop() {
        RpcFunction f = new RpcFunction("ft_ftcontrol_stop");

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Configurates the CB's TCP.
     * @param array Array describing CB's TCP coordinates in normal reference frame
     * @return the result code, or null if the response is not an integer
     */
    public Integer cb_tcp(double[] array){
        RpcFunction f = new RpcFunction("cb_tcp");
        // The array is sent as one argument. Its length is not checked here.
        f.add(array);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Activates the safety behaviour.
     * @param limit Array of thresholds of safety limits [Fx, Fy, Fz, Tx, Ty, Tz] .
     * @param absolute Array with 6 booleans - enables/disables absolute value check of measured forces and torques in all directions.
     * @param activeAxis Array with 6 booleans that signalizes which axes of sensor will be controlled.
     * @param vMin Minimum velocity value.
     * @param frameID Identifier of a frame. 0-TCP relative, 1-BASE relative.
     * @param frame Values that define a frame. [x, y, z, u, v, w].
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_limit(double[] limit, boolean[] absolute, boolean[] activeAxis, double vMin, int frameID, double[] frame){
        RpcFunction f = new RpcFunction("ft_limit");
        // Positional order: limit, absolute, activeAxis, vMin, frameID, frame. The six-element
        // sizes in the Javadoc are not checked here.
        f.add(limit)
                .add(absolute)
                .add(activeAxis)
                .add(vMin)
                .add(frameID)
                .add(frame);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Activates the compliant movement behaviour.
     * @param wrench Array of desired forces and torques. [Fx, Fy, Fz, Tx, Ty, Tz] [N], [N.m].
     * @param activeAxis Array with 6 booleans that signalizes which axes of sensor will be controlled.
     * @param frameID Identifier of a frame. 0-TCP relative, 1-BASE relative.
     * @param frame Values that define a frame. [x, y, z, u, v, w].
     * @param gainP Values of gain coeffizients for proportional part.[vx, vy, vz, wx, wy, wz].
     * @param gainI Values of gain coeffizients for integral part.[vx, vy, vz, wx, wy, wz].
     * @param gainD Values of gain coeffizients for derivative part.[vx, vy, vz, wx, wy, wz].
     * @param constrainPath Send a trajectory point to Compute Box to execute compliantly - trajectory generation offline
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_ftControl(double[] wrench, boolean[] activeAxis, int frameID, double[] frame, double[] gainP, double[] gainI, double[] gainD, boolean constrainPath){
        RpcFunction f = new RpcFunction("ft_ftcontrol");
        // Positional order must match the remote signature. Array lengths are not checked here.
        f.add(wrench)
                .add(activeAxis)
                .add(frameID)
                .add(frame)
                .add(gainP)
                .add(gainI)
                .add(gainD)
                .add(constrainPath);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }

    /**
     * Activates the handguide behaviour.
     * @param activeAxis Array with 6 booleans that signalizes which axes of sensor will be controlled ([Fx, Fy, Fz, Tx, Ty, Tz]).
     * @param forceTreshold Value of the treshold force in X,Y,Z direction [N].
     * @param torqueTreshold Value of the treshold torque in X,Y,Z direction [N.m].
     * @param maxLinearSpeed Limit of the end effector linear velocity during handguide.
     * @param maxAngularSpeed Limit of the end effector angular velocity during handguide.
     * @param gainP Values of gain coeffizients for proportional part. [vx, vy, vz, wx, wy, wz].
     * @param gainI Values of gain coeffizients for integral part. [vx, vy, vz, wx, wy, wz].
     * @param gainD Values of gain coeffizients for derivative part. [vx, vy, vz, wx, wy, wz].
     * @return the result code, or null if the response is not an integer
     */
    public Integer ft_handguide(boolean[] activeAxis, double forceTreshold, double torqueTreshold, double maxLinearSpeed, double maxAngularSpeed, double[] gainP, double[] gainI, double[] gainD){
        RpcFunction f = new RpcFunction("ft_handguide");
        // Positional order must match the remote signature. The three gain arrays follow the four
        // scalar values.
        f.add(activeAxis)
                .add(forceTreshold)
                .add(torqueTreshold)
                .add(maxLinearSpeed)
                .add(maxAngularSpeed)
                .add(gainP)
                .add(gainI)
                .add(gainD);

        Object response = execute(f);

        return response instanceof Integer ? (Integer) response : null;
    }
}
