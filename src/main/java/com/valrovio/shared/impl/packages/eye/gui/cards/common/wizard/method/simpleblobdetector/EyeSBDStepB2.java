/*
 * Shows a wizard step with an image and two coupled angle inputs for a minimum and maximum
 * saturation, kept in step with one program on an Eyebox connection. Building the view registers
 * each input in inputsList under a parameter name and attaches a change handler that writes the
 * edited value to the Eyebox under the module "Color Segmentation - HLS". On update, when the
 * connection check passes, the program's parameters are read back, and those whose name contains
 * Min or Max but not Height go through updateValue into the matching input. Because updateValue
 * fires the input's change event, loading a value also sends it back through setParameter. The
 * forward step is EyeSBDStepB3 for the same program id.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector;

import com.google.gson.JsonElement;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeNumberParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyeSBDStepB2 extends StepCardView {
    // connection to eyebox
    private final Eyebox eyebox;
    // UID of program
    private String programUId;

    // parameter map
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
    /**
     * Pairs each input with the parameter name it is read from and written to; updateValue
     * searches by that name, so it must equal the name the Eyebox returns.
     */
    private final List<Pair<DoubleInput, String>> inputsList = new ArrayList<>();

    // UI components
    private DoubleInput minS;
    private DoubleInput maxS;

    public EyeSBDStepB2(NodeView page, StepCardView parent, String uid) {
        super(page, parent, uid, FeedType.ADVANCED, new Dimension(20, 12));

        // connection to eyebox
        this.eyebox = new Eyebox(page);
        this.programUId = uid;

        setTitleActiveIndex(4);

        setHelp("popup.eye.SBD_B.saturation.help.message");


        addContents();
    }

    private void addContents() {
        addAdvancedTitle(2, 6);
        getContentPanel().add(new JLabel(new ImageIcon(U.getScaledImage("/images/commands/eye/hsl_saturation.png", getRowSize().width, -1))));

        createHSLInputsArea();
    }

    @Override
    public void update() {
        // Skips both the base refresh and the parameter load when the Eyebox is unreachable,
        // leaving the inputs at their current values.
        if(eyebox.checkConnection()) {
            super.update();
            // load parameters and populate the eye inputs
            loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected void loadParameters(Map<EyeParameter, SavableSwingAbstract> inputs, Eyebox eyebox) {
        // Copied once so the inner loop walks a fixed list of the map's keys for every returned
        // parameter.
        ArrayList<EyeParameter> listParameters = new ArrayList<>(inputs.keySet());
        if(eyebox.checkConnection()) {
            // Load parameters
            JsonElement params = eyebox.getParameters(programUId);

            // do nothing if no parameters available
            if (params == null || params.isJsonNull()) {
                return;
            }

            // add input values to the inputs
            for (JsonElement param: params.getAsJsonArray()) {
                // Each array element must be an object with a "name" string and a "value"; other
                // shapes make the Gson getters throw.
                String paramName = param.getAsJsonObject().get("name").getAsString();
                JsonElement paramValue = param.getAsJsonObject().get("value");

                // Parameter to update
                for (EyeParameter eyeParameter : listParameters) {
                    // Only CheckBox inputs are filled here, by exact name match; the saturation
                    // values go through updateValue below instead.
                    if(eyeParameter.getParameterName().equals(paramName)) {
                        // Fill inputs
                        if(inputs.get(eyeParameter).getClass() == CheckBox.class) ((CheckBox)inputs.get(eyeParameter)).set(paramValue.getAsBoolean());
                    }
                }

                // min/max values, except the height ones
                if(!paramName.contains("Height")) {
                    // These are substring tests, so "Saturation Min" and "Saturation Max" both
                    // pass; a name that passes but has no entry in inputsList is ignored by
                    // updateValue, though its value must still parse as a double.
                    if (paramName.contains("Min") || paramName.contains("Max")) {
                        updateValue(paramName, paramValue.getAsDouble());
                    }
                }
            }


        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // A new next-step view is built on each call, carrying the same program id.
        return new EyeSBDStepB3(super.getPage(), this, programUId);
    }

    private void createHSLInputsArea() {
        // Panel inputs
        JPanel inputsArea = new JPanel();
        inputsArea.setPreferredSize(getSizeInPanel(15, 3));
        inputsArea.setLayout(new VerticalFlowLayout(0.5f, 0.5f, getPage().getStyle().zeroDim));

        // Panel positions inputs
        JPanel posArea = new JPanel();
        posArea.setPreferredSize(getSizeInPanel(15, 3));
        posArea.setLayout(new HorizontalFlowLayout(0f, 0.5f, getPage().getStyle().zeroDim));

        // 255 times π/180 is about 4.4506, that is 255 degrees in radians; it is the upper bound
        // for both inputs and for their coupling.
        double maxValue = 255 * (Math.PI / 180);

        // min saturation
        minS = createInputArea(posArea, "minS", Units.ANGLE.getDefault(),"Saturation Min", 0d, maxValue);
        // max saturation
        maxS = createInputArea(posArea, "maxS", Units.ANGLE.getDefault(),"Saturation Max", 0d, maxValue);

        // couple max-min
        EyeCommon.coupleMinMaxDoubleInputs(minS, maxS, new EyeNumberParameter(null,null, Units.ANGLE, 0d, maxValue,null) );


        // Add position area
        inputsArea.add(posArea);

        getContentPanel().add(Style.setDebugBorder(inputsArea));
    }

    /**
     * labelText is shown next to the field, while parameterName is the key used both in inputsList
     * and when writing to the Eyebox; here they are "minS"/"maxS" and "Saturation Min"/"Saturation
     * Max".
     */
    private DoubleInput createInputArea(JPanel parentPanel, String labelText, Unit unit, String parameterName, double minValid, double maxValid) {
        Dimension panelSize = getSizeInPanel(5,3);
        Dimension inputCompSize = getSizeInPanel(3,3);
        // Starts at 0 until a value is loaded from the Eyebox.
        DoubleInput input = new DoubleInput(getPage(), getPage().getStyle(),null , unit, 0d);


        // add input to list
        inputsList.add(new Pair<>(input, parameterName));

        // style
        input.getComp().setPreferredSize(inputCompSize);
        // The valid range is given in SI units, so maxValid is compared against the radian value.
        input.setValidatorSI(minValid, maxValid);

        // handlers
        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                // The handler receives the SI value and converts it to the default angle unit
                // before sending, the reverse of updateValue's fromUnitToSi.
                setParameter("Color Segmentation - HLS", parameterName, Units.ANGLE.getDefault().fromSiToUnit(arg));
            }
        };
        input.getChange().add(handleInputChanged);

        // create the area
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> triplet = getPage().getStyle().createDoubleInputArea(input, labelText, panelSize);



        // hide label at the right of the inputfield
        triplet.getValue2().getValue2().setVisible(false);

        // center box
        triplet.getValue2().getValue1().setInputFieldWidth(getPage().getStyle(), 0.6);

        // Replaces the layout that createDoubleInputArea produced so the area is centered both
        // ways, then inserts a 10-pixel strut at index 1, after the first child.
        triplet.getValue0().setLayout(new HorizontalFlowLayout(0.5f, 0.5f, new Dimension(1,1)));
        triplet.getValue0().add(Box.createHorizontalStrut(10), 1);

        parentPanel.add(triplet.getValue0());

        return input;
    }

    //
    // Updating Values
    //
    public void updateValue(String paramName, Double value) {
        // Checks every entry instead of stopping at the first match, so all inputs registered
        // under the same name are updated.
        for (int i = 0; i < inputsList.size(); i++) {
            Pair<DoubleInput, String> pair = inputsList.get(i);
            if(paramName.equals(pair.getValue1())) {
                pair.getValue0().set(Units.ANGLE.getDefault().fromUnitToSi(value));
                // Firing the change event runs the handler from createInputArea, so each loaded
                // value is also written back to the Eyebox through setParameter.
                pair.getValue0().fireCustomChangeEvent();
            }
        }
    }

    private void setParameter(String moduleName, String parameterName, double value) {
        // Writes are dropped without notice when the connection check fails; the input keeps the
        // edited value.
        if(eyebox.checkConnection()) {
            eyebox.setNumericParameter(programUId, moduleName, parameterName, value);
        }
    }
}
