/*
 * Reads and writes grit-changer settings in a DataModel: a node name, a setup pose, an action
 * choice, two retry flags, and numeric limits for forces, speed, height, retry count and
 * orientation. Each value is described by a DataElement that holds its key, its default and, for
 * numbers, a range. Getters fall back to that default, and setters write the value unchecked. Two
 * derived getters split the action choice into whether pick and remove are included, and one
 * shifts the orientation by one for script use.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;

public class SdrGritChangerData {

    private final DataModel model;

    public SdrGritChangerData(DataModel model) {
        this.model = model;
    }

    public static final DataElement<String> GRIT_CHANGER_NODE_NAME = new DataElement<String>("sdr.gritchanger.nodename", I18n.getString("sdr.gritchanger.defaultnodename"));

    public void setNodeName(String value) {
        model.set(GRIT_CHANGER_NODE_NAME.getKey(), value);
    }

    public String getNodeName() {
        return model.get(GRIT_CHANGER_NODE_NAME.getKey(), GRIT_CHANGER_NODE_NAME.getDefault());
    }

    /**
     * The default is null, so getGritChangerSetupPose returns null until a pose is set.
     */
    public static final DataElement<Pose> GRIT_CHANGER_SETUP_POSE = new DataElement<Pose>("onestopsanding.gritchanger.setuppose", null);

    public static final String GRIT_CHANGER_ACTION_REMOVE_AND_PICK = "remove_pick_up";
    public static final String GRIT_CHANGER_ACTION_REMOVE = "remove";
    public static final String GRIT_CHANGER_ACTION_PICK = "pick_up";
    /**
     * The first entry, remove and pick, becomes the default action through GRIT_CHANGER_ACTION.
     */
    public static final ITextComboElementUid[] GRIT_CHANGER_ACTION_ARRAY = {
        ComboElementFactory.createElement(GRIT_CHANGER_ACTION_REMOVE_AND_PICK, I18n.getString("sdr.gritchanger.action.removepick")),
        ComboElementFactory.createElement(GRIT_CHANGER_ACTION_PICK, I18n.getString("sdr.gritchanger.action.pick")),
        ComboElementFactory.createElement(GRIT_CHANGER_ACTION_REMOVE, I18n.getString("sdr.gritchanger.action.remove")),
    };

    public static final DataElement<String> GRIT_CHANGER_ACTION = new DataElement<String>("sdr.gritchanger.action", GRIT_CHANGER_ACTION_ARRAY[0].getUid());
    /**
     * Both flags default to true; the getters below read these same keys under the names
     * IsSafetyRemove and IsSafetyPick.
     */
    public static final DataElement<Boolean> GRIT_CHANGER_REMOVE_RETRY = new DataElement<Boolean>("onestopsanding.gritchanger.retry.remove", true);
    public static final DataElement<Boolean> GRIT_CHANGER_PICK_RETRY = new DataElement<Boolean>("sdr.gritchanger.retry.pick", true);
    /**
     * Removal force defaults to 20 with a range of 10 to 80, and pick force defaults to 30 with a
     * range of 10 to 100. These ranges live only in the elements; the setters and getters here do
     * not enforce them.
     */
    public static final DataElement<Double> GRIT_CHANGER_REMOVAL_FORCE = new DataElement<Double>("sdr.gritchanger.removalforce", 20d, 10d, 80d);
    public static final DataElement<Double> GRIT_CHANGER_PICK_FORCE = new DataElement<Double>("sdr.gritchanger.pickforce", 30d, 10d, 100d);
    /**
     * Defaults and ranges are: size warning threshold 0.02 in 0.005 to 0.05, elevation height 0.03
     * in 0 to 0.05, TCP speed 0.125 in 0.01 to 0.3, retry count 10 in 1 to 20, and orientation 0
     * in 0 to 2.
     */
    public static final DataElement<Double> GRIT_CHANGER_SIZE_WARNING_THRESHOLD = new DataElement<Double>("onestopsanding.gritchanger.sizewarningthresh", 0.02, 0.005, 0.05);
    public static final DataElement<Double> GRIT_CHANGER_ELEVATION_HEIGHT = new DataElement<Double>("onestopsanding.gritchanger.elevation.height", 0.03, 0.0, 0.05);
    public static final DataElement<Double> GRIT_CHANGER_TCP_SPEED = new DataElement<Double>("sdr.gritchanger.tcpspeed", 0.125, 0.01, 0.3);
    public static final DataElement<Integer> GRIT_CHANGER_NUM_OF_RETRY = new DataElement<Integer>("onestopsanding.gritchanger.numofretry", 10, 1, 20);
    public static final DataElement<Integer> GRIT_CHANGER_ORIENTATION = new DataElement<Integer>("onestopsanding.gritchanger.orientation", 0, 0, 2);

    public void setGritChangerSetupPose(Pose value) {
        model.set(GRIT_CHANGER_SETUP_POSE.getKey(), value);
    }

    public Pose getGritChangerSetupPose() {
        return model.get(GRIT_CHANGER_SETUP_POSE.getKey(), GRIT_CHANGER_SETUP_POSE.getDefault());
    }

    public String getGritChangerAction() {
        return model.get(GRIT_CHANGER_ACTION.getKey(), GRIT_CHANGER_ACTION.getDefault());
    }

    public boolean getGritChangerActionPickIncluded() {
        // True for any action except "remove", so both "pick_up" and an unset action (which
        // defaults to "remove_pick_up") include picking.
        return !GRIT_CHANGER_ACTION_REMOVE.equals(getGritChangerAction());
    }

    public boolean getGritChangerActionRemoveIncluded() {
        // True for any action except "pick_up": "remove_pick_up" and "remove" give true, and
        // "pick_up" gives false.
        return !GRIT_CHANGER_ACTION_PICK.equals(getGritChangerAction());
    }

    public void setGritChangerIsSafetyRemove(Boolean value) {
        model.set(GRIT_CHANGER_REMOVE_RETRY.getKey(), value);
    }

    public Boolean getGritChangerIsSafetyRemove() {
        return model.get(GRIT_CHANGER_REMOVE_RETRY.getKey(), GRIT_CHANGER_REMOVE_RETRY.getDefault());
    }

    public void setGritChangerIsSafetyPick(Boolean value) {
        model.set(GRIT_CHANGER_PICK_RETRY.getKey(), value);
    }

    public Boolean getGritChangerIsSafetyPick() {
        return model.get(GRIT_CHANGER_PICK_RETRY.getKey(), GRIT_CHANGER_PICK_RETRY.getDefault());
    }

    public void setGritChangerRemovalForce(Double value) {
        model.set(GRIT_CHANGER_REMOVAL_FORCE.getKey(), value);
    }

    public Double getGritChangerRemovalForce() {
        return model.get(GRIT_CHANGER_REMOVAL_FORCE.getKey(), GRIT_CHANGER_REMOVAL_FORCE.getDefault());
    }

    public void setGritChangerPickForce(Double value) {
        model.set(GRIT_CHANGER_PICK_FORCE.getKey(), value);
    }

    public Double getGritChangerPickForce() {
        return model.get(GRIT_CHANGER_PICK_FORCE.getKey(), GRIT_CHANGER_PICK_FORCE.getDefault());
    }

    public void setGritChangerSizeWarningThreshold(Double value) {
        model.set(GRIT_CHANGER_SIZE_WARNING_THRESHOLD.getKey(), value);
    }

    public Double getGritChangerSizeWarningThreshold() {
        return model.get(GRIT_CHANGER_SIZE_WARNING_THRESHOLD.getKey(), GRIT_CHANGER_SIZE_WARNING_THRESHOLD.getDefault());
    }

    public void setGritChangerElevationHeight(Double value) {
        model.set(GRIT_CHANGER_ELEVATION_HEIGHT.getKey(), value);
    }

    public Double getGritChangerElevationHeight() {
        return model.get(GRIT_CHANGER_ELEVATION_HEIGHT.getKey(), GRIT_CHANGER_ELEVATION_HEIGHT.getDefault());
    }

    public void setGritChangerTcpSpeed(Double value) {
        model.set(GRIT_CHANGER_TCP_SPEED.getKey(), value);
    }

    public Double getGritChangerTcpSpeed() {
        return model.get(GRIT_CHANGER_TCP_SPEED.getKey(), GRIT_CHANGER_TCP_SPEED.getDefault());
    }

    public void setGritChangerNumberOfRetry(Integer value) {
        model.set(GRIT_CHANGER_NUM_OF_RETRY.getKey(), value);
    }

    public Integer getGritChangerNumberOfRetry() {
        return model.get(GRIT_CHANGER_NUM_OF_RETRY.getKey(), GRIT_CHANGER_NUM_OF_RETRY.getDefault());
    }

    public int getGritChangerOrientation() {
        return model.get(GRIT_CHANGER_ORIENTATION.getKey(), GRIT_CHANGER_ORIENTATION.getDefault());
    }

    public int getGritChangerOrientationForScript() {
        // Shifts the stored 0-based value up by one, so the default 0 becomes 1 and the range 0 to
        // 2 becomes 1 to 3.
        return getGritChangerOrientation() + 1;
    }

    public void setGritChangerOrientation(int value) {
        model.set(GRIT_CHANGER_ORIENTATION.getKey(), value);
    }
}
