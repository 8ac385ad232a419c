/*
 * Reads and writes sanding force-control settings in a DataModel, extending ForceControlData so
 * that several inherited keys (node name, Fz axis, keep force and torque, TX/TY axis selection)
 * are reused with sander-specific defaults. Each getter asks the model for a key and passes a
 * fallback, so an unset value yields the default without being stored. The chosen control frame is
 * kept as a string id and turned into an axis number and a sign through two static tables filled
 * by the static block at the end of the class. Setters write straight to the model without range
 * checks.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.HashMap;

public class SdrControlData extends ForceControlData {

    public static final String SURFACE_FINISHING_NODE_NAME_KEY = "surfacefinish-node-name";
    public static final String SURFACE_FINISHING_SELECTED_MATERIAL_KEY = "surfacefinish-selected-material";
    public static final String SURFACE_FINISHING_DISPLAY_PARAMS_KEY = "surfacefinish-display-params";
    public static final String SURFACE_FINISHING_SETTINGS_SAVED_KEY = "surfacefinish-settings-saved";
    
    public static final boolean SURFACE_FINISHING_DISPLAY_PARAMS_DEFAULT = false;
    public static final boolean SURFACE_FINISHING_SETTINGS_SAVED_DEFAULT = false;
    public static final String SURFACE_FINISHING_SELECTED_MATERIAL_DEFAULT = "default";
    /**
     * Resolved through I18n once, when the class is initialised, so this default keeps the
     * language that was active at that moment.
     */
    public static final String SURFACE_FINISHING_NODE_NAME_DEFAULT = I18n.getString("sdr.surfacefinish.defaultnodename");
    public static final String SURFACE_FINISHING_APPROACH_POINT_NAME_DEFAULT = "Approach_Point";

    public void setSurfaceFinishingNodeName(String name) {
        model.set(SURFACE_FINISHING_NODE_NAME_KEY, name);
    }

    public String getSurfaceFinishingNodeName() {
        return model.get(SURFACE_FINISHING_NODE_NAME_KEY, SURFACE_FINISHING_NODE_NAME_DEFAULT);
    }

    public void setSelectedMaterial(String value) {
        model.set(SURFACE_FINISHING_SELECTED_MATERIAL_KEY, value);
    }

    public String getSelectedMaterial() {
        return model.get(SURFACE_FINISHING_SELECTED_MATERIAL_KEY, SURFACE_FINISHING_SELECTED_MATERIAL_DEFAULT);
    }

    public void setDisplayParams(boolean value) {
        model.set(SURFACE_FINISHING_DISPLAY_PARAMS_KEY, value);
    }

    public boolean getDisplayParams() {
        return model.get(SURFACE_FINISHING_DISPLAY_PARAMS_KEY, SURFACE_FINISHING_DISPLAY_PARAMS_DEFAULT);
    }

    public void setSettingsSaved(boolean value) {
        model.set(SURFACE_FINISHING_SETTINGS_SAVED_KEY, value);
    }

    public boolean getSettingsSaved() {
        return model.get(SURFACE_FINISHING_SETTINGS_SAVED_KEY, SURFACE_FINISHING_SETTINGS_SAVED_DEFAULT);
    }

    /**
     * Reuses the inherited NODE_NAME key, so this name and the parent's node name share one entry
     * in the model; only the fallback text differs.
     */
    public static final DataElement<String> SDR_CONTROL_NODE_NAME = new DataElement<String>(NODE_NAME.getKey(), I18n.getString("sdr.control.defaultnodename"));

    public String getSdrControlNodeName() {
        return model.get(SDR_CONTROL_NODE_NAME.getKey(), SDR_CONTROL_NODE_NAME.getDefault());
    }
    
    /**
     * Routes the inherited node-name lookup through the sander element, so callers of the parent
     * API get the sander fallback text when nothing is stored.
     */
    @Override
    public String getControlNodeName() {
        return getSdrControlNodeName();
    }

    /**
     * Each constant's index matches its declaration order, so a stored int in the range 0 to 3
     * maps back to a constant through valueOf(int).
     */
    public enum TiltOrientation {

        RX_MINUS(0),
        RX_PLUS(1),
        RY_MINUS(2),
        RY_PLUS(3);

        int index;

        TiltOrientation(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Indexes values() directly, so it relies on each index equalling the ordinal; an int
         * outside 0 to 3 throws ArrayIndexOutOfBoundsException rather than returning null.
         * Example: 2 gives RY_MINUS.
         */
        public static TiltOrientation valueOf(int index) {
            return values()[index];
        }
    }

    /**
     * Normal force shares the inherited AXIS_FZ key, so setNormalForce writes the same model entry
     * that the Fz axis value uses.
     */
    public static final String CONTROL_NORMAL_FORCE_KEY = AXIS_FZ.getKey();
    public static final String CONTROL_CONTACT_TORQUE_KEY = "oss-control-contact-torque";
    public static final String CONTROL_TILT_ORIENTATION_KEY = "oss-control-tilt-orientation";
    public static final String CONTROL_TCP_SPEED_VARIATION_ENABLED_KEY = "oss-control-tcp-speed-variation-enabled";
    public static final String CONTROL_SPEED_VARIATION_KEY = "oss-control-tcp-speed-variation";

    /**
     * These use the same keys as the inherited keep-force and keep-torque elements but carry
     * sander defaults: force 25 and torque 0, each with a range of 0 to 100, and auto on. The
     * overridden getters below pick up these defaults.
     */
    public static final DataElement<Integer> CONTROL_KEEP_FORCE = new DataElement<Integer>(FT_CONTROL_KEEP_FORCE.getKey(), 25, 0, 100);
    public static final DataElement<Boolean> CONTROL_KEEP_FORCE_AUTO = new DataElement<Boolean>(FT_CONTROL_KEEP_FORCE_AUTO.getKey(), true);

    public static final DataElement<Integer> CONTROL_KEEP_TORQUE = new DataElement<Integer>(FT_CONTROL_KEEP_TORQUE.getKey(), 0, 0, 100);
    public static final DataElement<Boolean> CONTROL_KEEP_TORQUE_AUTO = new DataElement<Boolean>(FT_CONTROL_KEEP_TORQUE_AUTO.getKey(), true);

    public static final String SDR_CONTROL_FRAME_TOOL_Z_PLUS = "toolZPlus";
    public static final String SDR_CONTROL_FRAME_BASE_Z_PLUS = "baseZPlus";
    public static final String SDR_CONTROL_FRAME_BASE_Y_PLUS = "baseYPlus";
    public static final String SDR_CONTROL_FRAME_BASE_X_PLUS = "baseXPlus";
    public static final String SDR_CONTROL_FRAME_BASE_Z_MINUS = "baseZMinus";
    public static final String SDR_CONTROL_FRAME_BASE_Y_MINUS = "baseYMinus";
    public static final String SDR_CONTROL_FRAME_BASE_X_MINUS = "baseXMinus";
    /**
     * The combo box offers only two frames, tool Z plus and base Z minus, and the first entry
     * becomes the stored default through SDR_CONTROL_FRAME. The other five frame ids appear only
     * in the lookup tables.
     */
    public static final ITextComboElementUid[] SDR_CONTROL_FRAME_ARRAY = {
        ComboElementFactory.createElement(SDR_CONTROL_FRAME_TOOL_Z_PLUS, I18n.getString("sdr.control.frame.toolz")),
        ComboElementFactory.createElement(SDR_CONTROL_FRAME_BASE_Z_MINUS, I18n.getString("sdr.control.frame.basez"))
    };

    /**
     * Both tables are keyed by the frame id strings above and filled in the static block. The
     * first maps tool Z to axis 0 and base Z, Y and X to 1, 2 and 3. The second gives +1 or -1.
     */
    public static final HashMap<String, Integer> SDR_CONTROL_FRAME_ID_DICTIONARY = new HashMap<>();
    public static final HashMap<String, Integer> SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY = new HashMap<>();

    public static final DataElement<String> SDR_CONTROL_FRAME = new DataElement<String>("oss-control-frame", SDR_CONTROL_FRAME_ARRAY[0].getUid());

    public static final double CONTROL_KEEP_TORQUE_TOOLBAR_DEFAULT = 50.0;

    /**
     * This constant is a boxed Double, so getNormalForce calls doubleValue() to give the model
     * lookup a primitive default.
     */
    public static final Double CONTROL_NORMAL_FORCE_DEFAULT = 20.0;
    public static final double CONTROL_NORMAL_FORCE_MIN = 5.0;
    public static final double CONTROL_NORMAL_FORCE_MAX = 200.0;

    public static final double CONTROL_CONTACT_TORQUE_DEFAULT = 0.0;
    public static final double CONTROL_CONTACT_TORQUE_MIN = 0.0;
    public static final double CONTROL_CONTACT_TORQUE_MAX = 5.0;

    public static final int CONTROL_TILT_ORIENTATION_DEFAULT = 0;

    public static final boolean CONTROL_SPEED_VARIATION_ENABLED_DEFAULT = false;
    public static final double CONTROL_SPEED_VARIATION_DEFAULT = 0.1;
    public static final double CONTROL_SPEED_VARIATION_MIN = 0.0;
    public static final double CONTROL_SPEED_VARIATION_MAX = 50;

    private final DataModel model;

    public SdrControlData(DataModel model) {
        super(model);
        this.model = model;
    }

    public void setNormalForce(double value) {
        model.set(CONTROL_NORMAL_FORCE_KEY, value);
    }

    /**
     * Returns the stored Fz entry, or 20.0 when none is set. The value is not clamped to the 5.0
     * to 200.0 range held in the constants.
     */
    public Double getNormalForce() {
        return model.get(CONTROL_NORMAL_FORCE_KEY, CONTROL_NORMAL_FORCE_DEFAULT.doubleValue());
    }

    public void setContactTorque(double value) {
        model.set(CONTROL_CONTACT_TORQUE_KEY, value);
    }

    public double getContactTorque() {
        return model.get(CONTROL_CONTACT_TORQUE_KEY, CONTROL_CONTACT_TORQUE_DEFAULT);
    }

    public void setTiltOrientation(int value) {
        model.set(CONTROL_TILT_ORIENTATION_KEY, value);
    }

    public int getTiltOrientation() {
        return model.get(CONTROL_TILT_ORIENTATION_KEY, CONTROL_TILT_ORIENTATION_DEFAULT);
    }

    /**
     * Returns speed variation in SI units
     *
     * @return Default SI unit: 0.1 value = 10%
     */
    public double getSpeedVariation() {
        // Returns 0.1 when nothing is stored. The value is not checked against
        // CONTROL_SPEED_VARIATION_MIN or MAX.
        return model.get(CONTROL_SPEED_VARIATION_KEY, CONTROL_SPEED_VARIATION_DEFAULT);
    }

    /**
     * Returns speed variation in fraction unit of measure
     *
     * @return Fraction unit of measure: 10.0 f = 10%
     */
    public double getSpeedVariationInDecFraction() {
        return Fraction.DECIMAL.fromSiToUnit(getSpeedVariation());
    }

    @Override
    public int getKeepForce() {
        // Falls back to this class's default of 25 through CONTROL_KEEP_FORCE, which shares the
        // inherited key. The 0 to 100 range is not applied here.
        return model.get(CONTROL_KEEP_FORCE.getKey(), CONTROL_KEEP_FORCE.getDefault());
    }

    @Override
    public boolean getAutoKeepForce() {
        return model.get(CONTROL_KEEP_FORCE_AUTO.getKey(), CONTROL_KEEP_FORCE_AUTO.getDefault());
    }

    @Override
    public int getKeepTorque() {
        // Same pattern for torque, falling back to 0 when unset.
        return model.get(CONTROL_KEEP_TORQUE.getKey(), CONTROL_KEEP_TORQUE.getDefault());
    }

    @Override
    public boolean getAutoKeepTorque() {
        return model.get(CONTROL_KEEP_TORQUE_AUTO.getKey(), CONTROL_KEEP_TORQUE_AUTO.getDefault());
    }

    /**
     * TX and TY selection reuse the inherited keys with a default of true, so these two axes read
     * as selected when nothing is stored.
     */
    public static final DataElement<Boolean> SDR_AXIS_SELECTED_TX = new DataElement<Boolean>(AXIS_SELECTED_TX.getKey(), true);
    public static final DataElement<Boolean> SDR_AXIS_SELECTED_TY = new DataElement<Boolean>(AXIS_SELECTED_TY.getKey(), true);

    public static DataElement<Boolean> getSdrAxisSelectedDataElement(int index) {
        // Only indices 3 and 4 are replaced by the sander elements; every other index, including
        // out-of-range ones, goes to the inherited getAxisSelectedDataElement. Example: index 4
        // gives SDR_AXIS_SELECTED_TY, while index 2 gives the parent's element.
        switch (index) {
            case 3:
                return SDR_AXIS_SELECTED_TX;
            case 4:
                return SDR_AXIS_SELECTED_TY;
            default:
                return getAxisSelectedDataElement(index);
        }
    }

    @Override
    public Boolean getAxisSelected(int index) {
        DataElement<Boolean> elementChosen = getSdrAxisSelectedDataElement(index);
        // The fallback comes from whichever element was chosen, so an unset TX or TY reads true
        // here.
        return model.get(elementChosen.getKey(), elementChosen.getDefault());
    }

    public String getControlFrame() {
        // Returns "toolZPlus", the first combo entry, when no frame is stored.
        return model.get(SDR_CONTROL_FRAME.getKey(), SDR_CONTROL_FRAME.getDefault());
    }
    
    public Integer getControlFrameAxisID() {
        // An id that is not a key in the table yields null, which the Integer return passes
        // through. Example: "baseZMinus" gives 1.
        return SDR_CONTROL_FRAME_ID_DICTIONARY.get(getControlFrame());
    }
    
    public Integer getControlFrameAxisSign() {
        String value = getControlFrame();
        // Same lookup in the sign table: "baseZMinus" gives -1, "toolZPlus" gives 1, and an
        // unknown id gives null.
        return SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.get(value);
    }

    static {
        // This block runs after the two HashMap fields are created, because static initialisers
        // run in textual order. The plus and minus frames of a base axis share one axis number and
        // differ only in sign.
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_TOOL_Z_PLUS, 0);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Z_MINUS, 1);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Z_PLUS, 1);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Y_MINUS, 2);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Y_PLUS, 2);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_X_MINUS, 3);
        SDR_CONTROL_FRAME_ID_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_X_PLUS, 3);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_TOOL_Z_PLUS, 1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Z_MINUS, -1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Z_PLUS, 1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Y_MINUS, -1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_Y_PLUS, 1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_X_MINUS, -1);
        SDR_CONTROL_FRAME_AXIS_SIGN_DICTIONARY.put(SDR_CONTROL_FRAME_BASE_X_PLUS, 1);
    }

}
