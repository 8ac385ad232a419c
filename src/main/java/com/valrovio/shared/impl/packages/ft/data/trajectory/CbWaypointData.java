/*
 * Gives typed access to a waypoint node's settings in a DataModel. The fixed pose, qnear joint
 * positions and node name use plain string keys with getters and setters. Other settings are
 * DataElement constants with at most a getter here. The waypoint type and the UR variable each
 * pair a one-entry combo array with a dictionary mapping uid to index, and each stored uid
 * defaults to the uid of the first array element.
 */
package com.valrovio.shared.impl.packages.ft.data.trajectory;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.util.HashMap;

public class CbWaypointData {

    private final DataModel model;

    public static final String FIX_POSE_KEY = "waypoint-fix-pose";
    /**
     * A null default means getFixPose and getQNear return null until a value is set, so callers
     * must handle null.
     */
    public final static Pose FIX_POSE_DEFAULT = null;

    public static final String QNEAR_KEY = "waypoint-qnear";
    public final static JointPositions QNEAR_DEFAULT = null;

    public static final String NODE_NAME_KEY = "waypoint-title";
    /**
     * Looked up through I18n once, when the class is initialized, so the default name stays fixed
     * afterwards.
     */
    public static final String NODE_NAME_DEFAULT = I18n.getString("cb.onwaypoint.defaultnodename");

    /**
     * All six per-axis values share default 0.05, min 0.001 and max 5.0; this class has no
     * accessors for them or for the next two elements.
     */
    public static final DataElement<Double> ONROBOT_WAYPOINT_X_DATA = new DataElement<>("cb.onwaypoint.x", 0.05, 0.001, 5.0);
    public static final DataElement<Double> ONROBOT_WAYPOINT_Y_DATA = new DataElement<>("cb.onwaypoint.y", 0.05, 0.001, 5.0);
    public static final DataElement<Double> ONROBOT_WAYPOINT_Z_DATA = new DataElement<>("cb.onwaypoint.z", 0.05, 0.001, 5.0);
    public static final DataElement<Double> ONROBOT_WAYPOINT_RX_DATA = new DataElement<>("cb.onwaypoint.rx", 0.05, 0.001, 5.0);
    public static final DataElement<Double> ONROBOT_WAYPOINT_RY_DATA = new DataElement<>("cb.onwaypoint.ry", 0.05, 0.001, 5.0);
    public static final DataElement<Double> ONROBOT_WAYPOINT_RZ_DATA = new DataElement<>("cb.onwaypoint.rz", 0.05, 0.001, 5.0);
    public static final DataElement<String> ONROBOT_WAYPOINT_POSITION = new DataElement<>("cb.onwaypoint.position", "");
    public static final DataElement<Boolean> ONROBOT_WAYPOINT_TOOL_BUTTON = new DataElement<>("cb.onwaypoint.toolbutton", true);

    public static final String WAYPOINT_TYPE_FIXED = "fixed";
    public static final String WAYPOINT_TYPE_RELATIVE = "relative";
    public static final String WAYPOINT_TYPE_VARIABLE = "variable";
    public static final ITextComboElementUid[] WAYPOINT_TYPE_ARRAY =
            new ITextComboElementUid[] {
                    ComboElementFactory.createElement(WAYPOINT_TYPE_FIXED, I18n.getString("cb.onwaypoint.setup.type.fixed")),
            };
    /**
     * Maps a type uid to its index in WAYPOINT_TYPE_ARRAY; a new combo entry needs a matching
     * index here, filled in the static block below.
     */
    public static final HashMap<String, Integer> WAYPOINT_TYPE_DICTIONARY = new HashMap<>();
    /**
     * The default reads WAYPOINT_TYPE_ARRAY[0], which works because static fields initialize in
     * textual order and the array is declared above.
     */
    public static final DataElement<String> WAYPOINT_TYPE = new DataElement<>("type-rel-var", WAYPOINT_TYPE_ARRAY[0].getUid());
    static {
         WAYPOINT_TYPE_DICTIONARY.put(WAYPOINT_TYPE_FIXED, 0);
    }

    public String getWaypointType() {
        return model.get(WAYPOINT_TYPE.getKey(), WAYPOINT_TYPE.getDefault());
    }

    public static final String WAYPOINT_UR_VARIABLE_TITLE = "variable";
    public static ITextComboElementUid[] WAYPOINT_UR_VARIABLE_ARRAY = new ITextComboElementUid[] {
                    ComboElementFactory.createElement(WAYPOINT_UR_VARIABLE_TITLE, I18n.getString("cb.onwaypoint.setup.type.variable.ur.title"))};
    /**
     * Like WAYPOINT_TYPE, this defaults to the uid of the only array entry,
     * WAYPOINT_UR_VARIABLE_TITLE.
     */
    public static DataElement<String> WAYPOINT_UR_VARIABLE = new DataElement<>("type-ur-var", WAYPOINT_UR_VARIABLE_ARRAY[0].getUid());
    public static HashMap<String, Integer> WAYPOINT_UR_VARIABLE_DICTIONARY = new HashMap<>();
    static {
        WAYPOINT_UR_VARIABLE_DICTIONARY.put(WAYPOINT_UR_VARIABLE_TITLE, 0);
    }

    public String getWaypointUrVariable() {
        return model.get(WAYPOINT_UR_VARIABLE.getKey(), WAYPOINT_UR_VARIABLE.getDefault());
    }

    public CbWaypointData(DataModel model) {
        this.model = model;
    }

    public void setFixPose(Pose value) {
        model.set(FIX_POSE_KEY , value);
    }
    public Pose getFixPose() {
        return model.get(FIX_POSE_KEY, FIX_POSE_DEFAULT);
    }

    public void setQNear(JointPositions value) {
        model.set(QNEAR_KEY, value);
    }
    public JointPositions getQNear() {
        return model.get(QNEAR_KEY, QNEAR_DEFAULT);
    }

    public void setNodeName(String value) {
        model.set(NODE_NAME_KEY, value);
    }

    /**
     * Falls back to NODE_NAME_DEFAULT when no name has been set.
     */
    public String getNodeName() {
        return model.get(NODE_NAME_KEY, NODE_NAME_DEFAULT);
    }
}
