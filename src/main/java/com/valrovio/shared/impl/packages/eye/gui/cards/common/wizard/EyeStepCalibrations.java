/*
 * A wizard step that lets the user pick, reload or add a camera calibration for one eye process,
 * shows the chosen calibration's image, and can move the robot to that camera view. Calibrations
 * come from the Eyebox as JSON and fill a combo box whose first entry is a no-selection
 * placeholder. A name-to-uid map turns the chosen entry back into a uid. The isUpdate flag is
 * raised around every reload, so selection events caused by refilling the combo do not send a
 * selection back to the Eyebox. The next step depends on the method name.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon.EyeCalibrationType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration.EyeStepAddNewCalibrationLightsAndExposure;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration.EyeStepAddNewCalibrationSetType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector.EyeSBDStepA;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.ws.commons.util.Base64;

/**
 * Select calibration in UI.
 */
public class EyeStepCalibrations extends StepCardView {

  private final Style style;
  private final NodeView page;

  private final Eyebox eyebox;
  private String programUId = "";
  private String methodName;
  private JButton addCalibrationBtn;
  private StepCardView staticRefThis;
  private JLabel refreshLabel;
  private ImageIcon refreshIcon;
  private ImageIcon loadingIcon;
  /**
   * Raised while the combo is being reloaded, so onCalibrationSelected only refreshes the image
   * and does not call eyebox.selectCalibration.
   */
  private boolean isUpdate = false;
  private JComboBox<String> calibrationsCombo;
  /**
   * Maps each calibration's display name to its uid; if a name repeats, the uid listed last wins.
   */
  private Map<String,String> calibrations = new HashMap<String,String>();
  private EyeCalibrationType calibrationType;
  private EyeProcessType programType;
  /**
   * Uid of the calibration currently shown; empty or null means none, which hides the image panel
   * and disables the move button.
   */
  private String selectedCalibrationUId = "";
  private JPanel calibrationInfoImagePanel;
  /**
   * When this is null, updateCalibrations first reads the calibration stored in this process's
   * info on the Eyebox.
   */
  private StepCardView parent;
  /**
   * Total of standard and close-up calibrations from the last successful count; it stays 0, or
   * keeps its old value, when a count fails.
   */
  private int calibrationsNumber;
  private JButton moveToViewButton;

  public EyeStepCalibrations(NodeView page, StepCardView parent, EyeProcessType programType, String programUId, String methodName) {
    super(page, null, programUId, FeedType.NONE, new Dimension(10, 18));

    this.page = page;
    style = page.getStyle();
    this.eyebox = new Eyebox(page);
    this.programUId = programUId;
    this.programType = programType;
    this.methodName = methodName;
    // Inspection processes list calibrations of UNKNOWN type; every other process type lists
    // STANDARD ones.
    if (programType == EyeProcessType.INSPECTION) {
      this.calibrationType = EyeCalibrationType.UNKNOWN;
    }
    else {
      this.calibrationType = EyeCalibrationType.STANDARD;
    }
    setTitleActiveIndex(2);
    this.parent = parent;
    // Passed as the parent of every step opened from here, including from inner listeners.
    staticRefThis = this;

    JPanel contentPanel = super.getContentPanel();
    contentPanel.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

    JPanel descPanel = style.createSection(0, 0, 0.5f, style.zeroDim);
    descPanel.setPreferredSize(getSizeInPanel(10, 2));
    descPanel.add(new JLabel(" " + I18n.getString("eye.wizard.step.calibration_description")));
    contentPanel.add(descPanel);

    JPanel row = style.createSection(0, 0f, 0f, style.zeroDim);
    row.setPreferredSize(getSizeInPanel(4, 18));

    //-----Add Calibration button-----//
    JPanel addNewCalibrationPanel = style.createSection(0, 0f, 0.5f, 0, 0);
    addNewCalibrationPanel.setPreferredSize(getSizeInPanel(4, 3));
    addCalibrationBtn = new JButton(I18n.getString("eye.addCalibration"));
    addCalibrationBtn.addActionListener(addCalibrationAction);
    addNewCalibrationPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
    addNewCalibrationPanel.add(addCalibrationBtn);
    row.add(addNewCalibrationPanel);
    contentPanel.add(row);

    createSelectCalibrationCombo(row);

    createMoveToViewButton(row);

    //calibrations image panel
    calibrationInfoImagePanel = new JPanel();
    calibrationInfoImagePanel.setPreferredSize(getSizeInPanel(6, 16));
    calibrationInfoImagePanel.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
    contentPanel.add(Style.setDebugBorder(calibrationInfoImagePanel));
  }

  @Override
  public void update() {
    EyeInstallationProcessesControl.get().stopProgram();
    // The flag is set before reloading, so SELECTED events fired while the combo is refilled do
    // not push a selection to the Eyebox; it is cleared afterwards so that user choices do.
    isUpdate = true;
    super.update();
    if (eyebox.checkConnection()) {
      updateCalibrations();
    }
    isUpdate = false;
  }



  private void createSelectCalibrationCombo(JPanel row) {
    Dimension calibrationComboSize = new Dimension(style.selector_size);
    refreshIcon = new ImageIcon(U.getImage("/images/common/refresh_25x25.png"));
    // The loader graphic is scaled to the selector height; a width of -1 keeps its aspect ratio.
    loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, calibrationComboSize.height, Image.SCALE_SMOOTH));

    //define calibration section panel
    JPanel calibrationsPanel = style.createSection(0, 0f, 0.5f, 4, 0);
    calibrationsPanel.setPreferredSize(getSizeInPanel(4, 3));
    Dimension comboSize = getSizeInPanel(3, 2);
    // The height comes from the default selector height, not from the grid cell.
    comboSize.height = style.default_selector_height;
    calibrationsCombo = new JComboBox<String>();
    calibrationsCombo.setPreferredSize(comboSize);
    calibrationsCombo.addItemListener(onCalibrationSelected);

    refreshLabel = new JLabel(refreshIcon);
    refreshLabel.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        // The reload runs synchronously inside the press handler under the isUpdate flag; the
        // release handler puts the refresh icon back.
        updateLogo(false);
        isUpdate = true;
        updateCalibrations();
        isUpdate = false;

      }

      @Override
      public void mouseReleased(MouseEvent e) {
        updateLogo(true);
      }
    });

    calibrationsPanel.add(new JLabel(I18n.getString("eye.addModel.selectCalibration")));
    calibrationsPanel.add(calibrationsCombo);
    calibrationsPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
    calibrationsPanel.add(refreshLabel);
    row.add(calibrationsPanel);
  }

  private void updateLogo(Boolean useRefresh) {
    if (useRefresh) {
      refreshLabel.setIcon(refreshIcon);
    }
    else {
      refreshLabel.setIcon(loadingIcon);
    }
  }

  ItemListener onCalibrationSelected = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED events are handled; the DESELECTED event fired for the previous item is
      // ignored.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // User choices are forwarded to the Eyebox; during a reload only the image is refreshed.
        // The placeholder is not a key in the map, so picking it sets the uid to null unless a
        // calibration has the same name.
        if (!isUpdate && calibrationsCombo.getSelectedItem() != null) {
          selectedCalibrationUId = calibrations.get(calibrationsCombo.getSelectedItem().toString());
          if(eyebox.checkConnection()){
            eyebox.selectCalibration(programUId, selectedCalibrationUId);
          }
        }
        // This runs during reloads too, so the image follows whichever item the reload leaves
        // selected.
        infoCalibration();
      }
    }
  };

  /** Called on update() and when user manually clicks to scan for new items. */
  private void updateCalibrations() {

    if (eyebox.checkConnection()) {
      // With no parent step, the calibration already stored for this process is read back so the
      // reload can preselect it; the process info entry whose uid is "calibration" holds the
      // calibration uid in its name field.
      if (parent==null) {
          JsonElement processInfo = eyebox.getProcessInfo(programUId);
          if (processInfo==null || processInfo.isJsonNull()) {
              return;
          }
  
        JsonArray processInfoArray = processInfo.getAsJsonObject().getAsJsonArray("processInfo");
  
        if (processInfoArray!=null) {
          for(JsonElement pInfo : processInfoArray) {
            if (pInfo.getAsJsonObject().get("uid").getAsString().equals("calibration")) {
              selectedCalibrationUId = pInfo.getAsJsonObject().get("name").getAsString();
            }
          }
        }
      }

      JsonElement calibrationsJson = eyebox.getCurrentCalibrations(calibrationType);
        
      // If the Eyebox returns nothing, the combo and the map keep their previous contents.
      if (calibrationsJson==null || calibrationsJson.isJsonNull()) {
        return;
      }

      JsonArray calibrationsJsonArray = calibrationsJson.getAsJsonObject().getAsJsonArray("calibrations");
      calibrations.clear();
      calibrationsCombo.removeAllItems();
      // The placeholder is added first so it sits at index 0, which forwardsEnabled treats as no
      // choice; adding it to the emptied default combo model also selects it.
      calibrationsCombo.addItem(I18n.getString("eye.selectCalibration.no_calibration_selected"));

      for (JsonElement calibration : calibrationsJsonArray) {

        String name = calibration.getAsJsonObject().get("name").getAsString();
        String uid = calibration.getAsJsonObject().get("uid").getAsString();

        calibrations.put(name, uid);
        calibrationsCombo.addItem(name);
        // Preselects the entry whose uid matches the stored selection; for example, uid "c2" named
        // "Table" selects "Table". With no match the placeholder stays selected.
        if (uid.equals(selectedCalibrationUId)) {
          calibrationsCombo.setSelectedItem(name);
        }
      }
    }
  }
  
  /**
   * Counts calibrations of both standard and close-up types for the limit check in
   * addCalibrationAction; if either request fails, calibrationsNumber is left unchanged.
   */
  private void getCurrenCalibrations() {
    if (eyebox.checkConnection()) {
      JsonElement calibrationsStandard = eyebox.getCurrentCalibrations(EyeCalibrationType.STANDARD);
      JsonElement calibrationsCloseup = eyebox.getCurrentCalibrations(EyeCalibrationType.CLOSEUP);
      if ((calibrationsStandard==null || calibrationsStandard.isJsonNull()) || (calibrationsCloseup==null || calibrationsCloseup.isJsonNull())) {
          return;
      }
  
      JsonArray  calibrationsStandardArray = calibrationsStandard.getAsJsonObject().getAsJsonArray("calibrations");
      JsonArray  calibrationsCloseupArray = calibrationsCloseup.getAsJsonObject().getAsJsonArray("calibrations");
  
      // For example, 20 standard plus 11 close-up gives 31, which is over the limit of 30 checked
      // when adding.
      calibrationsNumber = calibrationsStandardArray.size() + calibrationsCloseupArray.size();
    }
  }

  private void infoCalibration() {
    // With no selection, the image panel is cleared and hidden and the move button is disabled.
    if (selectedCalibrationUId == null || selectedCalibrationUId.equals("")) {
      calibrationInfoImagePanel.removeAll();
      calibrationInfoImagePanel.setVisible(false);
      moveToViewButton.setEnabled(false);
    }
    else {
      if (eyebox.checkConnection() && selectedCalibrationUId != null) {
        JsonElement calibrationImageJson = eyebox.getCalibrationImage(selectedCalibrationUId);
        
        // A failed image request returns early and leaves the previous image and button state in
        // place.
        if (calibrationImageJson==null || calibrationImageJson.isJsonNull()) {
          return;
        }
        
        BufferedImage image = decodeToImage(calibrationImageJson.getAsJsonObject().get("image").getAsString());
        // Scales to the width of a 6-by-13 cell area, with a 16:9 height computed by integer
        // division; for example, width 410 gives 410/16 = 25, and 25 × 9 = 225.
        Image scaledImg = image.getScaledInstance(getSizeInPanel(6, 13).width, (getSizeInPanel(6, 13).width / 16) * 9, Image.SCALE_SMOOTH);

        final JLabel imageLabel = new JLabel(new ImageIcon(scaledImg));
        
        // Old content is removed before the spacer and image are added, so repeated selections
        // don't stack images.
        calibrationInfoImagePanel.removeAll();
        //spacer
        JPanel spacerPanel = style.createSection(0, 0f, 0f, style.zeroDim);
        spacerPanel.setPreferredSize(getSizeInPanel(6, 3));
        calibrationInfoImagePanel.add(Style.setDebugBorder(spacerPanel));
        
        calibrationInfoImagePanel.add(imageLabel);
        calibrationInfoImagePanel.setVisible(true);
        moveToViewButton.setEnabled(true);
      }
    }

  }

  ActionListener addCalibrationAction = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Adding a calibration needs the robot in its normal state; otherwise a dialog is shown and
      // nothing else happens.
      if (!RobotStateWatcher.instance().isRobotNormal()) {
        BasicDialog.show("eye.camview.robotoff");
        return;
      }
      // Refreshes calibrationsNumber; adding another calibration is allowed while at most 30
      // exist.
      getCurrenCalibrations();
      if (calibrationsNumber<=30) {
        // Inspection processes first choose a calibration type. Other types go straight to the
        // lights-and-exposure step for a STANDARD calibration, and only when the Eyebox is
        // reachable.
        if (programType == EyeProcessType.INSPECTION) {
          showView(page, new EyeStepAddNewCalibrationSetType(page, staticRefThis, programUId));
        }
        else if (eyebox.checkConnection()) {
          showView(page, new EyeStepAddNewCalibrationLightsAndExposure(page, staticRefThis, EyeCalibrationType.STANDARD));
          // calibrationStarted is queued on the event thread to run after the current event has
          // finished, so it follows the switch to the new view.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              eyebox.calibrationStarted(EyeCalibrationType.STANDARD);
            }
          });
        }
      }
      else {
        BasicDialog.show("popup.eye.cameraViewLimit");
      }

    }
  };

  /**
   * Decodes the Base64 text and reads it with ImageIO; any exception is logged and null is
   * returned. Null is also returned when ImageIO recognises no image format.
   */
  private BufferedImage decodeToImage(String imageString) {
    BufferedImage image = null;
    try {
      byte[] imageByte = Base64.decode(imageString);
      ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
      image = ImageIO.read(bis);
      bis.close();
    }
    catch (Exception e) {
      Log.severe(e);
    }
    return image;
  }

  @Override
  protected boolean forwardsEnabled() {
    // Index 0 is the no-calibration placeholder, so moving on requires a real calibration to be
    // selected.
    return calibrationsCombo.getSelectedIndex() != 0;
  }

  @Override
  protected CardView getForwardStepView() {
    // The simple blob detector chain continues to its own step; every other method goes to the
    // models step with the chosen calibration uid.
    return methodName.equals("simpleBlobDetectorChain")
      ? new EyeSBDStepA(page, this.staticRefThis, programUId)
      : new EyesStepModels(page, staticRefThis, selectedCalibrationUId, programUId, methodName);
  }

  /**
   * Selects by display name: the first item equal to calibrationName is chosen, and an unknown
   * name leaves the selection as it is. Changing the selection fires onCalibrationSelected, which
   * forwards the choice to the Eyebox unless a reload is running.
   */
  public void selectCalibration(String calibrationName) {
    int itemIndex = -1;
    for (int i = 0; i < this.calibrationsCombo.getItemCount(); i++) {
      String item = this.calibrationsCombo.getItemAt(i);
      if (calibrationName.equals(item)) {
        itemIndex = i;
        break;
      }
    }

    if (itemIndex >= 0) {
      calibrationsCombo.setSelectedIndex(itemIndex);
    }
  }
  
  private void createMoveToViewButton(JPanel panel) {
    JPanel buttonPanel = style.createSection(0, 0f, 0.0f, 4, 0);
    buttonPanel.setPreferredSize(getSizeInPanel(4, 8));
    moveToViewButton = new JButton(Style.wrapInHtml(I18n.getString("eye.camviewpose.move"), true));
    
    float fontSize = 14f;
    // Uses the smaller font size when Common.isCB3() is true.
    if (Common.isCB3()) {
      fontSize = 12f;
    }
    moveToViewButton.setFont(moveToViewButton.getFont().deriveFont(fontSize));
    
    moveToViewButton.addActionListener(moveToCameraViewButtonAction);
    // Stays disabled until infoCalibration has shown an image for a selected calibration.
    moveToViewButton.setEnabled(false);
    Dimension size = getSizeInPanel(3, 2);
    // The width follows a 3-cell area; the height is three selector heights, to fit the
    // HTML-wrapped label.
    moveToViewButton.setPreferredSize(new Dimension(size.width, style.selector_size.height * 3));
    buttonPanel.add(moveToViewButton);
    panel.add(buttonPanel);
  }
  
  ActionListener moveToCameraViewButtonAction = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // The move only happens if the user confirms the yes/no dialog, through dialogEvent.
      YesNoDialog.show(style, I18n.getString("popup.eye.camera_view_creation_move.title"), I18n.getString("popup.eye.camera_view_creation_move.message"), dialogEvent);
    }
  };
  
  YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {

    @Override
    public void close(boolean dialogResult) {
      if (dialogResult) {
        moveToCameraView();
      }
    }
  };
 
  private void moveToCameraView() {
    InstallController install = InstallController.getInstance();
    ScriptProgram sp = new ScriptProgram();
    // The installation script is generated into sp first, then the move to the camera view is
    // appended, and the combined program is sent.
    install.generateScript(sp);
    // getProcessNumericUid gives -1 when the process cannot be found.
    EyeProgramBaseController.generateMoveToCameraView(getProcessNumericUid(), getEyeLocateData(), sp);
    Communicate.sendScript(sp);
  }

  public EyeLocateData getEyeLocateData() {
    return new EyeLocateData(page.getApi().getModel());
  }
  
  /**
   * Looks up this process in the Eyebox process list and returns its numericUid; returns -1 when
   * the list cannot be read or no entry has programUId.
   */
  private int getProcessNumericUid() {
    JsonElement programsJson = eyebox.getCurrentPrograms();
    if (programsJson==null || programsJson.isJsonNull()) {
      return -1;
    }
    
    JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");
    int numUid = -1;
    for (JsonElement program : programsJsonArray) {
      if (program.getAsJsonObject().get("uid").getAsString().equals(programUId)) {
        numUid = program.getAsJsonObject().get("numericUid").getAsInt();
        break;
      }
    }
    return numUid;
  }

}
