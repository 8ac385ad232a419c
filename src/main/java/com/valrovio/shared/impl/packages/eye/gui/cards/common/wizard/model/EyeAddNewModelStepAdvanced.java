/*
 * Advanced settings page reached from the new-model step. It shows the minimum and maximum height
 * inputs, a third double input and a symmetry combo. Each input is registered in one shared map,
 * and that map is reloaded from the Eyebox on every update while the device is connected. Forward
 * is always enabled, and it leads back to the step that created this page.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.model;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

public class EyeAddNewModelStepAdvanced extends StepCardView {

	private final Eyebox eyebox;

	private StepCardView parent;
	private DoubleInput heightMinInput;
	private DoubleInput heightMaxInput;

	/**
	 * Filled by addDoubleInput and addComboInput in addContents, and read by loadParameters in
	 * update to refresh every input from the device.
	 */
	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<EyeParameter, SavableSwingAbstract>();
	
	public EyeAddNewModelStepAdvanced(NodeView page, StepCardView parent) {
		super(  
				page, 
				parent,
				"1619BB1B-43E9-44EE-B702-4C041DE11413", 
				StepCardView.FeedType.ADVANCED, 
				new Dimension(10,12));
		
		setProgramUId("1619BB1B-43E9-44EE-B702-4C041DE11413");
		
		eyebox = new Eyebox(page);
		this.parent = parent;
		
		
		setTitleActiveIndex(3);
		addContents();
		
		// Only a forward listener is set here; forward serves as the way back to the parent step.
		setGoForwardsListener(goBackAction);
	}
	
	private void addContents() {
		heightMinInput = addDoubleInput(EyeCommon.HEIGHT_MIN, eyebox, inputs);
		heightMaxInput = addDoubleInput(EyeCommon.HEIGHT_MAX, eyebox, inputs);
		addDoubleInput(EyeCommon.MAGIC, eyebox, inputs);
		addComboInput(EyeCommon.SYMMETRY, eyebox, inputs, 2);
		
		// Coupling needs both height inputs, so it runs only after both have been created.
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
		// Always true, so the user can always leave this page.
		return true;
	}
	
	@Override
	protected CardView getForwardStepView() {
		return parent;
	}

	ActionListener goBackAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (eyebox.checkConnection()) {
				// When disconnected, the page stays shown.
				showView(getPage(), parent);
			}
		}
	};
}
