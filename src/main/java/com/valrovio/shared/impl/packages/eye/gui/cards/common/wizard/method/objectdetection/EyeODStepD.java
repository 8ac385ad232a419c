/*
 * Builds the last advanced card of the object detection wizard, page three of three. It embeds an
 * EyeEditOffset panel with standard calibration for the program instead of parameter inputs. Each
 * connected update refreshes the base card, runs loadParameters and then refreshes the offsets
 * panel. Going forward returns to the EyeODStepA card found among the parent cards; if none is
 * found, the page navigates home instead.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.objectdetection;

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

public class EyeODStepD extends StepCardView {
	private final Eyebox eyebox;
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
	private NodeView page;
	private EyeEditOffset offsets;


	public EyeODStepD(NodeView page, StepCardView parent, String programUId) {
		super(
				page, 
				parent,
				programUId,
				FeedType.ADVANCED,
				new Dimension(10, 12),
				new Dimension(2, 6)
				);

		super.setProgramUId(programUId);
		eyebox = new Eyebox(page);
		this.page = page;

		setTitleActiveIndex(4);
		addContents();
	}



	private void addContents() {
		addAdvancedTitle(3, 3);
		addEmptyRow();
		// Created while the constructor runs; update calls offsets.update() without a null check,
		// so this assignment must stay in addContents.
		offsets = new EyeEditOffset(page, getProgramUid(), true, EyeCommon.EyeCalibrationType.STANDARD);
		getContentPanel().add(offsets.getPanel());
	}

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			// Load parameters
			loadParameters(inputs, eyebox);
			offsets.update();
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// Searches up the chain of parent cards for the entry card, so finishing the last step
		// lands back on it.
		CardView stepBasic = getParentOfType(EyeODStepA.class);
		if (stepBasic != null) {
			return stepBasic;
		} else {
			// If step basic is not found, just go home
			getPage().navigateHome();
			return null;
		}
	}

}
