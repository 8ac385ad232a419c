/*
 * Lets the user name a new model for a chosen calibration and save it on the connected Eyebox.
 * Each update, when the Eyebox is connected, starts model configuration and selects the
 * calibration given at construction. Forward is enabled only when the device reports its "Valid
 * Model" parameter as true and the name field is non-empty. Going forward rejects a name that
 * already exists; otherwise it saves the model, finishes configuration, hands the name to the
 * parent wizard and shows it. Going back shows the parent and stops the running installation
 * program.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.EyesStepModels;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.StringInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Name of model should be entered here
 *
 */
public class EyeAddNewModelStep extends StepCardView {

	/**
	 * Device handle built from the page; every connection check and device call in this step goes
	 * through it.
	 */
	private final Eyebox eyebox;

	
	private EyesStepModels parent;
	private StringInput nameField;
	private String selectedCalibrationUId;
	
	private static final Dimension COLUMN_AND_ROW_NUMBER = new Dimension(2,5);
	
	public EyeAddNewModelStep(NodeView page, EyesStepModels parent, String selectedCalibrationUId) {
		super(  
				page, 
				parent, 
				"1619BB1B-43E9-44EE-B702-4C041DE11413", 
				StepCardView.FeedType.ADVANCED, 
				new Dimension(10,12),
				COLUMN_AND_ROW_NUMBER
			);
		
		setProgramUId("1619BB1B-43E9-44EE-B702-4C041DE11413");
		
		// The Eyebox must exist before addContents and the listeners, since all of them use it.
		eyebox = new Eyebox(page);
		this.parent = parent;
		this.selectedCalibrationUId = selectedCalibrationUId;
		
		setTitleActiveIndex(3);
		// nameField is created here, and forwardsEnabled reads it without a null check, so it must
		// exist before any forward check runs.
		addContents();
		
		setGoForwardsListener(createModelAction);
		setGoBackwardsListener(backwardsAction);
		// The advanced view gets this step as its parent, so its forward button returns here.
		setGoToAdvancedStepView(new EyeAddNewModelStepAdvanced(getPage(), this));
		advancedBtnSetVisible(true);
		
		setForwardIconAsFinish();
	}
	
	private void addContents() {
		addWrappedText(I18n.getString("eye.addModel.new.help"), new Dimension(2,2));
		addEmptyRow();
		
		nameField = 
				new StringInput(getPage(), getPage().getStyle(), null, "");
		nameField.setValidator(0, 30);
		nameField.getComp().setFocusable(true);

		((JTextField)nameField.getComp()).addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent arg0) {
				recheckForwardEnabledNow();
			}
		});
		
		
		final JPanel section = new JPanel();
		section.setPreferredSize(getElementSize(3,1));
		section.setLayout(new VerticalFlowLayout(0f,0f, getPage().getStyle().zeroDim));
		
		section.add(new JLabel(I18n.getString("eye.addModel.modelName") + " "));
		section.add(Box.createVerticalStrut(5));
		section.add(nameField.getComp());
		
		getContentPanel().add(section);
	}

	@Override
	public void update() {
		// When disconnected, nothing runs, not even super.update.
		if (eyebox.checkConnection()) {
			super.update();
			// Configuration is started before the calibration is selected under "modelConfig" and
			// before the lights are refreshed.
			eyebox.modelConfigStarted(null);
			eyebox.selectCalibration("modelConfig", selectedCalibrationUId);
			
			EyeLightsComponent.updateLights(eyebox, selectedCalibrationUId, "1619BB1B-43E9-44EE-B702-4C041DE11413");
		}
	}
	
	@Override
	protected CardView getForwardStepView() {
		return parent;
	}

	ActionListener createModelAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (eyebox.checkConnection()) {
			
				JsonElement modelsJson = eyebox.getCurrentModels(EyeCommon.EyeCalibrationType.UNKNOWN);
				// A null or JSON-null reply ends the action silently; nothing is saved. A reply
				// must be an object whose "models" array holds objects with a string "name".
				if(modelsJson == null || modelsJson.isJsonNull()) { return; }
				JsonArray modelsJsonArray = modelsJson.getAsJsonObject().getAsJsonArray("models");
				
				ArrayList<String>models = new ArrayList<String>();
				for(JsonElement model: modelsJsonArray) {
					
					String name = model.getAsJsonObject().get("name").getAsString();
					models.add(name);
				}
				
				// ArrayList.contains uses String.equals, so the match is exact and case-sensitive.
				// With an existing "Part", typing "part" is accepted.
				if(models.contains(((JTextField)nameField.getComp()).getText())) {
					BasicDialog.show("popup.eye.model.errorName");
				}else {
					// The model is saved, configuration finished, and only then is the name added
					// to the parent and the parent shown.
					eyebox.saveModel(((JTextField)nameField.getComp()).getText(), "");
					eyebox.modelConfigFinished("");
					parent.addNewModel(((JTextField)nameField.getComp()).getText());
					showView(getPage(), parent);
				}
			}
		}
	};
		
	ActionListener backwardsAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (eyebox.checkConnection()) {
				// The parent is shown before the program is stopped. When disconnected, the step
				// stays put.
				showView(getPage(), parent);
				EyeInstallationProcessesControl.get().stopProgram();
			}
		}
	};
	
	@Override
	protected boolean forwardsEnabled() {
		boolean isValid = false;
		if (eyebox.checkConnection()) {
			JsonElement result = eyebox.getParameters("1619BB1B-43E9-44EE-B702-4C041DE11413");
			
			if (result == null || result.isJsonNull()) {
				return false;
			}
			
			JsonArray array = result.getAsJsonArray();
			// The loop scans every entry, so a later "Valid Model" entry overrides an earlier one.
			// Without such an entry, isValid stays false.
			for(JsonElement jsonElement: array) {
				if(jsonElement.getAsJsonObject().get("name").getAsString().equals("Valid Model")) {
					isValid = jsonElement.getAsJsonObject().get("value").getAsBoolean();
				}
			}
		}
		// Only the raw length is checked, so a name of spaces counts as non-empty. Example: device
		// valid true with an empty field gives false.
		return isValid && ((JTextField)nameField.getComp()).getText().length() != 0;
	} 
	
}
