/*
 * Builds a row of two percentage inputs for lights A and B of an Eyebox program and keeps their
 * sum at or below 100. Each input's change handler converts the value from SI to the FRACTION
 * unit, caches it in valueA or valueB and calls setLightParameter. That method caps the pair,
 * writes both values back to the inputs and sends them to the device. getLightsInputs must run
 * before setLightParameter or reset, because it creates the inputs. The static updateLights copies
 * a calibration's lights onto a program without needing an instance.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyeLightsComponent {

	private final Style style;
	private final NodeView page;
	private final Eyebox eyebox;
	private String programUid;
	private DoubleInput inputA;
	private DoubleInput inputB;
	private Dimension cardSpan;
	private Dimension cardGrid;
	/**
	 * Last whole-number percentages for each light; the partner value is read when capping the
	 * sum.
	 */
	private int valueA = 0;
	private int valueB = 0;
	/**
	 * Cap on the sum of both lights, and on each light alone.
	 */
	private int MAX_LIGHTS_JOINT_PERCENTAGE = 100;

	public EyeLightsComponent(final NodeView page, final Style style, final Dimension cardSpan, final Dimension cardGrid, final Eyebox eyebox, final String programUid) {
		this.page = page;
		this.style = style;
		this.programUid = programUid;
		this.cardGrid = cardGrid;
		this.cardSpan = cardSpan;
		this.eyebox = eyebox;

	}

	public Triplet<JPanel, DoubleInput, DoubleInput> getLightsInputs() {

		final JPanel row = style.createSection(FlowLayout.LEFT, 0, 0, style.zeroDim);
		// The row spans 11 by 3 grid cells and each input area 5 by 3, leaving room for both side
		// by side.
		row.setPreferredSize(style.getSizeInCardGrid(11, 3, cardGrid, cardSpan));

		final Dimension widthPanelSize = style.getSizeInCardGrid(5, 3, cardGrid, cardSpan);

		inputA = new DoubleInput(page, style, null, Units.FRACTION.getDefault(), 0.0);
		inputA.set(0.0);
		inputA.setValidator(0.0, 100.0);
		inputA.setInputFieldWidth(style,0.4);

		EventHandler<Double> handleInputLightAChanged = new EventHandler<Double>() {
			@Override
			public void handle(final Object sender, final ISubscribable<Double> event, final Double arg) {
				final double newVal = Units.FRACTION.getDefault().fromSiToUnit(arg);
				// valueA is set here even when the device is disconnected, in which case
				// setLightParameter changes nothing else.
				valueA = (int) newVal;
				setLightParameter("A", newVal);
			}
		};
		inputA.getChange().add(handleInputLightAChanged);

		final Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> inputAArea = style.createDoubleInputArea(inputA,  I18n.getString ( "eye.addCalibration.light_a" ), widthPanelSize);
		row.add(inputAArea.getValue0());

		inputB = new DoubleInput(page, style, null, Units.FRACTION.getDefault(), 0.0);
		inputB.set(0.0);
		inputB.setValidator(0.0, 100.0);
		inputB.setInputFieldWidth(style,0.4);


		EventHandler<Double> handleInputLightBChanged = new EventHandler<Double>() {
			@Override
			public void handle(final Object sender, final ISubscribable<Double> event, final Double arg) {
				final double newVal = Units.FRACTION.getDefault().fromSiToUnit(arg);
				valueB = (int) newVal;
				setLightParameter("B", newVal);
			}
		};
		inputB.getChange().add(handleInputLightBChanged);

		final Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> inputBArea = style.createDoubleInputArea(inputB,  I18n.getString ( "eye.addCalibration.light_b" ), widthPanelSize);
		row.add(inputBArea.getValue0());

		return Triplet.with(row, inputA, inputB);
	}

	/**
	 * Example: with B at 70, setting A to 50 gives a sum of 120, so B drops to 50 and A becomes
	 * 50; both inputs are updated and 50, 50 is sent. Fractional values are truncated by the int
	 * casts.
	 */
	private void setLightParameter(final String parameterName, double newValue){
		if (eyebox.checkConnection()) {
			//check maximum values and set minus the other
			if (parameterName.equals("A")) {
				if (newValue > MAX_LIGHTS_JOINT_PERCENTAGE) {
					newValue = MAX_LIGHTS_JOINT_PERCENTAGE;
				}
				if (newValue + valueB > MAX_LIGHTS_JOINT_PERCENTAGE ) {
					valueB = (int)(MAX_LIGHTS_JOINT_PERCENTAGE - newValue);
				}
				valueA = (int) newValue;
			}
			else if (parameterName.equals("B")) {
				if (newValue > MAX_LIGHTS_JOINT_PERCENTAGE) {
					newValue = MAX_LIGHTS_JOINT_PERCENTAGE;
				}
				if (newValue + valueA > MAX_LIGHTS_JOINT_PERCENTAGE) {
					valueA = (int)(MAX_LIGHTS_JOINT_PERCENTAGE - newValue);
				}
				valueB = (int) newValue;
			}
			inputA.set(Units.FRACTION.getDefault().fromUnitToSi(valueA));
			inputB.set(Units.FRACTION.getDefault().fromUnitToSi(valueB));
			eyebox.setLightsConfiguration(programUid,valueA,valueB);
		}
	}

	/**
	 * Clears the inputs and the cached values without sending anything to the device.
	 */
	public void reset(){
		inputA.set(0.0);
		inputB.set(0.0);
		valueA = 0;
		valueB = 0;
	}

	/**
	 * With a non-empty calibrationUId it reads that calibration's lightsPercentage1 and
	 * lightsPercentage2 and applies them to the program. With null it first searches the program's
	 * process info for entries whose uid is "calibration" and uses the name of the last match as
	 * the calibration id. An empty id matches neither branch and does nothing, and the percentages
	 * must parse as integers or Integer.parseInt throws.
	 */
	public static void updateLights(Eyebox eyebox, String calibrationUId, String programUId){
		if (eyebox.checkConnection() && calibrationUId != null && !calibrationUId.equals("")) {
			JsonElement calibrationInfoJson = eyebox.getCalibrationInfo(calibrationUId);
			if (calibrationInfoJson == null ||calibrationInfoJson.isJsonNull() ) {
				return;
			}
			JsonObject lightsConfiguration = calibrationInfoJson.getAsJsonObject().get("lightsConfiguration").getAsJsonObject();
			String lightsA = lightsConfiguration.get("lightsPercentage1").getAsString();
			String lightsB = lightsConfiguration.get("lightsPercentage2").getAsString();
			U.sleep(40);
			eyebox.setLightsConfiguration(programUId, Integer.parseInt(lightsA),  Integer.parseInt(lightsB));
		}
		else if (eyebox.checkConnection() && calibrationUId == null) {
			JsonElement processInfo = eyebox.getProcessInfo(programUId);
			if (processInfo == null || processInfo.isJsonNull()) {
				return;
			}

			JsonArray processInfoArray = processInfo.getAsJsonObject().getAsJsonArray("processInfo");
			for (JsonElement pInfo : processInfoArray) {
				if (pInfo.getAsJsonObject().get("uid").getAsString().equals("calibration")) {
					calibrationUId = pInfo.getAsJsonObject().get("name").getAsString();
				}
			}
			// No calibration entry was found, so there is nothing to apply.
			if (calibrationUId == null) {
				return;
			}
			JsonElement calibrationInfoJson = eyebox.getCalibrationInfo(calibrationUId);
			if (calibrationInfoJson == null ||calibrationInfoJson.isJsonNull() ) {
				return;
			}
			JsonObject lightsConfiguration = calibrationInfoJson.getAsJsonObject().get("lightsConfiguration").getAsJsonObject();
			String lightsA = lightsConfiguration.get("lightsPercentage1").getAsString();
			String lightsB = lightsConfiguration.get("lightsPercentage2").getAsString();
			U.sleep(40);
			eyebox.setLightsConfiguration(programUId, Integer.parseInt(lightsA),  Integer.parseInt(lightsB));
		}
	}
}
