/*
 * Wraps one URCap DataModel to hold the settings of an RPM sanding node: its display name, target
 * speed, start options for searching and contacting the part, stop options for retracting, and a
 * toolbar force. Each setting is a getter/setter pair over a fixed string key. The fallback comes
 * from a DataElement or a bare default constant and is passed to DataModel.get, so unset keys read
 * as their defaults. Speed lists and bounds are static constants for other code to read, while the
 * setters store values exactly as given.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;

public class SdrRpmData {


    private final DataModel model;

    public SdrRpmData(DataModel model) {this.model = model;}

    public static final String NODE_NAME_KEY = "sdr.rpm.nodename";
    /**
     * Resolved once when the class is initialised, so the default name reflects the I18n lookup
     * made at that moment and does not follow later lookups.
     */
    public static final String NODE_NAME_DEFAULT = I18n.getString("sdr.rpm.defaultnodename");


    public void setNodeName(String newName) {
        model.set(NODE_NAME_KEY, newName);
    }
    public String getNodeName() {
        return model.get(NODE_NAME_KEY, NODE_NAME_DEFAULT);
    }

    // ----------------- generic tool values ------------------------------------------------------------------//
    public static final int[] RPM_VALUES = {0, 6000, 10000};
    /**
     * Differs from RPM_VALUES only in its first entry, 3000 instead of 0, so this list has no zero
     * entry.
     */
    public static final int[] TOOLBAR_RPM_VALUES = {3000, 6000, 10000};


    // ----------------- RPM scene keys start -----------------------------------------------------------------//
    public static final String RPM_TARGET_SPEED_KEY = "onestopsanding.ossrpm.ossRPM.targetspeed";
    public static final int RPM_TARGET_SPEED_DEFAULT = 6000;
    public static final int RPM_TARGET_SPEED_MIN = 0;
    /**
     * Sits between RPM_TARGET_SPEED_MIN of 0 and the 10000 maximum; like those bounds it is only a
     * constant and is not checked by setRPMTargetSpeed.
     */
    public static final int RPM_TARGET_SPEED_ROTATION_MIN = 1000;
    public static final int RPM_TARGET_SPEED_MAX = 10000;

    public int getRPMTargetSpeed() {
        // Reads an int: whatever setRPMTargetSpeed last stored, or 6000 when nothing has been
        // stored.
        return model.get(RPM_TARGET_SPEED_KEY, RPM_TARGET_SPEED_DEFAULT);
    }

    public void setRPMTargetSpeed(int rpmSpeed) {
        model.set(RPM_TARGET_SPEED_KEY, rpmSpeed);
    }

    public static final String START_OPTIONS_SEARCH_PART_KEY = "onestopsanding.ossrpm.ossStartOptions.searchpart";
    public static final boolean START_OPTIONS_SEARCH_PART_DEFAULT = true;

    public boolean getStartOptionsSearchPart() {
        return model.get(START_OPTIONS_SEARCH_PART_KEY, START_OPTIONS_SEARCH_PART_DEFAULT);
    }

    public void setStartOptionsSearchPart(boolean searchPart) {
        model.set(START_OPTIONS_SEARCH_PART_KEY, searchPart);
    }

    /**
     * The key sits under the stop-options path, although the accessors are named for start
     * options; both accessors use this same key, so they stay consistent.
     */
    public static final DataElement<Double> START_OPTIONS_SEARCHIN= new DataElement<>("onestopsanding.ossrpm.ossStopOptions.searchin", 0.1, 0.0, 0.2);

    public double getStartOptionsSearchIn() {
        return model.get(START_OPTIONS_SEARCHIN.getKey(), START_OPTIONS_SEARCHIN.getDefault());
    }

    public void setStartOptionsSearchIn(double searchIn) {
        model.set(START_OPTIONS_SEARCHIN.getKey(), searchIn);
    }

    public static final DataElement<Double> START_OPTIONS_TCPSPEED= new DataElement<>("onestopsanding.ossrpm.ossStopOptions.tcpspeed", 0.01, 0.001, 0.1);

    public double getStartOptionsTcpSpeed() {
        return model.get(START_OPTIONS_TCPSPEED.getKey(), START_OPTIONS_TCPSPEED.getDefault());
    }

    public void setStartOptionsTcpSpeed(double tcpSpeed) {
        model.set(START_OPTIONS_TCPSPEED.getKey(), tcpSpeed);
    }

    public static final DataElement<Double> START_OPTIONS_CONTACTFORCE= new DataElement<>("onestopsanding.ossrpm.ossStopOptions.contactforce", 5.0, 3.0, 50.0);
    /**
     * This is not the key the contact-force accessors use; they read and write
     * START_OPTIONS_CONTACTFORCE's key, so a value stored under this string is not returned by
     * getStartOptionsContactForce.
     */
    public static final String START_OPTIONS_CONTACTFORCE_KEY = "onestopsanding.ossrpm.ossStartOptions.force";
    public static final double START_OPTIONS_CONTACTFORCE_DEFAULT = 5.0;
    public double getStartOptionsContactForce() {
        return model.get(START_OPTIONS_CONTACTFORCE.getKey(), START_OPTIONS_CONTACTFORCE.getDefault());
    }

    public void setStartOptionsContactForce(double contactforce) {
        model.set(START_OPTIONS_CONTACTFORCE.getKey(), contactforce);
    }

    public static final String STOP_OPTIONS_RETRACT_KEY = "onestopsanding.ossrpm.ossStopOptions.retract";
    public static final boolean STOP_OPTIONS_RETRACT_DEFAULT = true;
    public boolean getStopOptionsRetract() {
        return model.get(STOP_OPTIONS_RETRACT_KEY, STOP_OPTIONS_RETRACT_DEFAULT);
    }

    public void setStopOptionsRetract(boolean retract) {
        model.set(STOP_OPTIONS_RETRACT_KEY, retract);
    }

    public static final DataElement<Double> STOP_OPTIONS_DISTANCE= new DataElement<>("onestopsanding.ossrpm.ossStopOptions.distance", 0.005, 0.0, 0.2);

    public double getStopOptionsDistance() {
        return model.get(STOP_OPTIONS_DISTANCE.getKey(), STOP_OPTIONS_DISTANCE.getDefault());
    }

    public void setStopOptionsDistance(double distance) {
        model.set(STOP_OPTIONS_DISTANCE.getKey(), distance);
    }

    /**
     * Equals RPM_TARGET_SPEED_ROTATION_MIN, 1000, while the lowest entry of TOOLBAR_RPM_VALUES is
     * 3000.
     */
    public static final int TOOLBAR_RPM_TARGET_SPEED_MIN = 1000;


    // ----------------- RPM scene keys end --------------------------------------------------------------------//
    public static final String SDR_TOOLBAR_FORCEKEY = "onestopsanding.toolbar.forcekey";
    /**
     * The toolbar force fallback of 30.0 is independent of the 5.0 start contact-force default,
     * and the two settings are stored under different keys.
     */
    public static final double SDR_FORCE_DEFAULT = 30.0; //the default force to be set on the toolbar

    public void setSdrToolbarForce(double newStatus) {
        model.set(SDR_TOOLBAR_FORCEKEY, newStatus);
    }

    public double getSdrToolbarForce() {
        return model.get(SDR_TOOLBAR_FORCEKEY, SDR_FORCE_DEFAULT);
    }


    // ----------------- RPM input field start -----------------------------------------------------------------//
    public static final String SDR_RPM_INPUT_KEY = "sanding-rpm-input-key";

    /**
     * Stores a double under its own key, apart from the int held at RPM_TARGET_SPEED_KEY, so
     * getRPMTargetSpeed does not see this value.
     */
    public void setSdrRpm(double newStatus) {
        model.set(SDR_RPM_INPUT_KEY, newStatus);
    }

    public static final String SDR_RPM_START_SEARCH_KEY = "sanding-rpm-start-search-key";
    public static final String SDR_RPM_START_TCP_KEY = "sanding-rpm-start-tcp-key";
    public static final String SDR_RPM_START_CONTACTFORCE_KEY = "sanding-rpm-start-contactforce-key";
    public static final String SDR_RPM_START_CHECKBOX_KEY = "sanding-rpm-start-checkbox-key";
    public static final String SDR_RPM_STOP_DISTANCE_KEY = "sanding-rpm-stop-distance-key";
    public static final String SDR_RPM_STOP_CHECKBOX_KEY = "sanding-rpm-stop-checkbox-key";

    /**
     * Writes the separate sanding-rpm TCP key, not START_OPTIONS_TCPSPEED's key, so
     * getStartOptionsTcpSpeed keeps returning its own stored value or 0.01.
     */
    public void setSdrRpmTcpSpeed(double tcp) {
        model.set(SDR_RPM_START_TCP_KEY, tcp);
    }
    // ----------------- RPM input field end -------------------------------------------------------------------//


}
