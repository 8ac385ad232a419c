package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeNumberParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeWizardComponentFactory;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import javax.swing.JPanel;

import org.javatuples.Pair;

/**
 * Keeps the light A and light B percentages for one program and pushes them to the eye module.
 * After every change, A + B is at most MAX_LIGHTS_JOINT_PERCENTAGE.
 */
public class EyeLights {

  private final Eyebox eyebox;

  private String programUid;
  private DoubleInput inputA;
  private DoubleInput inputB;
  private int valueA = 0;
  private int valueB = 0;
  /**
   * Cap for each light on its own and for the sum of both lights.
   */
  private int MAX_LIGHTS_JOINT_PERCENTAGE = 100;
  private StepCardView step;


  /**
   * Instantiates the input field to set the values of the Lights A/B
   * 
   * @param step The step card view where the element is placed
   * @param eyebox The communication layer.
   * @param programUid The program id that we are changing the parameters to.
   */
  public EyeLights(StepCardView step, Eyebox eyebox, String programUid) {
    this.programUid = programUid;
    this.step = step;
    this.eyebox = eyebox;
  }

  /**
   * Creates the double input object for light A
   * 
   * @return the panel and the double input for light A
   */
  public Pair<JPanel, DoubleInput> createLightInputA() {
    Pair<JPanel, DoubleInput> pair = getLightInput("A");
    this.inputA = pair.getValue1();
    return pair;
  }

  /**
   * Creates the double input object for light B
   * 
   * @return the panel and the double input for light B
   */
  public Pair<JPanel, DoubleInput> createLightInputB() {
    Pair<JPanel, DoubleInput> pair = getLightInput("B");
    this.inputB = pair.getValue1();
    return pair;
  }

  /**
   * Create the double inputs panel for each light.
   * 
   * @param lightParameter The parameter of the light we want here.
   * @return Pair containing the panel and the double input
   */
  private Pair<JPanel, DoubleInput> getLightInput(final String lightParameter) {
    // One handler is built per light. The captured lightParameter ("A" or "B") decides which value
    // it changes.
    EventHandler<Double> handleInputLightAChanged = new EventHandler<Double>() {
      @Override
      public void handle(Object sender, ISubscribable<Double> event, Double arg) {
        // Set new value
        double newVal = Units.FRACTION.getDefault().fromSiToUnit(arg);
        setLightParameter(lightParameter, newVal);
      }
    };
    // Create double input for Light A/B and set new values
    EyeNumberParameter paramLight;
    if (lightParameter.equals("A"))
      paramLight = EyeCommon.LIGHT_PARAMETER_A;
    else
      paramLight = EyeCommon.LIGHT_PARAMETER_B;

    return EyeWizardComponentFactory.createEyeDoubleInput(this.step, eyebox, programUid,
        paramLight, handleInputLightAChanged);
  }

  /**
   * Set a new value for the lights both in eye module and in the UI
   * 
   * @param parameterName The parameter we want to change: A or B.
   * @param newValue The new light value.
   */
  private void setLightParameter(String parameterName, double newValue) {
    // When there is no connection, the stored values, the inputs and the module all stay as they
    // are.
    if (eyebox.checkConnection()) {
      if (parameterName.equals("A")) {
        // Example: B is 50 and A is set to 70. B drops to 100 - 70 = 30, and A becomes 70. A value
        // of 130 is first capped to 100, which sets B to 0.
        if (newValue > MAX_LIGHTS_JOINT_PERCENTAGE)
          newValue = MAX_LIGHTS_JOINT_PERCENTAGE;

        if (newValue + valueB > MAX_LIGHTS_JOINT_PERCENTAGE)
          valueB = (int) ((double) MAX_LIGHTS_JOINT_PERCENTAGE - newValue);

        // The int cast drops the fraction, so 42.9 is stored as 42.
        valueA = (int) newValue;
      } else if (parameterName.equals("B")) {
        if (newValue > MAX_LIGHTS_JOINT_PERCENTAGE)
          newValue = MAX_LIGHTS_JOINT_PERCENTAGE;

        if (newValue + valueA > MAX_LIGHTS_JOINT_PERCENTAGE)
          valueA = (int) ((double) MAX_LIGHTS_JOINT_PERCENTAGE - newValue);

        valueB = (int) newValue;
      }

      // Both inputs are written back because either light may have been lowered above. inputA and
      // inputB must exist, so createLightInputA and createLightInputB must both have run first.
      this.inputA.set(Units.FRACTION.getDefault().fromUnitToSi((double) valueA));
      this.inputB.set(Units.FRACTION.getDefault().fromUnitToSi((double) valueB));

      // Sends the clamped integer values, not the raw input.
      eyebox.setLightsConfiguration(this.programUid, this.valueA, this.valueB);
    }
  }

  /**
   * Clears only the local values and the inputs. Nothing is sent to the module. Both inputs must
   * exist before this is called.
   */
  public void reset() {
    this.inputA.set(0.0);
    this.inputB.set(0.0);
    valueA = 0;
    valueB = 0;
  }

  /**
   * Update the GUI for the lights from the value saved in a previous calibration (JSON)
   * 
   * @param eyebox
   * @param calibrationUId The calibration from which we take the light info
   * @param programUId The program we are applying the new lights to.
   */
  public static void updateLights(Eyebox eyebox, String calibrationUId, String programUId) {
    // Does nothing when there is no connection, the calibration uid is null or empty, or the
    // module returns no info.
    if (eyebox.checkConnection()) {
      if (calibrationUId != null && !calibrationUId.equals("")) {
        JsonElement calibrationInfoJson = eyebox.getCalibrationInfo(calibrationUId);

        if (calibrationInfoJson == null || calibrationInfoJson.isJsonNull())
          return;

        JsonObject lightsConfiguration =
            calibrationInfoJson.getAsJsonObject().get("lightsConfiguration").getAsJsonObject();

        // Both percentages are read as strings. Integer.parseInt throws NumberFormatException if
        // either one is not whole-number text.
        String lightsA = lightsConfiguration.get("lightsPercentage1").getAsString();
        String lightsB = lightsConfiguration.get("lightsPercentage2").getAsString();

        U.sleep(40);

        eyebox.setLightsConfiguration(programUId, Integer.parseInt(lightsA),
            Integer.parseInt(lightsB));
      }
    }
  }



  /**
   * Checks whether the lights used by the selected program are enabled in the eye module setup
   * and shows an error dialog if they are not.
   * 
   * @param eyeLocateData The locate data holding the selected program
   * @param eyebox The communication layer.
   */
  public static void checkLightsCompatibility(EyeLocateData eyeLocateData, Eyebox eyebox) {
    boolean isLight1OK = true;
    boolean isLight2OK = true;

    // If no program assigned do not check lights
    if (eyeLocateData.getProcessUid() != -1) {
      // Both stay 0 when the selected program is not in the list, so neither light is flagged.
      int light1 = 0;
      int light2 = 0;

      if (eyebox.checkConnection()) {
        JsonElement programsJson = eyebox.getCurrentPrograms();

        // When programs or settings are missing, the method returns before any dialog is shown.
        if (programsJson == null || programsJson.isJsonNull())
          return;

        JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");

        // Iterate over programs and search for the selected one
        for (JsonElement program : programsJsonArray) {
          if (program.getAsJsonObject().get("numericUid").getAsInt() == eyeLocateData
              .getProcessUid()) {
            // We found the selected so get if lights are ON or OFF
            light1 = program.getAsJsonObject().get("lightsPercentage1").getAsInt();
            light2 = program.getAsJsonObject().get("lightsPercentage2").getAsInt();
            break;
          }
        }

        JsonElement settings = eyebox.getSetupSettings();

        if (settings == null || settings.isJsonNull())
          return;

        JsonObject settingsObject = settings.getAsJsonObject();

        boolean lights1Enabled = settingsObject.get("lightsEnable1").getAsBoolean();
        boolean lights2Enabled = settingsObject.get("lightsEnable2").getAsBoolean();

        // A light is flagged only when the program uses it (percentage above 0) and the setup has
        // it disabled.
        if (light1 > 0 && lights1Enabled == false)
          isLight1OK = false;

        if (light2 > 0 && lights2Enabled == false)
          isLight2OK = false;
      }

      // When there is no connection, both flags stay true, so no dialog appears.
      if (!isLight1OK && !isLight2OK)
        BasicDialog.show("eye.program.lights.error.title", "eye.program.lights.error.message");
      else if (!isLight1OK)
        BasicDialog.show("eye.program.lights.error.title", "eye.program.light1.error.message");
      else if (!isLight2OK)
        BasicDialog.show("eye.program.lights.error.title", "eye.program.light2.error.message");
    }

  }
}
