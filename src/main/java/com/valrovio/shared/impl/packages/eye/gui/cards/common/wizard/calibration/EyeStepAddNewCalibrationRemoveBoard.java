package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon.EyeCalibrationType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.EyeStepCalibrations;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.StringInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Final step of adding a calibration: the user names it, and the background and calibration are
 * saved on the module.
 */
public class EyeStepAddNewCalibrationRemoveBoard extends StepCardView {

  private final Style style;
  private final NodeView page;
  private final Eyebox eyebox;

  private static final Dimension PANEL_SIZE = new Dimension(10,12);

  private Map<EyeParameter, SavableSwingAbstract> inputs =
      new HashMap<EyeParameter, SavableSwingAbstract>();
  private EyeCalibrationType calibrationType;
  private StringInput nameField;


  /**
   * Graphical interface to remove the board from the field of view of the camera.
   * 
   * @param page The page where the card view is placed
   * @param parent The parent step card view
   * @param calibrationType Standard or closeup
   */
  public EyeStepAddNewCalibrationRemoveBoard(NodeView page, StepCardView parent,
      EyeCalibrationType calibrationType) {
    super(page, parent, calibrationType.getProgramUid(),
        StepCardView.FeedType.STANDARD, PANEL_SIZE);
    this.page = page;
    this.style = page.getStyle();
    this.eyebox = new Eyebox(page);
    this.calibrationType = calibrationType;

    this.setTitleActiveIndex(2);

    addContents();

    // Add listener to handle saving the calibration
    this.setGoForwardsListener(saveNameAction);
    this.setForwardIconAsFinish();
  }

  /**
   * Adds the components to the view
   */
  private void addContents() {
    addEmptyRow();

    String description;

    if (calibrationType == EyeCalibrationType.CLOSEUP)
      description = I18n.getString("eye.configuration.backgroundCalibrationText.closeup");
    else
      description = I18n.getString("eye.configuration.backgroundCalibrationText.standard");

    addWrappedText(description, new Dimension(2, 2));
    addEmptyRow();

    // Add step card content
    addNameField();
  }

  /**
   * Updates camera parameters.
   */
  @Override
  public void update() {
    // When there is no connection, neither super.update nor loadParameters runs.
    if (eyebox.checkConnection()) {
      super.update();
      loadParameters(inputs, eyebox);
    }
  }

  /**
   * Calibration has to be invalid for next step to be enabled so we need the backgrounds capture to
   * have taken place. The robot must have sent a pose and a name must be entered.
   * 
   * @return True if the step may go forward, false otherwise.
   */
  @Override
  protected boolean forwardsEnabled() {
    // Forward is allowed only when some Pose entry is nonzero, "Valid Calibration" is false or
    // absent, and the name is not empty. An empty parameter array gives false.
    boolean isValid = false;

    if (eyebox.checkConnection()) {
      String programUid = calibrationType.getProgramUid();
      // Get params from module and loop through them to find the calibration paramater
      JsonElement result = eyebox.getParameters(programUid);

      if (result == null || result.isJsonNull())
        return false;

      JsonArray array = result.getAsJsonArray();
      boolean calibrationValid = false;
      boolean robotPoseValid = false;

      for (JsonElement jsonElement : array) {
        if (jsonElement.getAsJsonObject().get("name").getAsString()
            .equals("Valid Calibration")) {

          calibrationValid = jsonElement.getAsJsonObject().get("value").getAsBoolean();
        } else if (jsonElement.getAsJsonObject().get("module").getAsString().equals("Pose")) {
          // We need to ensure the robot has already sent a pose before we can go on
          if (robotPoseValid == false) {
            // Once true it stays true. For example, Pose values 0, 0, 0.12 give true.
            robotPoseValid = jsonElement.getAsJsonObject().get("value").getAsDouble() != 0;
          }
        }

        // Recomputed on every entry. The result after the last entry is what counts.
        isValid = robotPoseValid && (calibrationValid == false);
      }
    }

    // Check one more time that name is not empty.
    return isValid && !((JTextField) nameField.getComp()).getText().isEmpty();
  }

  @Override
  protected CardView getForwardStepView() {
    // Navigation forwards is handled by the go-forwards listener
    return null;
  }

  /**
   * Handles the saving of the calibration name and updates the program.
   */
  private ActionListener saveNameAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (eyebox.checkConnection()) {
        JsonElement calibrationsJson = eyebox.getCurrentCalibrations(EyeCalibrationType.UNKNOWN);
        JsonArray calibrationsJsonArray =
            calibrationsJson.getAsJsonObject().getAsJsonArray("calibrations");

        ArrayList<String> calibrations = new ArrayList<>();

        // Iterate over calibrations and populate the array with names
        for (JsonElement calibration : calibrationsJsonArray) {
          String name = calibration.getAsJsonObject().get("name").getAsString();
          calibrations.add(name);
        }

        String calibrationName = ((JTextField) nameField.getComp()).getText();

        // If there are a calibration with the same name, print error message
        if (calibrations.contains(calibrationName)) {
          BasicDialog.show("popup.eye.calibration.errorName");
          return;
        }

        // First save the last background board
        eyebox.saveBackground(calibrationType);

        // Save the calibration
        eyebox.saveCalibration(calibrationName, "", calibrationType);

        // calibrationFinished runs only on the path that returns to the calibrations list.
        final EyeStepCalibrations calibMainScreen =
            (EyeStepCalibrations) getParentOfType(EyeStepCalibrations.class);

        if (calibMainScreen != null) {
          showView(page, calibMainScreen);

          final String finalName = calibrationName;
          // Deferred so that finishing and selecting happen after showView has switched to the
          // list.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              // Finish the calibration on the module, then select it in the list
              eyebox.calibrationFinished(calibrationType);
              calibMainScreen.selectCalibration(finalName);
            }
          });
        } else {
          page.navigateHome();
        }

      }
    }
  };

  /**
   * Adds the name field to the view.
   */
  private void addNameField() {
    JPanel namePanel = new JPanel();
    namePanel.setPreferredSize(getElementSize(2, 1));
    namePanel.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

    nameField = new StringInput(page, style, null, "");
    nameField.setValidator(0, 30);
    nameField.getComp().setFocusable(true);
    ((JTextField) nameField.getComp()).addPropertyChangeListener(new PropertyChangeListener() {
      // Re-evaluates forwardsEnabled whenever a property of the text field changes.
      public void propertyChange(PropertyChangeEvent arg0) {
        // Ensure if the name changes here to enable next step
        recheckForwardEnabledNow();
      }
    });

    namePanel.add(new JLabel(I18n.getString("eye.addProgram.name") + " "));
    namePanel.add(Box.createVerticalStrut(5));
    namePanel.add(nameField.getComp());

    getContentPanel().add(namePanel);
  }
}
