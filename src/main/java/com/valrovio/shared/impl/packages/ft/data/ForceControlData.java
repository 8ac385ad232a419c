/*
 * Wraps a URCap DataModel for a force/torque control node, pairing each stored setting with a
 * static DataElement that supplies its key and default. Every getter calls model.get(key,
 * default), so a setting that was never written returns the element's default, and each setter
 * writes the same key its getter reads. Six axis selection flags and six axis target values are
 * addressed by an index from 0 to 5, forces first (x, y, z) and then torques. Two switch lookups
 * resolve that index, and any other index maps to the z force element. The coordinate system is
 * kept as the string "base" or "tool" and turned into a frame number through a shared static map
 * that FtSearchDirection also reads.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlService;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.HashMap;

public class ForceControlData {

    /**
     * Holds the settings; every read and write in this class goes through it, and it is fixed at
     * construction.
     */
    private final DataModel model;

    public ForceControlData(DataModel model) {
        this.model = model;
    }

    /**
     * Key "control-title"; its default is computed once, when the class loads, from the title of a
     * new ForceControlService.
     */
    public static final DataElement<String> NODE_NAME = new DataElement<>("control-title",
            new ForceControlService().getTitle(null));

    public String getFtControlNodeName() {
        return model.get(NODE_NAME.getKey(), NODE_NAME.getDefault());
    }

    /**
     * Gives the same result as getFtControlNodeName under a second name.
     */
    public String getControlNodeName() {
        return getFtControlNodeName();
    }

    public static final String FT_COORDINATE_SYSTEM_BASE = "base";
    public static final String FT_COORDINATE_SYSTEM_TOOL = "tool";

    /**
     * Maps the stored coordinate-system string to a frame number: base is 0 and tool is 1.
     * FtSearchDirection.getFrameID reads this same map.
     */
    public static final HashMap<String, Integer> FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY = new HashMap<>();

    static {
        FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY.put(FT_COORDINATE_SYSTEM_BASE, 0);
        FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY.put(FT_COORDINATE_SYSTEM_TOOL, 1);
    }

    /**
     * The entries' uids are the same "base" and "tool" strings stored under FT_COORDINATE_SYSTEM
     * and used as keys of the frame map. Tool is listed first, matching the default.
     */
    public static final ITextComboElementUid FT_COORDINATE_SYSTEM_ARRAY[] = new ITextComboElementUid[] {
            ComboElementFactory.createElement(FT_COORDINATE_SYSTEM_TOOL,
                    I18n.getString("ft.coordinatesystem.tool")),
            ComboElementFactory.createElement(FT_COORDINATE_SYSTEM_BASE,
                    I18n.getString("ft.coordinatesystem.base")) };

    /**
     * Stored as a string, default "tool".
     */
    public static final DataElement<String> FT_COORDINATE_SYSTEM = new DataElement<>("ft-control-frame",
            FT_COORDINATE_SYSTEM_TOOL);

    public String getCoordinateSystem() {
        return model.get(FT_COORDINATE_SYSTEM.getKey(), FT_COORDINATE_SYSTEM.getDefault());
    }

    /**
     * Looks the stored string up in the frame map: the default "tool" gives 1, "base" gives 0, and
     * any other stored string gives null.
     */
    public Integer getFrameID() {
        return FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY.get(getCoordinateSystem());
    }

    /**
     * Axis selection flags; only the z force axis is selected by default.
     */
    public static final DataElement<Boolean> AXIS_SELECTED_FX = new DataElement<>("ft.control.axis.selected.fx",
            Boolean.valueOf(false));
    public static final DataElement<Boolean> AXIS_SELECTED_FY = new DataElement<>("ft.control.axis.selected.fy",
            Boolean.valueOf(false));
    public static final DataElement<Boolean> AXIS_SELECTED_FZ = new DataElement<>("ft.control.axis.selected.fz",
            Boolean.valueOf(true));
    public static final DataElement<Boolean> AXIS_SELECTED_TX = new DataElement<>("ft.control.axis.selected.tx",
            Boolean.valueOf(false));
    public static final DataElement<Boolean> AXIS_SELECTED_TY = new DataElement<>("ft.control.axis.selected.ty",
            Boolean.valueOf(false));
    public static final DataElement<Boolean> AXIS_SELECTED_TZ = new DataElement<>("ft.control.axis.selected.tz",
            Boolean.valueOf(false));

    /**
     * Index order is fx, fy, fz, tx, ty, tz for 0 to 5. Any other index, such as -1 or 6, falls
     * back to AXIS_SELECTED_FZ instead of failing.
     */
    public static DataElement<Boolean> getAxisSelectedDataElement(int i) {
        DataElement<Boolean> elementChosen;
        switch (i) {
        case 0:
            elementChosen = AXIS_SELECTED_FX;
            break;
        case 1:
            elementChosen = AXIS_SELECTED_FY;
            break;
        case 2:
            elementChosen = AXIS_SELECTED_FZ;
            break;
        case 3:
            elementChosen = AXIS_SELECTED_TX;
            break;
        case 4:
            elementChosen = AXIS_SELECTED_TY;
            break;
        case 5:
            elementChosen = AXIS_SELECTED_TZ;
            break;
        default:
            elementChosen = AXIS_SELECTED_FZ;
            break;
        }
        return elementChosen;
    }

    /**
     * Returns the stored flag or the element's default; for example, index 2 with nothing stored
     * gives true.
     */
    public Boolean getAxisSelected(int i) {
        DataElement<Boolean> elementChosen = getAxisSelectedDataElement(i);
        return model.get(elementChosen.getKey(), elementChosen.getDefault());
    }

    /**
     * An out-of-range index writes the fz flag, because the lookup falls back to it.
     */
    public void setAxisSelected(int i, boolean value) {
        DataElement<Boolean> elementChosen = getAxisSelectedDataElement(i);
        model.set(elementChosen.getKey(), value);
    }

    /**
     * Checks indices 0 to 2, the force flags, and stops at the first selected one. With only
     * defaults this gives true, because fz is selected.
     */
    public boolean getAnyTranslationalAxisOn() {
        for (int i = 0; i < 3; i++) {
            if (getAxisSelected(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks indices 3 to 5, the torque flags; with only defaults this gives false.
     */
    public boolean getAnyRotationalAxisOn() {
        for (int i = 3; i < 6; i++) {
            if (getAxisSelected(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Axis target values: the z force defaults to 20 and all the others to 0. The extra arguments
     * are -100 and 100 for forces and -5 and 5 for torques.
     */
    public static final DataElement<Double> AXIS_FX = new DataElement<>("ft.control.axis.fx", Double.valueOf(0.),
            Double.valueOf(-100.0), Double.valueOf(100.));
    public static final DataElement<Double> AXIS_FY = new DataElement<>("ft.control.axis.fy", Double.valueOf(0.),
            Double.valueOf(-100.0), Double.valueOf(100.));
    public static final DataElement<Double> AXIS_FZ = new DataElement<>("ft.control.axis.fz", Double.valueOf(20.),
            Double.valueOf(-100.0), Double.valueOf(100.));
    public static final DataElement<Double> AXIS_TX = new DataElement<>("ft.control.axis.tx", Double.valueOf(0.),
            Double.valueOf(-5.0), Double.valueOf(5.));
    public static final DataElement<Double> AXIS_TY = new DataElement<>("ft.control.axis.ty", Double.valueOf(0.),
            Double.valueOf(-5.0), Double.valueOf(5.));
    public static final DataElement<Double> AXIS_TZ = new DataElement<>("ft.control.axis.tz", Double.valueOf(0.),
            Double.valueOf(-5.0), Double.valueOf(5.));

    /**
     * Uses the same index order and fz fallback as getAxisSelectedDataElement, so the two lookups
     * must stay in step.
     */
    public static DataElement<Double> getAxisDataElement(int i) {
        DataElement<Double> elementChosen;
        switch (i) {
        case 0:
            elementChosen = AXIS_FX;
            break;
        case 1:
            elementChosen = AXIS_FY;
            break;
        case 2:
            elementChosen = AXIS_FZ;
            break;
        case 3:
            elementChosen = AXIS_TX;
            break;
        case 4:
            elementChosen = AXIS_TY;
            break;
        case 5:
            elementChosen = AXIS_TZ;
            break;
        default:
            elementChosen = AXIS_FZ;
            break;
        }
        return elementChosen;
    }

    /**
     * The default is unboxed to double so that the model's double overload is chosen, and the
     * result is boxed again as Double. Index 2 with nothing stored gives 20.0.
     */
    public Double getFTValue(int i) {
        return model.get(getAxisDataElement(i).getKey(),
                (double) getAxisDataElement(i).getDefault());
    }

    /**
     * Keep-force level as a whole percentage, default 25, with 0 and 100 as the extra arguments.
     */
    public static final DataElement<Integer> FT_CONTROL_KEEP_FORCE = new DataElement<>("ft-control-keep-force",
            Integer.valueOf(25), Integer.valueOf(0), Integer.valueOf(100));

    public void setKeepForce(int value) {
        model.set(FT_CONTROL_KEEP_FORCE.getKey(), value);
    }

    public int getKeepForce() {
        return model.get(FT_CONTROL_KEEP_FORCE.getKey(), FT_CONTROL_KEEP_FORCE.getDefault());
    }

    /**
     * Converts the stored percentage to a decimal fraction through Measurement, so the default 25
     * becomes 0.25.
     */
    public double getKeepForceInDecFraction() {
        return Measurement
                .from(Fraction.PERCENTAGE, getKeepForce())
                .getAs(Fraction.DECIMAL);
    }

    /**
     * Defaults to true.
     */
    public static final DataElement<Boolean> FT_CONTROL_KEEP_FORCE_AUTO = new DataElement<>(
            "ft-control-keep-force-auto", Boolean.valueOf(true));

    public void setAutoKeepForce(boolean value) {
        model.set(FT_CONTROL_KEEP_FORCE_AUTO.getKey(), value);
    }

    public boolean getAutoKeepForce() {
        return model.get(FT_CONTROL_KEEP_FORCE_AUTO.getKey(), FT_CONTROL_KEEP_FORCE_AUTO.getDefault());
    }

    /**
     * Force gains under keys ending in p, i and d, with defaults 1.25, 0 and 0.05. Each has 0 and
     * 10 as the extra arguments.
     */
    public static final DataElement<Double> FT_CONTROL_FORCE_PID_P = new DataElement<>(
            "ft-control-keep-force-p", Double.valueOf(1.25), Double.valueOf(0.), Double.valueOf(10.));
    public static final DataElement<Double> FT_CONTROL_FORCE_PID_I = new DataElement<>(
            "ft-control-keep-force-i", Double.valueOf(0.), Double.valueOf(0.), Double.valueOf(10.));
    public static final DataElement<Double> FT_CONTROL_FORCE_PID_D = new DataElement<>(
            "ft-control-keep-force-d", Double.valueOf(0.05), Double.valueOf(0.), Double.valueOf(10.));

    public double getForceGainP() {
        return model.get(FT_CONTROL_FORCE_PID_P.getKey(), FT_CONTROL_FORCE_PID_P.getDefault());
    }

    public double getForceGainI() {
        return model.get(FT_CONTROL_FORCE_PID_I.getKey(), FT_CONTROL_FORCE_PID_I.getDefault());
    }

    public double getForceGainD() {
        return model.get(FT_CONTROL_FORCE_PID_D.getKey(), FT_CONTROL_FORCE_PID_D.getDefault());
    }

    /**
     * Keep-torque level follows the same pattern as keep-force: a whole percentage, default 25,
     * with 0 and 100 as the extra arguments.
     */
    public static final DataElement<Integer> FT_CONTROL_KEEP_TORQUE = new DataElement<>("ft-control-keep-torque",
            Integer.valueOf(25), Integer.valueOf(0), Integer.valueOf(100));

    public void setKeepTorque(int value) {
        model.set(FT_CONTROL_KEEP_TORQUE.getKey(), value);
    }

    public int getKeepTorque() {
        return model.get(FT_CONTROL_KEEP_TORQUE.getKey(), FT_CONTROL_KEEP_TORQUE.getDefault());
    }

    /**
     * Same percentage-to-decimal conversion as the force variant; 25 becomes 0.25.
     */
    public double getKeepTorqueInDecFraction() {
        return Measurement
                .from(Fraction.PERCENTAGE, getKeepTorque())
                .getAs(Fraction.DECIMAL);
    }

    public static final DataElement<Boolean> FT_CONTROL_KEEP_TORQUE_AUTO = new DataElement<>(
            "ft-control-keep-torque-auto", Boolean.valueOf(true));

    public void setAutoKeepTorque(boolean value) {
        model.set(FT_CONTROL_KEEP_TORQUE_AUTO.getKey(), value);
    }

    public boolean getAutoKeepTorque() {
        return model.get(FT_CONTROL_KEEP_TORQUE_AUTO.getKey(), FT_CONTROL_KEEP_TORQUE_AUTO.getDefault());
    }

    /**
     * Torque gains under keys ending in p, i and d, with defaults 0.075, 0 and 0.0025. Each has 0
     * and 10 as the extra arguments.
     */
    public static final DataElement<Double> FT_CONTROL_TORQUE_PID_P = new DataElement<>(
            "ft-control-keep-torque-p", Double.valueOf(0.075), Double.valueOf(0.), Double.valueOf(10.));
    public static final DataElement<Double> FT_CONTROL_TORQUE_PID_I = new DataElement<>(
            "ft-control-keep-torque-i", Double.valueOf(0.), Double.valueOf(0.), Double.valueOf(10.));
    public static final DataElement<Double> FT_CONTROL_TORQUE_PID_D = new DataElement<>(
            "ft-control-keep-torque-d", Double.valueOf(0.0025), Double.valueOf(0.), Double.valueOf(10.));

    public double getTorqueGainP() {
        return model.get(FT_CONTROL_TORQUE_PID_P.getKey(), FT_CONTROL_TORQUE_PID_P.getDefault());
    }

    public double getTorqueGainI() {
        return model.get(FT_CONTROL_TORQUE_PID_I.getKey(), FT_CONTROL_TORQUE_PID_I.getDefault());
    }

    public double getTorqueGainD() {
        return model.get(FT_CONTROL_TORQUE_PID_D.getKey(), FT_CONTROL_TORQUE_PID_D.getDefault());
    }

    /**
     * Writes the same key that getFTValue(2) and getFz read.
     */
    public void setFz(double d_axis_fz) {
        model.set(AXIS_FZ.getKey(), d_axis_fz);
    }

    /**
     * Reads the z force directly, giving the same result as getFTValue(2), or 20.0 when nothing is
     * stored.
     */
    public Double getFz() {
        return model.get(AXIS_FZ.getKey(), (double) AXIS_FZ.getDefault());
    }
}
