/*
 * Second and final step of the external-camera calibration wizard, offering exposure and
 * white-balance sliders, a calibrate button and a finish action. The calibrate handler sends the
 * install script plus a robot-pose call, then asks the Eyebox to compute the static calibration.
 * The result sets calibSuccess, which forwardsEnabled returns to decide whether finishing is
 * allowed. Finishing saves the setup settings and navigates back.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonElement;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeWizardComponentFactory;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.javatuples.Pair;

public class EyeConfigurationCalibrateExternalCameraCard extends StepCardView {

  private final Style style;
  private final Eyebox eyebox;
  /**
   * The slider factory uses this uid for its parameters; the super constructor receives the same
   * uid.
   */
  private String programUid = EyeCommon.EyeCalibrationType.EXTERNAL.getProgramUid();
  /**
   * False until a calibration run succeeds, and set back to false by a failed run. update() does
   * not reset it.
   */
  private boolean calibSuccess = false;

  private SliderInput exposureInput;
  private SliderInput whiteBalanceInput;

  /**
   * Filled in createExposureWBInputs. update() reloads each entry's value from the Eyebox.
   */
  private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

  public EyeConfigurationCalibrateExternalCameraCard(NodeView page, EyeProcessType programType, StepCardView parentStep) {
    super(page, parentStep, EyeCommon.EyeCalibrationType.EXTERNAL.getProgramUid(), StepCardView.FeedType.STANDARD, new Dimension(16, 24));

    this.style = page.getStyle();
    eyebox = new Eyebox(page);

    setTitledBorder(getTitle() + " (2/2)");
    addEmptyRow();

    createExposureWBInputs();

    setHelp("popup.eye.configuration.cameraMount.message");
    addEmpty(2, 0.3);

    JPanel panel = style.createSection(0,0,0, 0,0);
    panel.setPreferredSize(getElementSize(1, 2));

    JButton calibrateBtn = new JButton(I18n.getString("eye.configuration.cameraMountExternalCalibrate"));
    calibrateBtn.addActionListener(calibrateAction);

    panel.add(calibrateBtn);
    getContentPanel().add(panel);

    // Saves before leaving the wizard. The header's back action is then replaced so that it only
    // navigates back.
    addGoForwardsListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        eyebox.saveSetupSettings();
        page.navigateBack();

        page.getHeader().setBackAction(new Runnable() {
          @Override
          public void run() {
            page.navigateBack();
          }
        });
      }
    });

    setForwardIconAsFinish();
  }

  /**
   * Refreshes the step state first, then pulls the current slider values from the Eyebox.
   */
  public void update(){
    super.update();
    loadParameters(inputs, eyebox);
  }

  public String getTitle(){
    return  I18n.getString("eye.configuration.title");
  }

  ActionListener calibrateAction = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Does nothing when disconnected, leaving calibSuccess and the finish state unchanged.
      if (eyebox.checkConnection()) {
        InstallController install = InstallController.getInstance();
        ScriptProgram sp = new ScriptProgram();
        // Append program
        install.generateScript(sp);
        sp.appendLine("eyes_sendrobotpose()");
        Communicate.sendScript(sp);

        // A non-null result whose JSON text is anything other than "{}" counts as an error;
        // otherwise the run counts as a success.
        JsonElement result = eyebox.computeStaticCalibration();
        if(result!=null && !result.toString().equals("{}")){
          BasicDialog.show("popup.eye.computeStaticCalibration.error");
          calibSuccess =  false;
        }
        else{
          BasicDialog.show("popup.eye.computeStaticCalibration.success");
          calibSuccess =  true;
        }
      }
    }
  };

  @Override
  protected boolean forwardsEnabled() {
    return calibSuccess;
  }



  private void createExposureWBInputs(){
    // Each slider panel takes 2.2 grid rows in height and one column in width.
    double sliderPanelRowHeight = 2.2;

    // Exposure Slider
    Pair<JPanel, SliderInput> exposurePair =
      EyeWizardComponentFactory.createEyeSliderInput(this, eyebox, programUid, EyeCommon.EXPOSURE_PARAMETER);
    exposurePair.getValue0().setPreferredSize(getElementSize(1, sliderPanelRowHeight));
    exposureInput = exposurePair.getValue1();
    inputs.put(EyeCommon.EXPOSURE_PARAMETER, exposureInput);
    getContentPanel().add(exposurePair.getValue0());

    // White Balance Slider
    Pair<JPanel, SliderInput> whiteBalancePair =
      EyeWizardComponentFactory.createEyeSliderInput(this, eyebox, programUid, EyeCommon.WHITE_BALANCE_PARAMETER);
    whiteBalancePair.getValue0().setPreferredSize(getElementSize(1, sliderPanelRowHeight));
    whiteBalanceInput = whiteBalancePair.getValue1();
    inputs.put(EyeCommon.WHITE_BALANCE_PARAMETER, whiteBalanceInput);
    getContentPanel().add(whiteBalancePair.getValue0());
  }

  @Override
  protected CardView getForwardStepView() {
    // Returns null because no step follows this one.
    return null;
  }

}
