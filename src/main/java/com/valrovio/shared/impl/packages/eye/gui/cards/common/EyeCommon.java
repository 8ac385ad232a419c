/*
 * Holds shared definitions for the eye GUI cards: fixed program UIDs and count limits, an enum of
 * calibration types, and a set of static parameter descriptors built once when the class loads.
 * Each descriptor gives a module name and a parameter name as strings, plus a localized label.
 * Numeric descriptors also carry a unit and a pair of bounds, and combo descriptors carry a fixed
 * list of options. The one method links a min input and a max input so that each narrows the range
 * the other accepts.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.i18n.I18n;

public class EyeCommon {
    public static final int LIMIT_MODELS_IN_PROGRAM = 20;
    public static final String LANDMARK_PROGRAM_UID = "269BCE06-1DEE-46CD-B98E-49D8DBE15B74";
    public static final String MODEL_PROGRAM_UID = "1619BB1B-43E9-44EE-B702-4C041DE11413";

    /**
     * Class handling calibration types and its program UIDs
     */
    public enum EyeCalibrationType
    {
        /**
         * UNKNOWN has index -1 and a null program UID, so any caller of getProgramUid must handle
         * null for this constant.
         */
        UNKNOWN(-1 ,null),
        STANDARD(0 , "83D5140B-8834-470F-9B70-CCCDD5B7EE1B"),
        CLOSEUP(1 , "11111111-8834-470F-9B70-CCCDD5B7EE1B"),
        EXTERNAL(2 , "F6EC128C-2A99-44EE-86E5-8D447D3B48ED");

        String programUid;
        int index;
        /**
         * The index is stored separately and is not ordinal(). STANDARD has index 0 but ordinal 1,
         * and UNKNOWN has index -1 but ordinal 0.
         */
        EyeCalibrationType (int index, String uid)
        {
            programUid = uid;
            this.index = index;
        }
        public String getProgramUid(){return programUid;}
        public int getIndex()
        {
            return index;
        }
    }

    /**
     * Labels are resolved by I18n.getString during static initialization. The descriptors
     * therefore hold text in whatever language is active when EyeCommon first loads. Option ids
     * are not list positions: the third entry (central symmetry) has id 3, and no option has id 2.
     */
    public static final EyeComboParameter SYMMETRY = new EyeComboParameter(
            "Shape Info Assignment", "Symmetry",
            I18n.getString("eye.addModel.symmetry"),
            new ITextComboElementUid[]{
                    ComboElementFactory.createElement("0", I18n.getString("eye.addModel.symmetry.noSymmetry")),
                    ComboElementFactory.createElement("1", I18n.getString("eye.addModel.symmetry.circularSymmetry")),
                    ComboElementFactory.createElement("3", I18n.getString("eye.addModel.symmetry.centralSymmetry")),
                    ComboElementFactory.createElement("4", I18n.getString("eye.addModel.symmetry.3fSymmetry")),
                    ComboElementFactory.createElement("5", I18n.getString("eye.addModel.symmetry.4fSymmetry")),
                    ComboElementFactory.createElement("6", I18n.getString("eye.addModel.symmetry.5fSymmetry")),
                    ComboElementFactory.createElement("7", I18n.getString("eye.addModel.symmetry.6fSymmetry"))
            });

    /**
     * Exposure and white balance share one module string and differ only in parameter name.
     */
    public static final EyeNumberParameter EXPOSURE_PARAMETER = new EyeNumberParameter(
            "Camera Realsense", "Color Exposure", Units.FRACTION,
            0, 1, I18n.getString("eye.addCalibration.colorExposure"));
    public static final EyeNumberParameter WHITE_BALANCE_PARAMETER = new EyeNumberParameter(
            "Camera Realsense", "Color White Balance", Units.FRACTION,
            0, 1, I18n.getString("eye.addCalibration.colorWhiteBalance"));
    /**
     * Both light descriptors have a null module and parameter name, so only their unit, bounds and
     * label are set.
     */
    public static final EyeNumberParameter LIGHT_PARAMETER_A = new EyeNumberParameter(
            null, null, Units.FRACTION,
            0, 1, I18n.getString("eye.addCalibration.light_a"));
    public static final EyeNumberParameter LIGHT_PARAMETER_B = new EyeNumberParameter(
            null, null, Units.FRACTION,
            0, 1, I18n.getString("eye.addCalibration.light_b"));
    /**
     * HEIGHT_MIN and HEIGHT_MAX share the bounds -0.1 to 0.6. Passing either one to
     * coupleMinMaxDoubleInputs gives the same outer limits.
     */
    public static final EyeNumberParameter HEIGHT_MIN = new EyeNumberParameter(
            "Height Segmentation Tool", "Height Min", Units.LENGTH,
            -0.1, 0.6, I18n.getString("eye.addProgram.height.min"));
    public static final EyeNumberParameter HEIGHT_MAX = new EyeNumberParameter(
            "Height Segmentation Tool", "Height Max", Units.LENGTH,
            -0.1, 0.6, I18n.getString("eye.addProgram.height.max"));
    public static final EyeNumberParameter MAGIC = new EyeNumberParameter(
            "Color Cone and Texture Background Subtractor", "Magic",
            Units.FRACTION,
            0, 1, I18n.getString("eye.addProgram.magic"));
    public static final EyeBoolParameter USE_COLOR_INFORMATION = new EyeBoolParameter(
            "HSV Histogram Calculator", "Use Color Information",
            I18n.getString("eye.addProgram.color.enable"));
    public static final EyeBoolParameter IGNORE_HEIGHT = new EyeBoolParameter(
            "Blob Detector", "Ignore Height",
            I18n.getString("eye.addProgram.height.enable"));
    public static final EyeNumberParameter CLEARANCE = new EyeNumberParameter(
            "Clearance Check Tool", "Clearance", Units.LENGTH,
            0, 0.2, I18n.getString("eye.addProgram.gripperClearance"));
    /**
     * Here the option ids 0 to 3 do match the list positions, unlike SYMMETRY.
     */
    public static final EyeComboParameter PRIORITY = new EyeComboParameter(
            "OPT_Object Publisher", "Priority",
            I18n.getString("eye.addProgram.selectPriority"),
            new ITextComboElementUid[]{
                    ComboElementFactory.createElement("0", I18n.getString("eye.addProgram.priority.topBottom")),
                    ComboElementFactory.createElement("1", I18n.getString("eye.addProgram.priority.bottomTop")),
                    ComboElementFactory.createElement("2", I18n.getString("eye.addProgram.priority.leftRight")),
                    ComboElementFactory.createElement("3", I18n.getString("eye.addProgram.priority.rightLeft"))
            });
    public static final EyeNumberParameter REQUIRED_SCOREM = new EyeNumberParameter(
            "Orientation Refining Tool", "Required ScoreM",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.detectionThreshold"));
    /**
     * Descriptors with a null unit hold plain numbers with their own ranges: 0.5 to 2 here, and 1
     * to 50 for EFFORT.
     */
    public static final EyeNumberParameter CUTOFF_ADJUSTMENT = new EyeNumberParameter(
            "Orientation Refining Tool", "Cutoff Adjustment",
            null, 0.5, 2, I18n.getString("eye.addProgram.cutoffAdjustment"));
    public static final EyeNumberParameter EFFORT = new EyeNumberParameter(
            "Orientation Refining Tool", "Effort",
            null, 1, 50, I18n.getString("eye.addProgram.effort"));
    /**
     * The three SUB_IMAGE_SCALE descriptors share the parameter name and label key "Sub Image
     * Scale" / detailViewSize. Only the module string tells them apart.
     */
    public static final EyeNumberParameter SUB_IMAGE_SCALE_GL = new EyeNumberParameter(
            "Orientation Refining Tool", "Sub Image Scale",
            null, 0, 1, I18n.getString("eye.addProgram.detailViewSize"));
    public static final EyeBoolParameter SWAP_HUE = new EyeBoolParameter(
            "Color Segmentation - HLS", "Swap Hue Range",
            I18n.getString("eye.addProgram.swapHue"));
    public static final EyeBoolParameter NEGATE = new EyeBoolParameter(
            "Color Segmentation - HLS", "Negate",
            I18n.getString("eye.addProgram.negate"));
    public static final EyeNumberParameter BLOB_MIN = new EyeNumberParameter(
            "Blob Detector", "Blob Area Min",
            Units.AREA, 0, 1, I18n.getString("eye.addProgram.blob.min"));
    public static final EyeNumberParameter BLOB_MAX = new EyeNumberParameter(
            "Blob Detector", "Blob Area Max",
            Units.AREA, 0, 1, I18n.getString("eye.addProgram.blob.max"));
    public static final EyeBoolParameter IGNORE_ORIENTATION = new EyeBoolParameter(
            "Blob Detector", "Ignore Orientation",
            I18n.getString("eye.addProgram.orientationFixed"));
    public static final EyeNumberParameter COLOR_TOLERANCE = new EyeNumberParameter(
            "Inspector Tool", "Color Tolerance",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.colorTolerance"));
    public static final EyeNumberParameter EDGE_TOLERANCE = new EyeNumberParameter(
            "Inspector Tool", "Edge Tolerance",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.edgeTolerance"));
    public static final EyeNumberParameter EDGE_THRESHOLD = new EyeNumberParameter(
            "Inspector Tool", "Edge Threshold",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.edgeStrength"));
    /**
     * This range is far narrower than the other AREA descriptors, which span 0 to 1.
     */
    public static final EyeNumberParameter MAX_DEFECTED_AREA = new EyeNumberParameter(
            "Inspector Tool", "Max Defected Area",
            Units.AREA, 0.0, 0.02, I18n.getString("eye.addProgram.maxDefectedArea"));
    public static final EyeNumberParameter COLOR_DETAIL = new EyeNumberParameter(
            "Inspector Tool", "Color Detail",
            null, 1, 21, I18n.getString("eye.addProgram.detailSize"));
    public static final EyeNumberParameter SUB_IMAGE_SCALE_II = new EyeNumberParameter(
            "Inspector Tool", "Sub Image Scale",
            null, 0, 1, I18n.getString("eye.addProgram.detailViewSize"));
    public static final EyeNumberParameter CONFORMITY_TOLERANCE = new EyeNumberParameter(
            "Tracking Instance Sorting Tool", "Conformity Tolerance",
            Units.LENGTH, 0, 0.1, I18n.getString("eye.addProgram.defectTolerance"));
    public static final EyeNumberParameter MATCH = new EyeNumberParameter(
            "Tracking Instance Sorting Tool", "Match",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.shapeThreshold"));
    public static final EyeNumberParameter MATCH_PERCENTAGE = new EyeNumberParameter(
            "HSV Histogram Matching", "Match Percentage",
            Units.FRACTION, 0, 1, I18n.getString("eye.addProgram.colorThreshold"));
    public static final EyeNumberParameter SUB_IMAGE_SCALE_ID = new EyeNumberParameter(
            "Tracking Instance Sorting Tool", "Sub Image Scale",
            null, 0, 1, I18n.getString("eye.addProgram.detailViewSize"));

    public static final int MODEL_LIMIT = 30;
    public static final int TASK_LIMIT = 20;
    public static final int CALIBRATION_LIMIT = 30;


    /**
     * Adds four handlers so each input's validator follows the other's current value, with the
     * outer limits taken from param. Example with HEIGHT_MIN's bounds -0.1 to 0.6: after min
     * changes to 0.2, max accepts 0.2 to 0.6; after max changes to 0.4, min accepts -0.1 to 0.4.
     * Validators change only when an event fires, so neither range is narrowed until one of the
     * inputs raises one.
     */
    public static void coupleMinMaxDoubleInputs(DoubleInput minInput, DoubleInput maxInput, EyeNumberParameter param) {
        // Both the change and the custom-change events of each input run the same update, so
        // either kind of edit re-bounds the partner input.
        minInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> iSubscribable, Double value) {
                // This reads minInput.get() instead of the handler's value argument, so the bound
                // always reflects the input's current state.
                maxInput.setValidatorSI(minInput.get(), param.getMaxValue());
            }
        });

        minInput.getCustomChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> iSubscribable, Double value) {
                maxInput.setValidatorSI(minInput.get(), param.getMaxValue());
            }
        });

        maxInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> iSubscribable, Double value) {
                minInput.setValidatorSI(param.getMinValue(), maxInput.get());
            }
        });

        maxInput.getCustomChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> iSubscribable, Double value) {
                minInput.setValidatorSI(param.getMinValue(), maxInput.get());
            }
        });
    }

}
