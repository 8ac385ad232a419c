/*
 * Builds the second advanced card of the object detection wizard, page two of three, between
 * EyeODStepB and EyeODStepD. It holds a clearance number input, a priority combo box and an ignore
 * height checkbox, all registered in the inputs map. Each update that finds the eyebox connected
 * refreshes the base card and then reloads them from the eyebox through loadParameters.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.objectdetection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeODStepC extends StepCardView {
	private final Eyebox eyebox;
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
	private NodeView page;


	public EyeODStepC(NodeView page, StepCardView parent, String programUId) {
		super(
				page, 
				parent,
				programUId,
				FeedType.ADVANCED,
				new Dimension(10, 12),
				new Dimension(2, 5)
				);

		super.setProgramUId(programUId);
		eyebox = new Eyebox(page);
		this.page = page;

		setTitleActiveIndex(4);
		setHelp("popup.eye.OD_C.help.message");
		addContents();
	}



	private void addContents() {
		addAdvancedTitle(2, 3);

		addDoubleInput(EyeCommon.CLEARANCE, eyebox, inputs);
		addComboInput(EyeCommon.PRIORITY, eyebox, inputs, 2);
		addEmptyRow();
		addCheckboxInput(EyeCommon.IGNORE_HEIGHT, eyebox, inputs);

	}

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			// Load parameters
			loadParameters(inputs, eyebox);
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// Takes the program identifier from the base class getter, because this card keeps no
		// field copy; the constructor stored it there with setProgramUId.
		return new EyeODStepD(page, this, super.getProgramUid());
	}

}
