/*
 * Holds the settings for trajectory and path-building nodes (speed and motion options, trajectory
 * offset and angles, path replay and record ids, hand-guide filtering, waypoint and shape
 * parameters) as entries in one DataModel. Static fields define each setting's key and default,
 * either as a DataElement or as a key/default constant pair, plus combo arrays that pair a stored
 * uid with a localized label. Instance getters read the model with that default, so an unset key
 * yields the default, and setters write the value straight back; the model is the only state.
 * Choice settings store a uid string, which static HashMaps turn into an integer code or an enum,
 * and a uid missing from a map yields null. Static fields initialize in textual order, so each
 * combo array must stay above the DataElement whose default indexes into it.
 */
package com.valrovio.shared.impl.packages.ft.data.trajectory;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;

import java.util.Arrays;
import java.util.HashMap;

public class CbTrajectoryAndPathData {

    /**
     * Every instance accessor goes straight to this model with no caching, so a value set through
     * one wrapper is what the next get returns through any wrapper over the same model.
     */
    private final DataModel model;
    /**
     * These four strings are the uids stored under the speed-mode key and the keys of both speed
     * dictionaries below, so changing one changes how already stored values resolve.
     */
    public static final String SPEED_MODE_SHARED = "shared";
    public static final String SPEED_MODE_NOMINAL = "nominal";
    public static final String SPEED_MODE_CONSTANT = "constant";
    public static final String SPEED_MODE_ASRECORDED = "asrecorded";

    /**
     * The enum values are reached only through SPEED_MODE_ENUM_DICTIONARY, not by matching names,
     * which is why SPEED_MODE_AS_RECORDED can differ in spelling from the string constant
     * SPEED_MODE_ASRECORDED.
     */
    public enum SpeedMode {
        SPEED_MODE_SHARED,
        SPEED_MODE_NOMINAL,
        SPEED_MODE_CONSTANT,
        SPEED_MODE_AS_RECORDED
    }

    /**
     * The index order here is relied on: 0 shared, 1 nominal, 2 constant, 3 asrecorded. The three
     * slices below take fixed ranges of it, and the speed-mode default reads entry 0, so
     * reordering changes both the subsets and the default.
     */
    public static final ITextComboElementUid[] SPEED_MODES_ALL_ARRAY = {
            ComboElementFactory.createElement(SPEED_MODE_SHARED, I18n.getString("cb.trajectory.shared")),
            ComboElementFactory.createElement(SPEED_MODE_NOMINAL, I18n.getString("cb.trajectory.nominal")),
            ComboElementFactory.createElement(SPEED_MODE_CONSTANT, I18n.getString("cb.trajectory.constant")),
            ComboElementFactory.createElement(SPEED_MODE_ASRECORDED, I18n.getString("cb.trajectory.asrecorded"))
    };

    /**
     * The end index of copyOfRange is exclusive: indices 0 to 2 give shared, nominal and constant,
     * in a new array holding the same element objects.
     */
    public static final ITextComboElementUid[] SPEED_MODES_WITH_SHARED_ARRAY = Arrays.copyOfRange(SPEED_MODES_ALL_ARRAY, 0, 3);

    /**
     * Indices 1 to 3 give nominal, constant and asrecorded, leaving out shared.
     */
    public static final ITextComboElementUid[] SPEED_MODES_WITH_AS_RECORDED_ARRAY = Arrays.copyOfRange(SPEED_MODES_ALL_ARRAY, 1, 4);

    /**
     * Indices 1 and 2 give only nominal and constant.
     */
    public static final ITextComboElementUid[] SPEED_MODES_ARRAY = Arrays.copyOfRange(SPEED_MODES_ALL_ARRAY, 1, 3);

    /**
     * Collapses the four modes into two integer codes: asrecorded maps to 0 and the other three
     * all map to 1, so for example "shared" and "constant" give the same code.
     */
    public static final HashMap<String, Integer> SPEED_MODE_DICTIONARY = new HashMap<>();

    static {
        SPEED_MODE_DICTIONARY.put(SPEED_MODE_ASRECORDED, 0);
        SPEED_MODE_DICTIONARY.put(SPEED_MODE_CONSTANT, 1);
        SPEED_MODE_DICTIONARY.put(SPEED_MODE_NOMINAL, 1);
        SPEED_MODE_DICTIONARY.put(SPEED_MODE_SHARED, 1);
    }

    /**
     * Maps each speed-mode uid to its enum value; it holds the same four keys as the integer
     * dictionary above.
     */
    public static final HashMap<String, SpeedMode> SPEED_MODE_ENUM_DICTIONARY = new HashMap<>();

    static {
        SPEED_MODE_ENUM_DICTIONARY.put(SPEED_MODE_ASRECORDED, SpeedMode.SPEED_MODE_AS_RECORDED);
        SPEED_MODE_ENUM_DICTIONARY.put(SPEED_MODE_CONSTANT, SpeedMode.SPEED_MODE_CONSTANT);
        SPEED_MODE_ENUM_DICTIONARY.put(SPEED_MODE_NOMINAL, SpeedMode.SPEED_MODE_NOMINAL);
        SPEED_MODE_ENUM_DICTIONARY.put(SPEED_MODE_SHARED, SpeedMode.SPEED_MODE_SHARED);
    }

    /**
     * Returns the stored uid, or the default from PATH_OPTIONS_SPEED_MODE when the key is unset;
     * the string is not checked against the four known modes.
     */
    public String getPathOptionsSpeedMode() {
        return model.get(PATH_OPTIONS_SPEED_MODE.getKey(), PATH_OPTIONS_SPEED_MODE.getDefault());
    }

    /**
     * Picks one of four prebuilt arrays from the two flags: both true gives all four modes, shared
     * only gives shared/nominal/constant, as-recorded only gives nominal/constant/asrecorded,
     * neither gives nominal/constant. Callers receive the static arrays themselves, so writing
     * into an element slot changes the list for every later caller.
     */
    public static ITextComboElementUid[] getSpeedOptions(boolean useSharedOption, boolean useAsRecordedOption) {
        if (useSharedOption) {
            if (useAsRecordedOption)
                return SPEED_MODES_ALL_ARRAY;
            else
                return SPEED_MODES_WITH_SHARED_ARRAY;
        } else {
            if (useAsRecordedOption)
                return SPEED_MODES_WITH_AS_RECORDED_ARRAY;
            else
                return SPEED_MODES_ARRAY;
        }
    }

    /**
     * Looks the stored uid up in SPEED_MODE_DICTIONARY: "asrecorded" gives 0, "nominal" gives 1,
     * and any string outside the four uids gives null, which throws if unboxed to int.
     */
    public Integer getPathOptionsSpeedModeInt() {
        return SPEED_MODE_DICTIONARY.get(getPathOptionsSpeedMode());
    }

    /**
     * Same lookup as the integer form but into the enum map; an unknown uid returns null.
     */
    public SpeedMode getPathOptionsSpeedModeEnum() {
        return SPEED_MODE_ENUM_DICTIONARY.get(getPathOptionsSpeedMode());
    }

    public CbTrajectoryAndPathData(DataModel model) {
        this.model = model;
    }


    /**
     * The default is the uid of entry 0 of SPEED_MODES_ALL_ARRAY, the shared option's element;
     * this declaration must stay below that array because static fields initialize in textual
     * order.
     */
    public static final DataElement<String> PATH_OPTIONS_SPEED_MODE = new DataElement<String>("speed-mode", SPEED_MODES_ALL_ARRAY[0].getUid());

    /**
     * The getters use the second argument (1.0 here) as the default when the key is unset; the two
     * further numbers go to DataElement, and the setters in this class write the value as given.
     */
    public static final DataElement<Double> PATH_OPTIONS_SPEED_MULTIPLIER = new DataElement<Double>("cb.path.options.speed.multiplier", 1.0, 0.01, 10.0);
    public static final DataElement<Boolean> PATH_OPTIONS_SPEED_REVERSE = new DataElement<Boolean>("cb.path.options.speed.reverse", false);

    /**
     * Target speed defaults to 0.05 and acceleration to 1.0 whenever their keys are unset.
     */
    public static final DataElement<Double> PATH_OPTIONS_SPEED_TARGET = new DataElement<Double>("cb.path.options.speed.target", 0.05, 0.001, 5.0);
    public static final DataElement<Double> PATH_OPTIONS_SPEED_ACCELERATION = new DataElement<Double>("cb.path.options.speed.acceleration", 1.0, 0.001, 30.0);
    public static final DataElement<Double> PATH_OPTIONS_ANGULAR_VELOCITY = new DataElement<Double>("cb.path.options.angular.velocity", 3.0, 0.0031415926535897933, 314.1592653589793);
    public static final DataElement<Double> PATH_OPTIONS_ANGULAR_ACCELERATION = new DataElement<Double>("cb.path.options.angular.acceleration", 10.0, 0.0031415926535897933, 314.1592653589793);

    /**
     * Stored separately from the speed-mode choice; nothing in this class changes the mode when
     * this flag is written.
     */
    public static final DataElement<Boolean> PATH_OPTIONS_AS_RECORDED_AVAILABLE = new DataElement<Boolean>("cb.path.options.speed.asrecorder.available", false);

    /**
     * The Double default from DataElement is unboxed into the primitive double return.
     */
    public double getPathOptionsAngularVelocity() {
        return model.get(PATH_OPTIONS_ANGULAR_VELOCITY.getKey(), PATH_OPTIONS_ANGULAR_VELOCITY.getDefault());
    }

    public double getPathOptionsAcceleration() {
        return model.get(PATH_OPTIONS_SPEED_ACCELERATION.getKey(), PATH_OPTIONS_SPEED_ACCELERATION.getDefault());
    }

    public void setPathOptionsAcceleration(double value) {
        model.set(PATH_OPTIONS_SPEED_ACCELERATION.getKey(), value);
    }


    public double getPathOptionsSpeedMultiplier() {
        return model.get(PATH_OPTIONS_SPEED_MULTIPLIER.getKey(), PATH_OPTIONS_SPEED_MULTIPLIER.getDefault());
    }

    public void setPathOptionsSpeedMultiplier(double value) {
        model.set(PATH_OPTIONS_SPEED_MULTIPLIER.getKey(), value);
    }

    public double getPathOptionsAngularAcceleration() {
        return model.get(PATH_OPTIONS_ANGULAR_ACCELERATION.getKey(), PATH_OPTIONS_ANGULAR_ACCELERATION.getDefault());
    }

    public boolean getPathOptionsReverse() {
        return model.get(PATH_OPTIONS_SPEED_REVERSE.getKey(), PATH_OPTIONS_SPEED_REVERSE.getDefault());
    }

    public void setPathOptionsReverse(boolean value) {
        model.set(PATH_OPTIONS_SPEED_REVERSE.getKey(), value);
    }


    public boolean getAsRecordedAvailable() {
        return model.get(PATH_OPTIONS_AS_RECORDED_AVAILABLE.getKey(), PATH_OPTIONS_AS_RECORDED_AVAILABLE.getDefault());
    }

    public void setAsRecordedAvailable(boolean value) {
        model.set(PATH_OPTIONS_AS_RECORDED_AVAILABLE.getKey(), value);
    }


    public double getPathOptionsTargetSpeed() {
        return model.get(PATH_OPTIONS_SPEED_TARGET.getKey(), PATH_OPTIONS_SPEED_TARGET.getDefault());
    }


    public void setPathOptionsTargetSpeed(double value) {
        model.set(PATH_OPTIONS_SPEED_TARGET.getKey(), value);
    }


    /**
     * Uids stored under the move-type key; the getter returns the raw string, with no lookup
     * table.
     */
    public static final String PATH_OPTIONS_MOVE_TYPE_SPLINE = "spline";
    public static final String PATH_OPTIONS_MOVE_TYPE_LINEAR = "linear";

    /**
     * Entry 0, spline, supplies the move-type default below, so this order sets what an unset node
     * uses.
     */
    public static final ITextComboElementUid[] PATH_OPTIONS_MOVE_TYPE_ARRAY = {
            ComboElementFactory.createElement(PATH_OPTIONS_MOVE_TYPE_SPLINE, I18n.getString("cb.pathoptions.move.spline")),
            ComboElementFactory.createElement(PATH_OPTIONS_MOVE_TYPE_LINEAR, I18n.getString("cb.pathoptions.move.linear"))
    };

    public static final DataElement<String> PATH_OPTIONS_MOVE_TYPE = new DataElement<String>("cb.path.options.move.type", PATH_OPTIONS_MOVE_TYPE_ARRAY[0].getUid());
    /**
     * The blend radius defaults to 0.025 when unset; 0.0 and 0.2 are the further numbers handed to
     * DataElement.
     */
    public static final DataElement<Double> PATH_OPTIONS_MOVE_RADIUS = new DataElement<Double>("cb.path.options.move.radius", 0.025, 0.0, 0.2);


    public String getPathOptionsMoveType() {
        return model.get(PATH_OPTIONS_MOVE_TYPE.getKey(), PATH_OPTIONS_MOVE_TYPE.getDefault());
    }


    public void setPathOptionsMoveType(String value) {
        model.set(PATH_OPTIONS_MOVE_TYPE.getKey(), value);
    }

    public double getPathOptionsMoveRadius() {
        return model.get(PATH_OPTIONS_MOVE_RADIUS.getKey(), PATH_OPTIONS_MOVE_RADIUS.getDefault());
    }

    public void setPathOptionsMoveRadius(double value) {
        model.set(PATH_OPTIONS_MOVE_RADIUS.getKey(), value);
    }

    /**
     * The relative uid is the string "base-relative", not "relative"; stored models and
     * TRAJECTORY_TYPE_DICTIONARY both use that exact text.
     */
    public static final String TRAJECTORY_TYPE_ABSOLUTE = "absolute";
    public static final String TRAJECTORY_TYPE_RELATIVE = "base-relative";

    public static final ITextComboElementUid[] TRAJECTORY_TYPE_ARRAY = {
            ComboElementFactory.createElement(TRAJECTORY_TYPE_ABSOLUTE, I18n.getString("general.absolute")),
            ComboElementFactory.createElement(TRAJECTORY_TYPE_RELATIVE, I18n.getString("general.relative"))
    };

    /**
     * The key is "type-abs-rel" and the default is the uid of entry 0, the absolute element.
     */
    public static final DataElement<String> TRAJECTORY_TYPE = new DataElement<String>("type-abs-rel", TRAJECTORY_TYPE_ARRAY[0].getUid());
    /**
     * Maps absolute to 0 and base-relative to 1; any other stored string gives null from the int
     * getter.
     */
    public static final HashMap<String, Integer> TRAJECTORY_TYPE_DICTIONARY = new HashMap<>();

    static {
        TRAJECTORY_TYPE_DICTIONARY.put(TRAJECTORY_TYPE_ABSOLUTE, 0);
        TRAJECTORY_TYPE_DICTIONARY.put(TRAJECTORY_TYPE_RELATIVE, 1);
    }

    // Bound of the work and travel angles (pi/2)
    private static final double deg45inRadian = Math.PI / 2.0;

    /**
     * Offset defaults to 0.0, with 0.0 and 0.1 as the further DataElement numbers.
     */
    public static final DataElement<Double> TRAJECTORY_OFFSET = new DataElement<Double>("cb.trajectory.options.offset", 0.0, 0.0, 0.1);
    /**
     * Work and travel angles share the same symmetric span around their 0.0 default.
     */
    public static final DataElement<Double> TRAJECTORY_WORK_ANGLE = new DataElement<Double>("cb.trajectory.options.workangle", 0.0, -deg45inRadian, deg45inRadian);
    public static final DataElement<Double> TRAJECTORY_TRAVEL_ANGLE = new DataElement<Double>("cb.trajectory.options.travelangle", 0.0, -deg45inRadian, deg45inRadian);

    /**
     * A plain key/default pair rather than a DataElement; the default text comes from I18n once,
     * when the class is loaded, so later locale changes do not alter it.
     */
    public static final String TRAJECTORY_NODE_NAME_KEY = "cb.trajectory.nodename";
    public static final String TRAJECTORY_NODE_NAME_DEFAULT = I18n.getString("cb.trajectory.defaultnodename");

    public String getTrajectoryType() {
        return model.get(TRAJECTORY_TYPE.getKey(), TRAJECTORY_TYPE.getDefault());
    }

    /**
     * Returns 0 for absolute, 1 for base-relative, and null for any other stored string.
     */
    public Integer getTrajectoryTypeInt() {
        return TRAJECTORY_TYPE_DICTIONARY.get(getTrajectoryType());
    }

    /**
     * Returns the saved name, or the localized default captured at class load when none was saved.
     */
    public String getTrajectoryNodeName() {
        return model.get(TRAJECTORY_NODE_NAME_KEY, TRAJECTORY_NODE_NAME_DEFAULT);
    }

    public Double getTrajectoryOffset() {
        return model.get(TRAJECTORY_OFFSET.getKey(), TRAJECTORY_OFFSET.getDefault());
    }

    public Double getTrajectoryWorkAngle() {
        return model.get(TRAJECTORY_WORK_ANGLE.getKey(), TRAJECTORY_WORK_ANGLE.getDefault());
    }

    public Double getTrajectoryTravelAngle() {
        return model.get(TRAJECTORY_TRAVEL_ANGLE.getKey(), TRAJECTORY_TRAVEL_ANGLE.getDefault());
    }

    /**
     * The replay id and both poses default to null, so the pose getters return null until a pose
     * has been set and callers must handle that.
     */
    public static final String PATH_REPLAY_PATHID_KEY = "cb.path.PathReplay.pathid";
    public static final Integer PATH_REPLAY_PATHID_DEFAULT = null;
    public static final String PATH_REPLAY_STARTPOSE_KEY = "cb.path.PathReplay.startpose";
    public static final Pose PATH_REPLAY_STARTPOSE_DEFAULT = null;
    public static final String PATH_REPLAY_FINISHPOSE_KEY = "cb.path.PathReplay.finishpose";
    public static final Pose PATH_REPLAY_FINISHPOSE_DEFAULT = null;

    public void setPathReplayPathId(int value) {
        model.set(PATH_REPLAY_PATHID_KEY, value);
    }

    public int getPathReplayPathId() {
        return model.get(PATH_REPLAY_PATHID_KEY, PATH_RECORD_PATHID_DEFAULT);
    }

    public void setPathReplayStartPose(Pose value) {
        model.set(PATH_REPLAY_STARTPOSE_KEY, value);
    }

    /**
     * Returns null when no start pose has been stored.
     */
    public Pose getPathReplayStartPose() {
        return model.get(PATH_REPLAY_STARTPOSE_KEY, PATH_REPLAY_STARTPOSE_DEFAULT);
    }

    public void setPathReplayFinishPose(Pose value) {
        model.set(PATH_REPLAY_FINISHPOSE_KEY, value);
    }

    /**
     * Returns null when no finish pose has been stored.
     */
    public Pose getPathReplayFinishPose() {
        return model.get(PATH_REPLAY_FINISHPOSE_KEY, PATH_REPLAY_FINISHPOSE_DEFAULT);
    }


    /**
     * Five uids for the pause-removal choice, stored as strings and turned into codes 0 to 4 by
     * the dictionary below.
     */
    public static final String HANDGUIDE_REMOVE_PAUSES_NONE = "none";
    public static final String HANDGUIDE_REMOVE_PAUSES_ALL = "all";
    public static final String HANDGUIDE_REMOVE_PAUSES_START = "start";
    public static final String HANDGUIDE_REMOVE_PAUSES_END = "end";
    public static final String HANDGUIDE_REMOVE_PAUSES_STARTANDEND = "startAndEnd";

    /**
     * Element order matches the integer codes: none 0, all 1, start 2, end 3, startAndEnd 4; the
     * default below reads entry 4.
     */
    public static final ITextComboElementUid[] HANDGUIDE_REMOVE_PAUSES_ARRAY = {
            ComboElementFactory.createElement(HANDGUIDE_REMOVE_PAUSES_NONE, I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.none")),
            ComboElementFactory.createElement(HANDGUIDE_REMOVE_PAUSES_ALL, I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.all")),
            ComboElementFactory.createElement(HANDGUIDE_REMOVE_PAUSES_START, I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.start")),
            ComboElementFactory.createElement(HANDGUIDE_REMOVE_PAUSES_END, I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.end")),
            ComboElementFactory.createElement(HANDGUIDE_REMOVE_PAUSES_STARTANDEND, I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.startAndEnd"))
    };

    public static final HashMap<String, Integer> HANDGUIDE_REMOVE_PAUSES_DICTIONARY = new HashMap<>();

    static {
        HANDGUIDE_REMOVE_PAUSES_DICTIONARY.put(HANDGUIDE_REMOVE_PAUSES_NONE, 0);
        HANDGUIDE_REMOVE_PAUSES_DICTIONARY.put(HANDGUIDE_REMOVE_PAUSES_ALL, 1);
        HANDGUIDE_REMOVE_PAUSES_DICTIONARY.put(HANDGUIDE_REMOVE_PAUSES_START, 2);
        HANDGUIDE_REMOVE_PAUSES_DICTIONARY.put(HANDGUIDE_REMOVE_PAUSES_END, 3);
        HANDGUIDE_REMOVE_PAUSES_DICTIONARY.put(HANDGUIDE_REMOVE_PAUSES_STARTANDEND, 4);
    }

    /**
     * Defaults to the uid of entry 4, startAndEnd, which the dictionary maps to code 4.
     */
    public static final DataElement<String> HANDGUIDE_REMOVE_PAUSES_DATAELEMENT = new DataElement<String>("remove-pauses-dataelement", HANDGUIDE_REMOVE_PAUSES_ARRAY[4].getUid());

    /**
     * Until an id is set, getPathRecordPathId returns -1 as its default.
     */
    public static final String PATH_RECORD_PATHID_KEY = "cb.pathfromhandguide.pathpecord.pathid";
    public static final int PATH_RECORD_PATHID_DEFAULT = -1;
    public static final String PATH_FROM_HANDGUIDE_NODE_NAME_KEY = "cb.pathfromhandguide.nodename";
    public static final String PATH_FROM_HANDGUIDE_NODE_NAME_DEFAULT = I18n.getString("cb.pathfromhandguide.defaultnodename");
    public static final String HANDGUIDE_USE_CONTROL_SETTINGS_KEY = "cb.path.handguide.usecontrol";
    public static final boolean HANDGUIDE_USE_CONTROL_SETTINGS_DEFAULT = false;
    /**
     * The raw filter value defaults to 20, which the converted getter turns into 1.
     */
    public static final String PATH_FROM_HANDGUIDE_FILTER_FILTERVALUE_KEY = "cb.pathfromhandguide.handguidefilter.filtervalue";
    public static final int PATH_FROM_HANDGUIDE_FILTER_FILTERVALUE_DEFAULT = 20;
    public static final String PATH_FROM_HANDGUIDE_FILTER_REMOVEPAUSES_KEY = "cb.pathfromhandguide.handguidefilter.removepauses";
    public static final boolean PATH_FROM_HANDGUIDE_FILTER_REMOVEPAUSES_DEFAULT = true;

    public void setPathRecordPathId(int value) {
        model.set(PATH_RECORD_PATHID_KEY, value);
    }

    public int getPathRecordPathId() {
        return model.get(PATH_RECORD_PATHID_KEY, PATH_RECORD_PATHID_DEFAULT);
    }

    public boolean getHandguideUseControlSettings() {
        return model.get(HANDGUIDE_USE_CONTROL_SETTINGS_KEY, HANDGUIDE_USE_CONTROL_SETTINGS_DEFAULT);
    }

    public void setHandguideUseControlSettings(boolean value) {
        model.set(HANDGUIDE_USE_CONTROL_SETTINGS_KEY, value);
    }

    public void setHandguideNodeName(String value) {
        model.set(PATH_FROM_HANDGUIDE_NODE_NAME_KEY, value);
    }

    public String getHandguideNodeName() {
        return model.get(PATH_FROM_HANDGUIDE_NODE_NAME_KEY, PATH_FROM_HANDGUIDE_NODE_NAME_DEFAULT);
    }

    public void setHandguideFilterFilterValue(int value) {
        model.set(PATH_FROM_HANDGUIDE_FILTER_FILTERVALUE_KEY, value);
    }

    public int getHandguideFilterFilterRawValue() {
        return model.get(PATH_FROM_HANDGUIDE_FILTER_FILTERVALUE_KEY, PATH_FROM_HANDGUIDE_FILTER_FILTERVALUE_DEFAULT);
    }

    /**
     * Integer division by 20 truncates: raw 20 gives 1, 39 gives 1, 45 gives 2 and anything from 0
     * to 19 gives 0.
     */
    public int getHandguideFilterFilterConverted() {
        return (int) (getHandguideFilterFilterRawValue() / 20);
    }

    public void setHandguideFilterRemovePauses(boolean value) {
        model.set(PATH_FROM_HANDGUIDE_FILTER_REMOVEPAUSES_KEY, value);
    }

    /**
     * Returns one of the five pause-removal uids, or startAndEnd when the element's key is unset.
     */
    public String getHandguideFilterRemovePauses() {
        return model.get(HANDGUIDE_REMOVE_PAUSES_DATAELEMENT.getKey(), HANDGUIDE_REMOVE_PAUSES_DATAELEMENT.getDefault());
    }

    /**
     * Maps the stored uid to 0 through 4, or null when the string is not one of the five uids.
     */
    public Integer getHandguideFilterRemovePausesInt() {
        return HANDGUIDE_REMOVE_PAUSES_DICTIONARY.get(getHandguideFilterRemovePauses());
    }

    /**
     * Node name and tool-button flag for the waypoint-built path; the flag defaults to true.
     */
    public static final String PATH_FROM_ONWAYPOINTS_NODE_NAME_KEY = "cb.pathfromonwaypoints.nodename";
    public static final String PATH_FROM_ONWAYPOINTS_NODE_NAME_DEFAULT = I18n.getString("cb.pathfromonwaypoints.defaultnodename");
    public static final String PATH_FROM_ONWAYPOINTS_USE_TOOL_BUTTON_KEY = "cb.pathfromonwaypoints.checkboxkey";
    public static final boolean PATH_FROM_ONWAYPOINTS_USE_TOOL_BUTTON_DEFAULT = true;

    public String getWaypointNodeName() {
        return model.get(PATH_FROM_ONWAYPOINTS_NODE_NAME_KEY, PATH_FROM_ONWAYPOINTS_NODE_NAME_DEFAULT);
    }

    public void setWaypointNodeName(String value) {
        model.set(PATH_FROM_ONWAYPOINTS_NODE_NAME_KEY, value);
    }

    /**
     * Passes a literal true as the default, the same value as
     * PATH_FROM_ONWAYPOINTS_USE_TOOL_BUTTON_DEFAULT.
     */
    public boolean getUseToolButtonKey() {
        return model.get(PATH_FROM_ONWAYPOINTS_USE_TOOL_BUTTON_KEY, true);
    }

    public void setUseToolButtonKey(boolean value) {
        model.set(PATH_FROM_ONWAYPOINTS_USE_TOOL_BUTTON_KEY, value);
    }


    /**
     * Shape settings: spiral versus grid, spiral direction and curved corners all default to
     * false.
     */
    public static final String PATH_FROM_SHAPE_NODE_NAME_KEY = "cb.pathfromshape.pathType.nodename";
    public static final String PATH_FROM_SHAPE_NODE_NAME_DEFAULT = I18n.getString("cb.pathfromshape.defaultnodename");
    public static final String SHAPE_PATH_TYPE_ISSPIRAL_KEY = "cb.pathfromshape.pathType.type";
    public static final boolean SHAPE_PATH_TYPE_ISSPIRAL_DEFAULT = false;
    public static final String SHAPE_SPIRAL_DIRECTION_ISRIGHT_KEY = "cb.pathfromshape.pathType.spiraldirection";
    public static final boolean SHAPE_SPIRAL_DIRECTION_ISRIGHT_DEFAULT = false;

    public static final String SHAPE_NUMBER_OF_ROWS_KEY = "cb.pathfromshape.pathType.numofrows";
    public static final String SHAPE_NUMBER_OF_COLS_KEY = "cb.pathfromshape.pathType.numofcols";
    public static final String SHAPE_ANGULAR_IS_CURVED_KEY = "cb.pathfromshape.pathType.curved";
    public static final boolean SHAPE_ANGULAR_IS_CURVED_DEFAULT = false;


    /**
     * Whether a closing circle is added; defaults to false when unset.
     */
    public static final DataElement<Boolean> SHAPE_ADD_CLOSING_CIRCLE = new DataElement<>("cb.pathfromshape.pathType.closingcircle", false);

    /**
     * Equals the upper number passed for SHAPE_DISTANCE below, 0.127.
     */
    public static final double SHAPE_PADSIZE_DEFAULT = 0.127;

    /**
     * Distance defaults to 0.02, with 0.001 and 0.127 as the further DataElement numbers.
     */
    public static final DataElement<Double> SHAPE_DISTANCE = new DataElement<>("cb.pathfromshape.pathType.trajdistance", 0.02, 0.001, 0.127);


    /**
     * Row and column limits are plain constants; setShapeRows and setShapeCols do not clamp to
     * them, so any bounds come from the code that uses these values.
     */
    public static final int SHAPE_NUMBER_OF_ROWS_DEFAULT = 2;
    public static final int SHAPE_NUMBER_OF_ROWS_MIN = 2;
    public static final int SHAPE_NUMBER_OF_ROWS_MAX = 5;

    public static final int SHAPE_NUMBER_OF_COLS_DEFAULT = 2;
    public static final int SHAPE_NUMBER_OF_COLS_MIN = 2;
    public static final int SHAPE_NUMBER_OF_COLS_MAX = 3;


    public void setShapeAddClosingCircle(Boolean value) {
        model.set(SHAPE_ADD_CLOSING_CIRCLE.getKey(), value);
    }

    public Boolean getShapeAddClosingCircle() {
        return model.get(SHAPE_ADD_CLOSING_CIRCLE.getKey(), SHAPE_ADD_CLOSING_CIRCLE.getDefault());
    }


    public void setShapeDistance(Double value) {
        model.set(SHAPE_DISTANCE.getKey(), value);
    }

    public Double getShapeDistance() {
        return model.get(SHAPE_DISTANCE.getKey(), SHAPE_DISTANCE.getDefault());
    }


    public void setShapeDirectionIsRight(Boolean value) {
        model.set(SHAPE_SPIRAL_DIRECTION_ISRIGHT_KEY, value);
    }

    public boolean getShapeDirectionIsRight() {
        return model.get(SHAPE_SPIRAL_DIRECTION_ISRIGHT_KEY, SHAPE_SPIRAL_DIRECTION_ISRIGHT_DEFAULT);
    }

    public void setShapePathIsSpiral(Boolean value) {
        model.set(SHAPE_PATH_TYPE_ISSPIRAL_KEY, value);
    }

    /**
     * Returns the spiral flag, false when unset; getNumOfWaypoints branches on it.
     */
    public boolean getShapePathIsSpiral() {
        return model.get(SHAPE_PATH_TYPE_ISSPIRAL_KEY, SHAPE_PATH_TYPE_ISSPIRAL_DEFAULT);
    }

    public void setShapeAngularPathIsCurved(Boolean value) {
        model.set(SHAPE_ANGULAR_IS_CURVED_KEY, value);
    }

    public boolean getShapeAngularPathIsCurved() {
        return model.get(SHAPE_ANGULAR_IS_CURVED_KEY, SHAPE_ANGULAR_IS_CURVED_DEFAULT);
    }

    public void setShapeRows(int value) {
        model.set(SHAPE_NUMBER_OF_ROWS_KEY, (double) value);
    }

    /**
     * Returns the stored row count, or 2 when the key is unset.
     */
    public int getShapeRows() {
        return model.get(SHAPE_NUMBER_OF_ROWS_KEY, SHAPE_NUMBER_OF_ROWS_DEFAULT);
    }


    public void setShapeCols(int value) {
        model.set(SHAPE_NUMBER_OF_COLS_KEY, (double) value);
    }

    /**
     * Returns the stored column count, or 2 when the key is unset.
     */
    public int getShapeCols() {
        return model.get(SHAPE_NUMBER_OF_COLS_KEY, SHAPE_NUMBER_OF_COLS_DEFAULT);
    }

    public void setNodeName(String value) {
        model.set(PATH_FROM_SHAPE_NODE_NAME_KEY, value);
    }


    /**
     * Reads the shape node's name key, falling back to the localized default captured at class
     * load.
     */
    public String getNodeName() {
        return model.get(PATH_FROM_SHAPE_NODE_NAME_KEY, PATH_FROM_SHAPE_NODE_NAME_DEFAULT);
    }

    /**
     * A spiral always gives 2 waypoints whatever the rows and columns are; otherwise it is rows
     * times columns, so the 2-by-2 defaults give 4 and the constant maxima of 5 and 3 would give
     * 15.
     */
    public int getNumOfWaypoints() {
        if (getShapePathIsSpiral()) // is spiral
        {
            return 2;
        } else {
            return getShapeRows() * getShapeCols();
        }
    }
}
