/*
 * Builds the last advanced card, titled 4 of 4, which shows an EyeEditOffset panel for this
 * program's close-up calibration offsets. update refreshes the base card, reloads the parameters
 * and then the offset panel, only when the Eyebox connection check passes. Going forward leaves
 * the advanced chain. It returns the EyeIIStepA found among this card's parents, or navigates home
 * and returns null when none is found.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeEditOffset;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeIIStepE extends StepCardView {
	private final Eyebox eyebox;
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
	private EyeEditOffset offsets;


	public EyeIIStepE(NodeView page, StepCardView parent, String programUid) {
		super(page, parent, programUid, FeedType.ADVANCED, new Dimension(10, 12), new Dimension(2, 5));
		eyebox = new Eyebox(page);
		setTitleActiveIndex(4);

		addContents();
		createLeftPanel(eyebox, programUid, EyeCommon.SUB_IMAGE_SCALE_II.getModuleName());
	}

	private void addContents() {
		addAdvancedTitle(4,4);
		addEmptyRow();
		// getProgramUid reads the id given to the base constructor, since this class keeps no id
		// field of its own.
		offsets = new EyeEditOffset(getPage(), getProgramUid(), false, EyeCommon.EyeCalibrationType.CLOSEUP);
		getContentPanel().add(offsets.getPanel());
	}

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			super.loadParameters(inputs, eyebox);
			// The offset panel is refreshed last, after the base update and the parameter load.
			offsets.update();
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		CardView stepBasic = getParentOfType(EyeIIStepA.class);
		
		// Returning the existing EyeIIStepA, rather than a new one, brings the user back to the
		// basic card with its inputs and save listener as they were.
		if(stepBasic != null)
			return stepBasic;
		else {
			getPage().navigateHome();
			return null;
		}
			
	}
}
