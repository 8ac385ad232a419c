/*
 * Builds the first advanced card, titled 1 of 4, with four double inputs registered in the inputs
 * map. The height minimum and maximum fields are coupled through
 * EyeCommon.coupleMinMaxDoubleInputs. The constructor passes a second Dimension to the base class
 * and stores the program id both in a local field and through setProgramUId. update reloads the
 * stored values only when the Eyebox connection check passes. Each forward navigation builds a
 * fresh EyeIIStepC for the same program.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeIIStepB extends StepCardView {
	private final Eyebox eyebox;
	private String programUId;
	/**
	 * Kept as fields so the two height inputs can be coupled once both exist.
	 */
	private DoubleInput heightMinInput;
	private DoubleInput heightMaxInput;
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();


	public EyeIIStepB(NodeView page, StepCardView parent, String programUid) {
		super(page, parent, programUid, FeedType.ADVANCED, new Dimension(10, 12), new Dimension (2, 5));
		eyebox = new Eyebox(page);
		this.programUId = programUid;
		setProgramUId(programUid);
		setTitleActiveIndex(4);
		setHelp("popup.eye.II_B.help.message");

		getContentPanel().setLayout(new HorizontalFlowLayout(0f, 0f, 0, 0));
		addContents();
		createLeftPanel(eyebox, programUid, EyeCommon.SUB_IMAGE_SCALE_II.getModuleName());
	}

	private void addContents() {
		addAdvancedTitle(1,4);
	
		heightMinInput = addDoubleInput(EyeCommon.HEIGHT_MIN, eyebox, inputs);
        heightMaxInput = addDoubleInput(EyeCommon.HEIGHT_MAX, eyebox, inputs);
		addDoubleInput(EyeCommon.MAGIC, eyebox, inputs);
		addDoubleInput(EyeCommon.COLOR_DETAIL, eyebox, inputs);
		
		// Coupling needs both inputs to exist, so it runs after both are added.
		EyeCommon.coupleMinMaxDoubleInputs(heightMinInput, heightMaxInput, EyeCommon.HEIGHT_MAX);

	}

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			super.loadParameters(inputs, eyebox);

		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// Passes this card as the parent, which keeps the parent chain running from EyeIIStepA
		// through to the last step.
		return new EyeIIStepC(super.getPage(), this, this.programUId);
	}

}
