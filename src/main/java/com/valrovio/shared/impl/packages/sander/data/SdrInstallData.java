/*
 * Wraps one URCap DataModel so that the sanding installation settings are read and written through
 * typed getter/setter pairs, each tied to a fixed string key. Most settings take their key and
 * fallback from a static DataElement, while the retract-if-stopped flag and the preset list use
 * bare key and default constants. Every getter passes its default to DataModel.get, so an
 * installation that never stored a key reads that default. Each setter writes straight back to the
 * same key and keeps no other state.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

public class SdrInstallData {
    /**
     * This is the only state: every accessor reads or writes this model, so all values live in the
     * model rather than in fields of this object.
     */
    private final DataModel model;

    public SdrInstallData(DataModel model) {
        this.model = model;
    }
    //----------------- Auto-Stop if tool or robot stops start -----------------------------------------------------//
    //auto stop tool if robot stops when contacting with force
    public static final DataElement<Boolean> SDR_OPTION_AUTO_STOP_TOOL = new DataElement<>("onestopsanding.install.auto.stop.tool.if.robot", true);

    /**
     * Writes under the same key that getSdrOptionAutoStopToolIfRobot reads, so a stored false
     * overrides the true default.
     */
    public void setSdrOptionAutoStopToolIfRobot(boolean newStatus) {
        model.set(SDR_OPTION_AUTO_STOP_TOOL.getKey(), newStatus);
    }

    public boolean getSdrOptionAutoStopToolIfRobot() {
        return model.get(SDR_OPTION_AUTO_STOP_TOOL.getKey(), SDR_OPTION_AUTO_STOP_TOOL.getDefault());
    }

    //auto stop robot if tool stops when contacting with force
    public static final DataElement<Boolean> SDR_OPTION_AUTO_STOP_ROBOT = new DataElement<>("onestopsanding.install.auto.stop.robot.if.tool", true);

    public void setSdrOptionAutoStopRobotIfTool(boolean newStatus) {
        model.set(SDR_OPTION_AUTO_STOP_ROBOT.getKey(), newStatus);
    }

    public boolean getSdrOptionAutoStopRobotIfTool() {
        return model.get(SDR_OPTION_AUTO_STOP_ROBOT.getKey(), SDR_OPTION_AUTO_STOP_ROBOT.getDefault());
    }

    //auto reset cycle counter at each program start
    public static final DataElement<Boolean> SDR_OPTION_RESET_CYCLE_COUNTER = new DataElement<>("onestopsanding.install.reset.cycle.counter", true);

    /**
     * Despite the tool-monitor naming, this pair writes and reads the cycle-counter key, so both
     * names refer to one stored flag.
     */
    public void setSdrOptionResetToolMonitorCounters(boolean newStatus) {
        model.set(SDR_OPTION_RESET_CYCLE_COUNTER.getKey(), newStatus);
    }

    public boolean getSdrOptionResetToolMonitorCounters() {
        return model.get(SDR_OPTION_RESET_CYCLE_COUNTER.getKey(), SDR_OPTION_RESET_CYCLE_COUNTER.getDefault());
    }

    //----------------- min force for cycle-counter start ----------------------------------------------------------//
    public static final DataElement<Double> SDR_CYCLE_CNTR_FORCE_LIMIT = new DataElement<>("onestopsanding.install.tool.monitor.force", 10.0, 0.0, 100.0);
    /**
     * Separate from the element's 10.0 default, so getSdrOptionToolMonitorForce returns 0.0 only
     * when 0.0 has actually been stored.
     */
    public static final double SDR_CYCLE_CNTR_FORCE_LIMIT_NO_HEX = 0.0; //minimum force used without a force/torque sensor connected

    /**
     * Stores the value as given; the 0.0 and 100.0 carried by the element are not applied here.
     */
    public void setSdrOptionToolMonitorForce(double newStatus) {
        model.set(SDR_CYCLE_CNTR_FORCE_LIMIT.getKey(), newStatus);
    }

    public double getSdrOptionToolMonitorForce() {
        return model.get(SDR_CYCLE_CNTR_FORCE_LIMIT.getKey(), SDR_CYCLE_CNTR_FORCE_LIMIT.getDefault());
    }

    //----------------- retract if tool stopped/errors occured -----------------------------------------------------//
    public static final boolean SDR_OPTION_RETRACT_IF_TOOL_STOPPED_DEF = true;
    /**
     * Kept as plain key and default constants instead of a DataElement, so the getter below pairs
     * them by hand.
     */
    public static final String SDR_OPTION_RETRACT_IF_TOOL_STOPPED_KEY = "onestopsanding.install.retract.if.tool.stopped";

    public void setSdrOptionRetractIfToolStopped(boolean newStatus) {
        model.set(SDR_OPTION_RETRACT_IF_TOOL_STOPPED_KEY, newStatus);
    }

    public boolean getSdrOptionRetractIfToolStopped() {
        return model.get(SDR_OPTION_RETRACT_IF_TOOL_STOPPED_KEY, SDR_OPTION_RETRACT_IF_TOOL_STOPPED_DEF);
    }

    //----------------- Retract after stop for Toolbar -------------------------------------------------------------//
    public static final DataElement<Double> SDR_INSTALL_RETRACT = new DataElement<>("sdr.install.toolbar.retractlength", 0.005, 0.0, 0.2);

    public void setSdrInstallRetract(double newStatus) {
        model.set(SDR_INSTALL_RETRACT.getKey(), newStatus);
    }

    public double getSdrInstallRetract() {
        return model.get(SDR_INSTALL_RETRACT.getKey(), SDR_INSTALL_RETRACT.getDefault());
    }


    //----------------- Padding for sanding program node -----------------------------------------------------------//
    public static final String SDR_INSTALL_PAD_KEY = "sdr.install.pad.thickness";
    public static final DataElement<Double> SDR_INSTALL_PAD = new DataElement<>(SDR_INSTALL_PAD_KEY, 0.01, 0.0, 0.1);
    /**
     * Repeats the 0.01 passed to SDR_INSTALL_PAD, but getSdrInstallPad falls back to the element's
     * default, so changing only this constant leaves the getter's result unchanged.
     */
    public static final double SDR_INSTALL_PAD_DEF = 0.01;

    public void setSdrInstallPad(double newStatus) {
        model.set(SDR_INSTALL_PAD.getKey(), newStatus);
    }

    public double getSdrInstallPad() {
        return model.get(SDR_INSTALL_PAD.getKey(), SDR_INSTALL_PAD.getDefault());
    }

    //----------------- preset list for toolbar & program ----------------------------------------------------------//
    public static final String SURFACE_FINISHING_PRESET_LIST_KEY = "surfacefinish-preset-list";
    /**
     * Used as the fallback, so getPresetList returns an array with zero entries rather than null
     * when no list has been stored.
     */
    public static final String[] SURFACE_FINISHING_PRESET_LIST_DEFAULT = {};

    /**
     * Replaces the whole list under one key; there is no per-entry update, so callers pass the
     * complete array each time.
     */
    public void setPresetList(String[] presetList) {
        model.set(SURFACE_FINISHING_PRESET_LIST_KEY, presetList);
    }

    public String[] getPresetList() {
        return model.get(SURFACE_FINISHING_PRESET_LIST_KEY, SURFACE_FINISHING_PRESET_LIST_DEFAULT);
    }

}
