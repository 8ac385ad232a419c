/*
 * Builds the basic card of a stepped parameter editor for one program. The constructor wires a
 * save action to forward navigation and attaches EyeIIStepB as the advanced view. It then fills
 * the content panel with three icon-labelled double inputs and one plain double input, each
 * registered in the inputs map. One Eyebox instance, created in the constructor, serves the
 * inputs, the save action and the left panel. On update, and only if the connection check passes,
 * the card starts the program on the Eyebox, refreshes the lights and loads the stored values into
 * the registered inputs.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeIIStepA extends StepCardView {
	private final Eyebox eyebox;
	/**
	 * Filled by addContents and keyed by parameter; update passes it to loadParameters so each
	 * field receives the stored value for its parameter.
	 */
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
	private String programUId;
	private String image_path = "/images/commands/eye/";

	public EyeIIStepA(NodeView page, StepCardView parent, String programUid) {
		super(page, parent, programUid, FeedType.ADVANCED, new Dimension(10, 12));
		this.programUId = programUid;
		eyebox = new Eyebox(page);
		
		setTitleActiveIndex(4);
		setGoForwardsListener(getSaveAction(eyebox, programUid));
		// The advanced chain starts here and is built once, when this card is constructed;
		// EyeIIStepE later returns to this card through getParentOfType.
		setGoToAdvancedStepView(new EyeIIStepB(page, this, programUid));
		advancedBtnSetVisible(true);
		setHelp("popup.eye.II_A.help.message");

		
		getContentPanel().setLayout(new HorizontalFlowLayout(0f, 0f, 0, 0));

		addContents();
		createLeftPanel(eyebox, programUid, EyeCommon.SUB_IMAGE_SCALE_II.getModuleName());
	}

	private void addContents() {
		addWrappedText(I18n.getString("eye.program.II.main.help"), new Dimension(2, 1));
		addDoubleInputWithIcon(EyeCommon.EDGE_TOLERANCE, eyebox, inputs, new String(image_path + "edge-defect.png"));
		addDoubleInputWithIcon(EyeCommon.COLOR_TOLERANCE, eyebox, inputs, new String(image_path + "color-defect.png"));
		addDoubleInputWithIcon(EyeCommon.EDGE_THRESHOLD, eyebox, inputs, new String(image_path + "edge-defect.png"));
		addDoubleInput(EyeCommon.MAX_DEFECTED_AREA, eyebox, inputs);
	}

	@Override
	public void update() {
		if(eyebox.checkConnection()) {
			// Runs first, so the program is started on the Eyebox before the lights and parameter
			// values for programUId are fetched.
			eyebox.startProgram(programUId);
			super.update();
			EyeLightsComponent.updateLights(eyebox, null, programUId);
			super.loadParameters(inputs, eyebox);
		}

	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// Returns no card; the forward action on this step is the save listener set in the
		// constructor.
		return null;
	}
}
