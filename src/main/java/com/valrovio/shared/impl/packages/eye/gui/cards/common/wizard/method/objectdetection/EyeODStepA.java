/*
 * Builds the entry card of the object detection wizard. The card shows help text from the I18n
 * key, its forward action saves the program, and its advanced button opens the chain of parameter
 * cards that starts at EyeODStepB. Each update does nothing until the eyebox reports a connection;
 * only then does it start the program, refresh the base card and update the status lights.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.objectdetection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

public class EyeODStepA extends StepCardView {

	private String programUId = "";
	private final Eyebox eyebox;

	public EyeODStepA(NodeView page, StepCardView parent, String programUId) {
		super(
			page,
			parent,
			programUId,
			FeedType.ADVANCED,
			new Dimension(10, 12)
		);
		this.programUId = programUId;
		
		eyebox = new Eyebox(page);

		setTitleActiveIndex(4);
		// The forward action is the save action for this program, and getForwardStepView below
		// returns no next card of its own.
		setGoForwardsListener(getSaveAction(eyebox, programUId));
		setGoToAdvancedStepView(new EyeODStepB(page, this, programUId));
		super.advancedBtnSetVisible(true);
		
		addEmptyRow();
		addWrappedText(I18n.getString("eye.program.OD.main.help"), new Dimension(2, 3));
		super.setProgramUId(programUId);
	}

	@Override
	public void update() {

		if (eyebox.checkConnection()) {
			// Make sure the program is running
			eyebox.startProgram(programUId);
			super.update();
			EyeLightsComponent.updateLights(eyebox, null, programUId);
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		return null;
	}

}
