/*
 * Builds the first advanced card of the simple blob detector wizard, page one of six, for the hue
 * range of colour segmentation. It shows a hue image, a minimum and a maximum angle input and a
 * swap hue checkbox. Edits go out immediately, because each angle input's change handler writes
 * the converted value to the eyebox. Values come in through the overridden loadParameters, which
 * sets matching checkboxes and routes min and max values to updateValue by parameter name. Going
 * forward opens EyeSBDStepB2.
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

public class EyeSBDStepB1 extends StepCardView {
	private final Eyebox eyebox;
	private String programUId;
	/**
	 * Filled by addCheckboxInput with the swap hue checkbox; the two hue fields are tracked in
	 * inputsList instead.
	 */
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
	/**
	 * Pairs each hue input with the eyebox parameter name it edits, for example minH with "Hue
	 * Min"; updateValue searches the list by that name.
	 */
	private final List<Pair<DoubleInput, String>> inputsList = new ArrayList<Pair<DoubleInput, String>>();
	

	private DoubleInput minH;
	private DoubleInput maxH;

	public EyeSBDStepB1(NodeView page, StepCardView parent, String programUId) {
		super(
			page, 
			parent, 
			programUId, 
			FeedType.ADVANCED,
			new Dimension(20, 12)
		);

		eyebox = new Eyebox(page);
		this.programUId = programUId;

		setTitleActiveIndex(4);
		setHelp("popup.eye.SBD_B.hue.help.message");
		addContents();
	}

	private void addContents() {
		addAdvancedTitle(1, 6);

		getContentPanel().add(
			new JLabel(
				new ImageIcon(
					U.getScaledImage(
						EyeSBDStepA.FULL_IMAGE_PATH +  "hsl_hue.png",
						getRowSize().width,
						-1
					)
				)
			)
		);

		createHSLInputsArea();
		addCheckboxInput(EyeCommon.SWAP_HUE, eyebox, inputs);
	}

	@Override
	public void update() {
		if(eyebox.checkConnection()) {
			super.update();
			loadParameters(inputs, eyebox);
		}
	}

	@Override
	protected void loadParameters(Map<EyeParameter, SavableSwingAbstract> inputs, Eyebox eyebox) {
		ArrayList<EyeParameter> listParameters = new ArrayList<EyeParameter>(inputs.keySet());
		if(eyebox.checkConnection()) {
			JsonElement params = eyebox.getParameters(programUId);

			// A missing or JSON null parameter list leaves every input as it was.
			if (params == null || params.isJsonNull())
				return;
			

			for(JsonElement param : params.getAsJsonArray()) {
				String paramName = param.getAsJsonObject().get("name").getAsString();
				JsonElement paramValue = param.getAsJsonObject().get("value");
				
				for(EyeParameter eyeParameter : listParameters) {
					// Only checkbox widgets are set here, and the exact class comparison also
					// skips subclasses of CheckBox.
					if( eyeParameter.getParameterName().equals(paramName)
							&& inputs.get(eyeParameter).getClass() == CheckBox.class) {
						((CheckBox)inputs.get(eyeParameter)).set(paramValue.getAsBoolean());
					}
				}

				// Names that contain Min or Max but not Height go to the hue fields: "Hue Min"
				// reaches updateValue, while a height limit is skipped. A name that matches no
				// entry in inputsList changes nothing.
				if (!paramName.contains("Height") && (paramName.contains("Min") || paramName.contains("Max"))) {
					updateValue(paramName, paramValue.getAsDouble());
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
		return new EyeSBDStepB2(super.getPage(), this, programUId);
	}

	private void createHSLInputsArea() {
		JPanel inputsArea = new JPanel();
		inputsArea.setPreferredSize(getSizeInPanel(15, 3));
		inputsArea.setLayout(new VerticalFlowLayout(0.5f, 0.5f, getPage().getStyle().zeroDim));

		JPanel posArea = new JPanel();
		posArea.setPreferredSize(getSizeInPanel(15,3));
		posArea.setLayout(new HorizontalFlowLayout(0.0f, 0.5f, getPage().getStyle().zeroDim));
		// Both hue limits are validated in SI units from 0 to pi radians.
		double maxValue = Math.PI;

		minH = createInputArea(
			posArea,
			"minH",
			Units.ANGLE.getDefault(),
			"Hue Min",
			0,
			maxValue
		);
		maxH = createInputArea(
			posArea,
			"maxH",
			Units.ANGLE.getDefault(),
			"Hue Max",
			0,
			maxValue
		);
		// Couples the two fields through an ad hoc parameter that carries the angle unit and the
		// same range of 0 to pi.
		EyeCommon.coupleMinMaxDoubleInputs(
			minH,
			maxH,
			new EyeNumberParameter(
				null,
				null,
				Units.ANGLE,
				0.0,
				maxValue,
				null
			)
		);

		inputsArea.add(posArea);
		getContentPanel().add(Style.setDebugBorder(inputsArea));

	}


	private DoubleInput createInputArea(
		JPanel parentPanel,
		String labelText,
		Unit unit,
		String parameterName,
		double minValid,
		double maxValid
	) {
		Dimension panelSize = getSizeInPanel(5, 3);
		Dimension inputCompSize = getSizeInPanel(3, 3);

		DoubleInput input = new DoubleInput(
			getPage(),
			getPage().getStyle(),
			null,
			unit,
			0.0
		);
		inputsList.add(new Pair<DoubleInput, String>(input, parameterName));
		input.getComp().setPreferredSize(inputCompSize);
		input.setValidatorSI(minValid, maxValid);


		// The input holds SI values, and the handler converts them to the default angle unit
		// before sending; updateValue does the reverse conversion.
		EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double arg) {
				// Convert the SI value to the default angle unit
				setParameter("Color Segmentation - HLS", parameterName, Units.ANGLE.getDefault().fromSiToUnit(arg));
			}
		};

		input.getChange().add(handleInputChanged);

		// Using Style createDoubleInputArea
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> triplet =
			getPage().getStyle().createDoubleInputArea(
				input,
				labelText,
				panelSize
			);

		// Hides the JLabel in the inner triplet, the one that sits next to the input field.
		triplet.getValue2().getValue2().setVisible(false);
		
		triplet.getValue2().getValue1().setInputFieldWidth(getPage().getStyle(), 0.6);
		triplet.getValue0().setLayout(new HorizontalFlowLayout(0.5f, 0.5f, new Dimension(1, 1)));
		// Inserts a 10-pixel strut at index 1 of the area panel, between its first and second
		// child.
		triplet.getValue0().add(Box.createHorizontalStrut(10), 1);
		parentPanel.add(triplet.getValue0());
		return input;
	}

	/**
	 * Converts the eyebox value from the default angle unit to SI, sets every input whose name
	 * matches it, and fires that input's custom change event.
	 */
	public void updateValue(String paramName, Double value) {
		for (int i = 0; i < inputsList.size(); i++) {
			Pair<DoubleInput, String> pair = inputsList.get(i);
			if (paramName.equals(pair.getValue1())) {
				pair.getValue0().set(Units.ANGLE.getDefault().fromUnitToSi(value));
				pair.getValue0().fireCustomChangeEvent();
			}
		}
	}

	/**
	 * Sends nothing while the eyebox is disconnected, so edits made offline are not written.
	 */
	private void setParameter(String moduleName, String parameterName, double value) {
		if (eyebox.checkConnection()) {
			eyebox.setNumericParameter(programUId, moduleName, parameterName, value);
		}
	}

}
