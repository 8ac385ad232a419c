/*
 * Shows six numeric inputs, X/Y/Z as lengths and rX/rY/rZ as angles, and writes each edit straight
 * to the "Grip Offset" module of one program through an Eyebox. Every backend parameter name is
 * the input's base name plus a workpiece number, such as "X Offset 1". In multi-model mode a combo
 * lists the models found in the program's "Load Model" / "Model GUID" parameters. Choosing one
 * pushes a model UID to the backend, re-reads the parameters and fills the inputs. update() is the
 * refresh entry point: it rebuilds the combo with its listener detached, or in single-model mode
 * re-reads and shows the offsets directly.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Class handling grip offset parameter
 *
 */
public class EyeEditOffset
{
    private final Style style;
    private final NodeView page;
    private final Eyebox eyebox;

    /**
     * Grid sizing values passed to style.getSizeInCardGrid for every panel and input built here.
     */
    private final Dimension cardSpan = new Dimension(2, 1);
    private final Dimension cardGrid = new Dimension(30, 3);
    private final Dimension smallSpacing = new Dimension(1,1);

    /**
     * Filled in creation order: X, Y, Z, rX, rY, rZ. updateOffset depends on this, treating the
     * first three as lengths and the rest as angles.
     */
    private final List<Pair<DoubleInput, String>> inputs = new ArrayList<>();
    private String programUId = "";

    private JComboBox<String> modelCombo;
    private JPanel modelPanel;

    private EyeCommon.EyeCalibrationType calibrationType;
    private boolean isMultiModel;
    /**
     * Number of "Model GUID" slots whose value is not "No GUID". This equals the number of combo
     * entries after the placeholder.
     */
    private int modelsCount;
    /**
     * Combo position, where 0 is the "no model selected" placeholder. It is turned into a backend
     * workpiece number by mapping 0 to 1.
     */
    private int selectedModelIndex;
    /**
     * Filled as UID to name from the models list returned by getCurrentModels.
     */
    private Map<String, String> models = new HashMap<>();

    private DoubleInput x;
    private DoubleInput y;
    private DoubleInput z;
    private DoubleInput rx;
    private DoubleInput ry;
    private DoubleInput rz;

    /**
     * Last parameter array read from the backend. It is assigned just before every call to
     * updateOffset.
     */
    private JsonArray latestParametersJson;

    private ActionListener onModelSelected;
    private JPanel panel;

    /**
     * Constructor initializes class
     * @param page NodeView
     * @param programUId String
     * @param isMultiModel boolean
     * @param calibrationType EyeCalibrationType
     */
    public EyeEditOffset(NodeView page, String programUId, boolean isMultiModel, EyeCommon.EyeCalibrationType calibrationType)
    {
        this.calibrationType = calibrationType;
        this.programUId = programUId;

        this.isMultiModel = isMultiModel;

        this.page = page;
        this.style = page.getStyle();

        eyebox = new Eyebox(page);
        panel = style.createSection(0,0,0,0,0);
        panel.setPreferredSize(style.getSizeInCardGrid(24, 3, cardGrid, cardSpan, smallSpacing));
        panel.setLayout(new VerticalFlowLayout(0.5f,
                0.5f, style.zeroDim));
        if(isMultiModel)
            createSelectModelCombo(cardSpan, cardGrid);
        else
        {
            // Without a combo, the offsets of workpiece 1 are always edited, so names become "X
            // Offset 1" and so on.
            selectedModelIndex = 1;
        }
        createInputsArea();
    }

    /**
     * Gets main panel
     * @return JPanel
     */
    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Creates UI
     */
    private void createInputsArea(){
        JPanel inputsArea = new JPanel();
        inputsArea.setPreferredSize(style.getSizeInCardGrid(16, 2, cardGrid, cardSpan, smallSpacing));
        inputsArea.setLayout(new VerticalFlowLayout(0f, 0.5f, style.zeroDim));

        JPanel posArea = new JPanel();
        posArea.setPreferredSize(style.getSizeInCardGrid(16, 1, cardGrid, cardSpan, smallSpacing));
        posArea.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));

        x = createInputArea(posArea, "X", Units.LENGTH.getDefault(), "X Offset");
        y = createInputArea(posArea, "Y", Units.LENGTH.getDefault(), "Y Offset");
        z = createInputArea(posArea, "Z", Units.LENGTH.getDefault(), "Z Offset");

        inputsArea.add(posArea);

        JPanel rotArea = new JPanel();
        rotArea.setPreferredSize(style.getSizeInCardGrid(16, 1, cardGrid, cardSpan, smallSpacing));
        rotArea.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));

        rx = createInputArea(rotArea, "rX", Units.ANGLE.getDefault(), "X Rotation");
        ry = createInputArea(rotArea, "rY", Units.ANGLE.getDefault(), "Y Rotation");
        rz = createInputArea(rotArea, "rZ", Units.ANGLE.getDefault(), "Z Rotation");

        inputsArea.add(rotArea);
        panel.add(Style.setDebugBorder(inputsArea));
    }

    /**
     * Creates single offset input area
     * Sends changed values to the backend
     * @param parentPanel JPanel the area is added to
     * @param labelText String
     * @param unit Unit
     * @param parameterName String
     * @return DoubleInput
     */
    private DoubleInput createInputArea(JPanel parentPanel, String labelText, Unit unit, String parameterName){
        Dimension panelSize = style.getSizeInCardGrid(5, 1, cardGrid, cardSpan, smallSpacing);
        Dimension inputCompSize = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        Dimension unitCompSize = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);

        DoubleInput input = new DoubleInput(page, style,  null, unit, 0d);
        inputs.add(new Pair<>(input, parameterName));
        input.getComp().setPreferredSize(inputCompSize);

        Unit unitForHandler = unit;
        // This is an identity check against the same object createInputsArea passes in. Any unit
        // other than the default length unit is handled as an angle.
        if(unitForHandler == Units.LENGTH.getDefault())
        {
            // Length inputs accept -1 to 1, and angle inputs -180 to 180, both through the SI
            // validator.
            input.setValidatorSI(-1., 1.);
        }
        else
        {
            input.setValidatorSI(-180., 180.);
        }

        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double args) {

                double newValue;
                if(unitForHandler == Units.LENGTH.getDefault())
                {
                    // The input reports SI values, which are converted to the default metric unit
                    // before being sent to the backend.
                    newValue = Units.LENGTH.getDefaultMetric().fromSiToUnit(args);
                }
                else
                {
                    newValue = Units.ANGLE.getDefaultMetric().fromSiToUnit(args);
                }
                // Position 0 (the placeholder) maps to workpiece 1. For example, position 0 writes
                // "X Offset 1" and position 2 writes "X Offset 2".
                int workpieceIndex = selectedModelIndex == 0 ? selectedModelIndex + 1 : selectedModelIndex;
                setParameter(parameterName +" "+workpieceIndex, newValue);
            }
        };
        input.getChange().add(handleInputChanged);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> triplet =
                style.createDoubleInputArea(input, labelText, panelSize);
        JPanel inputPanel =  triplet.getValue0();
        triplet.getValue2().getValue2().setPreferredSize(unitCompSize);
        triplet.getValue2().getValue1().setInputFieldWidth(style, 0.48);
        inputPanel.setLayout(new HorizontalFlowLayout(1f, 0.5f, style.zeroDim));
        parentPanel.add(inputPanel);

        return input;
    }

    /**
     * @param cardSpan dimension card span.
     * @param cardGrid dimension card grid.

     * Creates combo model selector
     */
    private void createSelectModelCombo(Dimension cardSpan, Dimension cardGrid){
        modelPanel = new JPanel();
        modelPanel.setPreferredSize(style.getSizeInCardGrid(8, 3, cardGrid, cardSpan, smallSpacing));
        modelPanel.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
        modelCombo = new JComboBox<>();
        modelCombo.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan, smallSpacing));
        onModelSelected = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ignores events while disconnected or while the combo has no selected item, such
                // as during a rebuild.
                if (!eyebox.checkConnection() || modelCombo.getSelectedItem() == null)
                {
                    return;
                }
                selectedModelIndex = modelCombo.getSelectedIndex();
                // Inputs stay enabled when the program has no models, or when a real model is
                // chosen. They are disabled only while the placeholder is selected and models
                // exist.
                setEnableInputs(modelsCount == 0
                        || selectedModelIndex > 0);
                String selectedModelUId = models.get(modelCombo.getSelectedItem().toString());
                if (selectedModelUId != null) {
                    eyebox.setStringParameter(programUId, "Load Model",
                            "Model GUID 1", selectedModelUId);
                }

                // Parameters are re-read after the selection so that the offsets shown belong to
                // the newly chosen workpiece.
                JsonElement paramsJson = eyebox.getParameters(programUId);
                if (paramsJson == null
                        || paramsJson.isJsonNull()
                        || !paramsJson.isJsonArray()) {
                    return;
                }

                latestParametersJson = paramsJson.getAsJsonArray();
                updateOffset();
            }
        };
        modelCombo.addActionListener(onModelSelected);
        modelPanel.add(new JLabel(I18n.getString("eye.addProgram.selectModel")));
        modelPanel.add(modelCombo);
        panel.add(modelPanel);
    }

    /**

     * Loads models options
     * Sets offset for selected model
     */
    public void loadModelOptions() {
        // Requires multi-model mode, because modelCombo exists only then. It returns early,
        // leaving the combo unchanged, when disconnected or when no models are returned.
        if (!eyebox.checkConnection()) {
            return;
        }
        JsonElement modelsJson = eyebox.getCurrentModels(calibrationType);
        if (modelsJson == null
                || modelsJson.isJsonNull()) {
            return;
        }
        JsonArray modelsJsonArray = modelsJson.getAsJsonObject().getAsJsonArray("models");
        String uid;
        String name;
        modelsCount = 0;
        models.clear();
        modelCombo.removeAllItems();
        // The placeholder is always at position 0, so model entries start at position 1.
        modelCombo.addItem(I18n.getString("eye.selectModel.no_model_selected"));
        for (JsonElement model : modelsJsonArray) {
            name = model.getAsJsonObject().get("name").getAsString();
            uid = model.getAsJsonObject().get("uid").getAsString();
            models.put(uid, name);
        }

        JsonElement paramsJson = eyebox.getParameters(programUId);
        if (paramsJson == null
                || paramsJson.isJsonNull()
                || !paramsJson.isJsonArray()) {
            return;
        }
        JsonArray params = paramsJson.getAsJsonArray();
        // Adds one combo entry per filled "Model GUID" slot, in parameter order, counting each one
        // in modelsCount. For example, slots [uidA, "No GUID", uidB] give entries 1 and 2 and a
        // count of 2.
        for (JsonElement paramJE: params) {
            JsonObject param = paramJE.getAsJsonObject();
            if (param.get("module").getAsString().equals("Load Model")
                    && param.get("name").getAsString().startsWith("Model GUID")) {
                uid = param.get("value").getAsString();
                if (!uid.equals("No GUID")) {
                    modelsCount++;
                    name = models.get(uid);
                    modelCombo.addItem(name);
                }
            }
        }

        // Keeps the previous selection if it still fits within the new count, otherwise falls back
        // to the placeholder. For example, a selection of 3 with only 2 models becomes 0.
        selectedModelIndex = modelsCount >= selectedModelIndex
                ? selectedModelIndex : 0;
        setEnableInputs(modelsCount == 0
                || selectedModelIndex > 0);
        modelCombo.setSelectedIndex(selectedModelIndex);
    }

    /**

     * Updates section state and data.
     * Loads models and sets its.
     */
    public void update()
    {
        if(isMultiModel)
        {
            // The listener is detached while the combo is rebuilt. Otherwise setSelectedIndex
            // would run the selection handler and send "Load Model" to the backend.
            modelCombo.removeActionListener(onModelSelected);
            loadModelOptions();
            modelCombo.addActionListener(onModelSelected);
        }
        else
        {
            if (!eyebox.checkConnection())
            {
                return;
            }
            JsonElement paramsJson = eyebox.getParameters(programUId);
            if (paramsJson == null
                    || paramsJson.isJsonNull()
                    || !paramsJson.isJsonArray()) {
                return;
            }
            latestParametersJson = paramsJson.getAsJsonArray();
            updateOffset();
        }
    }

    /**
     * @param programUId String
     * Sets programUId
     */
    public void setProgramUId(String programUId)
    {
        // Only stores the UID. The inputs keep their old values until update runs, and later edits
        // go to the new program.
        this.programUId = programUId;
    }

    /**
     * @param enable boolean
     * Manages enabled state for inputs
     */
    private void setEnableInputs(boolean enable) {
        // Toggles all six inputs together. There is no per-axis enabling.
        x.setEnabled(enable);
        y.setEnabled(enable);
        z.setEnabled(enable);
        rx.setEnabled(enable);
        ry.setEnabled(enable);
        rz.setEnabled(enable);
    }

    /**
     * Sets offset for selected model
     */
    private void updateOffset() {
        // Walks every "Grip Offset" entry and matches its name against each input's base name plus
        // the current workpiece number. Names for other workpieces leave the inputs untouched.
        for (JsonElement paramJE: latestParametersJson) {
            JsonObject param = paramJE.getAsJsonObject();
            if (param.get("module").getAsString().equals("Grip Offset")) {
                for (int i = 0; i < 6; i++) {
                    Pair<DoubleInput, String> pair = inputs.get(i);
                    int workpieceBackendIndex = selectedModelIndex == 0 ? selectedModelIndex + 1 : selectedModelIndex;
                    if (param.get("name").getAsString().equals(pair.getValue1() +" "+workpieceBackendIndex)) {
                        double value = param.get("value").getAsDouble();
                        // Positions 0 to 2 read the backend value as millimetres. The rest read it
                        // as degrees, and each is converted to SI for the input.
                        if (i < 3) {
                            pair.getValue0().set(Length.MILLIMETER.fromUnitToSi(value));
                            continue;
                        }

                        pair.getValue0().set(Angle.DEGREE.fromUnitToSi(value));
                    }
                }
            }
        }
    }

    /**
     * @param parameterName String
     * @param value double
     * Sets grip offset parameter
     */
    private void setParameter(String parameterName, double value) {
        // When the connection check fails, the edit is dropped without any retry or notice.
        if (eyebox.checkConnection()) {
            eyebox.setNumericParameter(programUId, "Grip Offset",
                    parameterName, value);
        }
    }
}
