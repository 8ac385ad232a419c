/*
 * Builds the first advanced card of the object detection wizard, page one of three, reached from
 * EyeODStepA. It builds inputs for a height minimum and maximum, one more number parameter and a
 * colour information checkbox. Each input is registered in the inputs map, and loadParameters
 * fills them from the eyebox on every update while the eyebox is connected. Going forward opens
 * EyeODStepC with the same page and program identifier.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.objectdetection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeODStepB extends StepCardView {
	private final Eyebox eyebox;
	private String programUId;
	private NodeView page;

	private DoubleInput heightMinInput;
	private DoubleInput heightMaxInput;
	
	/**
	 * Maps each eyebox parameter to its input widget; the add...Input helpers fill it and
	 * loadParameters reads it back.
	 */
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

	public EyeODStepB(NodeView page, StepCardView parent, String programUId) {
		super(
			page, 
			parent, 
			programUId, 
			FeedType.ADVANCED,
			new Dimension(10, 12)
		);
		super.setProgramUId(programUId);
		this.programUId = programUId;
		this.page = page;
		
		eyebox = new Eyebox(page);
		setTitleActiveIndex(4);
		setHelp("popup.eye.OD_B.help.message");
		addContents();
	}

	private void addContents() {
		addAdvancedTitle(1, 3);

		heightMinInput = addDoubleInput(EyeCommon.HEIGHT_MIN, eyebox, inputs);
		heightMaxInput = addDoubleInput(EyeCommon.HEIGHT_MAX, eyebox, inputs);
		addDoubleInput(EyeCommon.MAGIC, eyebox, inputs);
		addCheckboxInput(EyeCommon.USE_COLOR_INFORMATION, eyebox, inputs, 2); 
		// Couples the height minimum and maximum fields, passing HEIGHT_MAX as the parameter the
		// pair is based on.
		EyeCommon.coupleMinMaxDoubleInputs(heightMinInput, heightMaxInput, EyeCommon.HEIGHT_MAX);
	}

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			loadParameters(inputs, eyebox);
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		return new EyeODStepC(page, this, programUId);
	}
}
