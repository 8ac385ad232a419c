/*
 * Builds the third advanced card, titled 3 of 4. After an empty row it adds a double input for
 * clearance, a combo input for priority and a checkbox for ignoring height, all registered in the
 * inputs map. The program id goes to the base class and to setProgramUId. It is later read back
 * through getProgramUid when EyeIIStepE is built. update reloads the stored values only when the
 * Eyebox connection check passes.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection;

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

public class EyeIIStepD extends StepCardView {
	private final Eyebox eyebox;
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

	public EyeIIStepD(NodeView page, StepCardView parent, String programUid) {
		super(page, parent, programUid, FeedType.ADVANCED, new Dimension(10, 12), new Dimension(2, 5));
		setProgramUId(programUid);
		eyebox = new Eyebox(page);

		setTitleActiveIndex(4);
		setHelp("popup.eye.II_D.help.message");

		addContents();
		createLeftPanel(eyebox, programUid, EyeCommon.SUB_IMAGE_SCALE_II.getModuleName());
	}

	private void addContents() {
		addAdvancedTitle(3,4);
		addEmptyRow();
		addDoubleInput(EyeCommon.CLEARANCE, eyebox, inputs);
		addComboInput(EyeCommon.PRIORITY, eyebox, inputs, 2);
		addCheckboxInput(EyeCommon.IGNORE_HEIGHT, eyebox, inputs);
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
		// This class keeps no program id field, so the id comes from the base class.
		return new EyeIIStepE(super.getPage(), this, getProgramUid());
	}

}
