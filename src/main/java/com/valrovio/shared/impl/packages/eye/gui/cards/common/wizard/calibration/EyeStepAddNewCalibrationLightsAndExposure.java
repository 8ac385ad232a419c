package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon.EyeCalibrationType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeWizardComponentFactory;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

/**
 * View that allows to adjust image exposure and white balance.
 */
public class EyeStepAddNewCalibrationLightsAndExposure extends StepCardView {

  private final NodeView page;
  private final Eyebox eyebox;

  private EyeLights lights;
  private SliderInput exposureInput;
  private SliderInput whiteBalanceInput;
  private Pair<JPanel, DoubleInput> lightAPair;
  private Pair<JPanel, DoubleInput> lightBPair;
  private EyeCalibrationType calibrationType;
  private JPanel contentPanel;

  private String programUid = "";

  /**
   * Holds this instance so the anonymous listener can pass it as the parent of the remove-board
   * step.
   */
  private EyeStepAddNewCalibrationLightsAndExposure ref;
  private Map<EyeParameter, SavableSwingAbstract> inputs =
      new HashMap<EyeParameter, SavableSwingAbstract>();

  /**
   * Graphical interface of custom calibration
   * 
   * @param page The page where the card view is placed
   * @param parent The parent step card view
   * @param calibrationType Standard or closeup
   */
  public EyeStepAddNewCalibrationLightsAndExposure(NodeView page, StepCardView parent,
      EyeCalibrationType calibrationType) {
    super(page, parent, calibrationType.getProgramUid(), StepCardView.FeedType.STANDARD,
        new Dimension(10, 12), new Dimension(2, 5));

    this.programUid = calibrationType.getProgramUid();
    this.page = page;
    ref = this;
    this.eyebox = new Eyebox(page);
    this.calibrationType = calibrationType;

    this.setTitleActiveIndex(2);

    this.contentPanel = super.getContentPanel();

    if (calibrationType == EyeCalibrationType.STANDARD) {
      super.setHelp("eye.calibration.standard.help");
      super.addWrappedText(I18n.getString("eye.calibration.standard.main.help"),
          new Dimension(2, 1));
    } else {
      super.setHelp("eye.calibration.closeup.help");
      super.addWrappedText(I18n.getString("eye.calibration.closeup.main.help"),
          new Dimension(2, 1));
    }

    addEmpty(2, 0.3);

    // Add exposure and white balance
    createExposureWBInputs();

    // Add move robot button
    setupRobotMoveButton();

    // Add light inputs
    createLightsInputs();

    this.addGoForwardsListener(holdCalibrationAndPoseAction);

    // Must stay last. reset uses lights, whiteBalanceInput and exposureInput, which the create
    // calls above set up; calling it earlier throws NullPointerException.
    this.reset();
  }

  /**
   * Updates the lights visibility and loads the camera parameters from the eye module.
   */
  @Override
  public void update() {
    // When there is no connection, only super.update runs. When the settings are missing, the
    // method returns before super.update.
    if (eyebox.checkConnection()) {
      JsonElement settings = eyebox.getSetupSettings();

      if (settings == null || settings.isJsonNull())
        return;

      JsonObject settingsObject = settings.getAsJsonObject();

      boolean lights1Enabled = settingsObject.get("lightsEnable1").getAsBoolean();
      boolean lights2Enabled = settingsObject.get("lightsEnable2").getAsBoolean();

      (lightAPair.getValue0()).setVisible(lights1Enabled);
      (lightBPair.getValue0()).setVisible(lights2Enabled);

      // The lights help is only ever set here, never switched back, so it stays after both lights
      // are later disabled.
      if (lights1Enabled || lights2Enabled) {
        if (calibrationType == EyeCalibrationType.STANDARD)
          super.setHelp("eye.calibration.standard.lights.help");
        else
          super.setHelp("eye.calibration.closeup.lights.help");
      }

      // Update exposure and white balance from eye module
      loadParameters(inputs, eyebox);
    }

    super.update();
  }


  /**
   * Updates the values to the default values.
   */
  public void reset() {
    // Each slider gets 0.3 and then an explicit change event, so subscribers see the default as
    // well as the slider.
    lights.reset();

    // Set default exposure and white balance
    this.whiteBalanceInput.set(0.3);
    this.whiteBalanceInput.fireCustomChangeEvent();

    this.exposureInput.set(0.3);
    this.exposureInput.fireCustomChangeEvent();
  }

  /**
   * Creates the visualization of the inputA and inputB.
   */
  private void createLightsInputs() {
    lights = new EyeLights(this, eyebox, programUid);

    // Add lights input for A
    lightAPair = lights.createLightInputA();
    // Panels are added to contentPanel in call order, so the exposure and white balance sliders
    // appear above the light inputs.
    contentPanel.add(lightAPair.getValue0());

    // Add lights input for B
    lightBPair = lights.createLightInputB();
    contentPanel.add(lightBPair.getValue0());
  }

  /**
   * Creates the sliders for the exposure and white balance.
   */
  private void createExposureWBInputs() {
    // Create the exposure slider and add it
    double sliderPanelRowHeight = 2.2;

    // Add exposure parameter to views
    Pair<JPanel, SliderInput> exposurePair = EyeWizardComponentFactory.createEyeSliderInput(this,
        this.eyebox, programUid, EyeCommon.EXPOSURE_PARAMETER);

    exposureInput = exposurePair.getValue1();
    exposurePair.getValue0().setPreferredSize(getElementSize(1, sliderPanelRowHeight));
    inputs.put(EyeCommon.EXPOSURE_PARAMETER, exposureInput);

    contentPanel.add(exposurePair.getValue0());

    // Add white balance parameter to views
    Pair<JPanel, SliderInput> whiteBalancePair =
        EyeWizardComponentFactory.createEyeSliderInput(this, eyebox, programUid,
            EyeCommon.WHITE_BALANCE_PARAMETER);

    whiteBalanceInput = whiteBalancePair.getValue1();
    whiteBalancePair.getValue0().setPreferredSize(getElementSize(1, sliderPanelRowHeight));
    inputs.put(EyeCommon.WHITE_BALANCE_PARAMETER, whiteBalanceInput);

    contentPanel.add(whiteBalancePair.getValue0());
  }

  /**
   * If current calibration is valid forwards are enabled.
   * 
   * @return True if the calibration is valid, false if it isn't.
   */
  @Override
  protected boolean forwardsEnabled() {
    // Returns false when there is no connection, no parameter data, or no "Valid Calibration"
    // entry. If there are several such entries, the last one wins.
    boolean isValid = false;

    if (eyebox.checkConnection()) {
      // Get params from module and loop through them to find the calibration paramater
      JsonElement result = eyebox.getParameters(this.programUid);

      if (result == null || result.isJsonNull())
        return false;

      JsonArray array = result.getAsJsonArray();

      for (JsonElement jsonElement : array) {
        if (jsonElement.getAsJsonObject().get("name").getAsString()
            .equals("Valid Calibration")) {

          isValid = jsonElement.getAsJsonObject().get("value").getAsBoolean();
        }
      }
    }

    return isValid;
  }

  /**
   * Holds the calibration, sends the robot pose and moves on to the remove board step.
   */
  private ActionListener holdCalibrationAndPoseAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      // When there is no connection, nothing is held or sent and the view does not change.
      if (eyebox.checkConnection()) {
        // Should also call send Robot Pose
        eyebox.holdCalibration(calibrationType);

        // Sends robot pose through script
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            InstallController install = InstallController.getInstance();
            ScriptProgram sp = new ScriptProgram();
            install.generateScript(sp);

            // Send an extra robot pose
            sp.appendLine("eyes_sendrobotpose()");

            Communicate.sendScript(sp);
          }
        });

        // Forward to step Remove Board
        showView(page, new EyeStepAddNewCalibrationRemoveBoard(page, ref, calibrationType));
      }
    }
  };

  @Override
  protected CardView getForwardStepView() {
    // Navigation forwards is handled by the go-forwards listener
    return null;
  }

  /**
   * This method shows the button for moving the robot to take a sample
   */
  private void setupRobotMoveButton() {
    setMoveRobotBtnSetVisible(true);
  }
}
