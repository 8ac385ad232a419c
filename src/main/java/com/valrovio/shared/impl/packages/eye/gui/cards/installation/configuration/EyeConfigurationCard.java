package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

/**
 * First step (1/2) of the camera configuration. It shows the mount card's panel as its own content
 * and keeps the tilt, rotation and lights values read from the Eyebox, so all five settings can be
 * written back together.
 */
public class EyeConfigurationCard extends StepCardView {

	private final NodeView page;
	private final Eyebox eyebox;
	private final EyeConfigurationEditCameraMountCard editMount;
	private boolean lights1Value;
	private boolean lights2Value;
	/**
	 * Protected so the rotation/tilt card in this package can write the values directly before
	 * calling updateSetupSettings.
	 */
	protected int selectedTilt;
	protected int selectedRotation;

	public EyeConfigurationCard(NodeView page, EyeProcessType programType) {
		super(page, null, null, FeedType.NONE, new Dimension(16, 24));
		this.page = page;
		this.eyebox = new Eyebox(page);
		this.editMount = new EyeConfigurationEditCameraMountCard(page, EyeProcessType.UNKNOWN, this);
		setTitledBorder(getTitle() + " (1/2)");
		getContentPanel().add(editMount.getMountPanel());
		recheckForwardEnabledNow();

	}

	@Override
	public void update() {
		// Edit Mount page will always have back button as shortcut to
		// Installation -> Configuration page
		page.getHeader().setBackAction(new Runnable() {
			@Override
			public void run() {
				// The back button reloads the Eyebox setup settings before leaving. It then puts
				// back a plain navigateBack, so later pages do not reload again.
				eyebox.loadSetupSettings();
				page.navigateBack();
				// Returns back button state to default (go back a step)
				page.getHeader().setBackAction(new Runnable() {
					@Override
					public void run() {
						page.navigateBack();
					}
				});
			}
		});

		// Populate fields and check selected mount method
		if (eyebox.checkConnection()) {

			// Read configuration from Eyebox
			JsonElement settings = eyebox.getSetupSettings();
			// Check if setup settings are available
			if (settings == null || settings.isJsonNull())
				return;
			// Get JSON Object from received settings
			JsonObject settingsObject = settings.getAsJsonObject();
			// Get values of each setting
			int cameraType = settingsObject.get("cameraType").getAsInt();
			// All five keys must be present. Gson's get returns null for a missing key, and the
			// getAs call on it throws.
			int cameraTilt = settingsObject.get("cameraTilt").getAsInt();
			int cameraRotation = settingsObject.get("cameraRotation").getAsInt();
			selectedTilt = cameraTilt;
			selectedRotation = cameraRotation;
			lights1Value = settingsObject.get("lightsEnable1").getAsBoolean();
			lights2Value = settingsObject.get("lightsEnable2").getAsBoolean();
			// The mount is selected before setPopulated(true), so the button's listener ignores
			// this change and does not write the settings back. toggleCards is then called once,
			// explicitly.
			editMount.setSelectedMount(cameraType);
			editMount.setPopulated(true);
			toggleCards();
		}
	}

	/**
	 * Only mount 1 stops the program. Every other value, including 0 when nothing is selected,
	 * starts the external camera program.
	 */
	private void toggleCards() {
		// If Robot mount is selected
		if (editMount.getSelectedMount() == 1) {

			// If external camera was already selected, stop live feed
			if (eyebox.checkConnection()) {
				eyebox.stopProgram();
			}
		} else {
			// Start live feed of the external camera
			if (eyebox.checkConnection()) {
				eyebox.startProgram(EyeCommon.EyeCalibrationType.EXTERNAL.getProgramUid());
			}
		}
	}

	public void updateSetupSettings() {
		if (eyebox.checkConnection()) {
			eyebox.setSetupSettings(editMount.getSelectedMount(), selectedTilt, selectedRotation, lights1Value,
					lights2Value);
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.configuration.title");
	}

	public void updateMountSettings() {
		updateSetupSettings();
		toggleCards();
	}

	/* Navigation to further cards */
	@Override
	protected boolean forwardsEnabled() {
		// Forward is always enabled, but getForwardStepView returns null unless the mount is 1 or
		// 2.
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// Choose next card by selected mount method
		if (editMount.getSelectedMount() == 1) {
			// If Robot on Arm
			return new EyeConfigurationEditRotationTiltCard(page, EyeProcessType.UNKNOWN, this, eyebox, this);
		} else if (editMount.getSelectedMount() == 2) {
			// If External camera
			return new EyeConfigurationCalibrateExternalCameraCard(page, EyeProcessType.UNKNOWN, this);
		} else {
			// If nothing selected
			return null;
		}
	}

}
