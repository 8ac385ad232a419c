/*
 * Lets the user switch two light outputs on the Eyebox on and off. update() reads the whole setup
 * from the box, caches the camera type, tilt and rotation, and sets both checkboxes to the stored
 * light states. Each checkbox change stores the new value and calls updateSetupSettings(). That
 * method sends all five values together, so the camera fields are resent as the last update() read
 * them.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

import org.javatuples.Triplet;

public class EyeLightsConfigurationCard extends CardView {

	private final Style style;
	private final NodeView page;
	private final Eyebox eyebox;
	private CheckBox lights1;
	private CheckBox lights2;
	private JsonObject settingsObject;
	/**
	 * These mirror the two checkboxes and are the light values sent to the box. update() loads
	 * them, and the change handlers overwrite them.
	 */
	private boolean lights1Value;
	private boolean lights2Value;
	/**
	 * These are cached only so they can be passed back unchanged alongside the light values. They
	 * hold whatever the last successful update() read.
	 */
	private int cameraType;
	private int cameraTilt;
	private int cameraRotation;

	public EyeLightsConfigurationCard(NodeView page) {
		this.page = page;
		style = page.getStyle();
		eyebox = new Eyebox(page);
		view = style.createSmallView(getTitle());
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(8, 6);
		createCheckboxInputs(cardSpan, cardGrid);
	}

	/**
	 * Builds both checkbox rows the same way. Each row is 8x3 cells of the 8x6 grid, so the two
	 * rows stack to fill the card's height.
	 */
	private void createCheckboxInputs(Dimension cardSpan, Dimension cardGrid) {
		lights1 = new CheckBox(page, style, null, false);
		String textLights1 = I18n.getString("eye.configuration.lights1");
		Triplet<Box, CheckBox, JLabel> tripletLights1 = style.createCheckboxArea(lights1, textLights1, style.getSizeInCardGrid(8, 3, cardGrid, cardSpan));
		// Each handler records the new value and immediately pushes the full setup to the box.
		EventHandler<Boolean> handleLights1CheckBoxChanged = new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
				// set lights1Value according to checkbox value
				lights1Value = arg;
				updateSetupSettings();
			}
		};

		lights1.getChange().add(handleLights1CheckBoxChanged);
		// The checkbox starts unchecked, and update() replaces this with the stored state.
		lights1.set(false);
		// Only the Box from the triplet is added, because it already holds both the checkbox and
		// its label.
		add(tripletLights1.getValue0());

		lights2 = new CheckBox(page, style, null, false);
		String textLights2 = I18n.getString("eye.configuration.lights2");
		Triplet<Box, CheckBox, JLabel> tripletLights2 = style.createCheckboxArea(lights2, textLights2, style.getSizeInCardGrid(8, 3, cardGrid, cardSpan));
		EventHandler<Boolean> handleLights2CheckBoxChanged = new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
				// set lights2Value according to checkbox value
				lights2Value = arg;
				updateSetupSettings();
			}
		};

		lights2.getChange().add(handleLights2CheckBoxChanged);
		lights2.set(false);
		add(tripletLights2.getValue0());
	}

	@Override
  public void update() {
		// When the box is disconnected or returns null or JSON null, the checkboxes and cached
		// values keep their previous state.
		if (eyebox.checkConnection()) {
			JsonElement settings = eyebox.getSetupSettings();
			if (settings == null || settings.isJsonNull()) {
				return;
			}

			settingsObject = settings.getAsJsonObject();

			// getting existing settings
			cameraType = settingsObject.get("cameraType").getAsInt();
			cameraTilt = settingsObject.get("cameraTilt").getAsInt();
			cameraRotation = settingsObject.get("cameraRotation").getAsInt();
			// The light flags are read as JSON booleans, while the camera values above are read as
			// ints.
			lights1Value = settingsObject.get("lightsEnable1").getAsBoolean();
			lights2Value = settingsObject.get("lightsEnable2").getAsBoolean();

			// setup the card
			lights1.set(lights1Value);
			lights2.set(lights2Value);
		}
	}

	// send configuration settings to Eyebox
	public void updateSetupSettings() {
		if (eyebox.checkConnection()) {
			eyebox.setSetupSettings(cameraType, cameraTilt, cameraRotation, lights1Value, lights2Value);
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.lightsConfiguration.title");
	}
}
