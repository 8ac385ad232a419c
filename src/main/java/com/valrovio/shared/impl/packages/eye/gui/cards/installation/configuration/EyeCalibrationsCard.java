/*
 * Lists the calibrations the Eyebox holds for one calibration type and lets the user inspect or
 * delete one of them. updateCalibrations rebuilds the name-to-uid map and the combo box together.
 * The combo's item listener turns the chosen name back into selectedCalibrationUId and switches
 * the info button, the delete button and isEditEnabled as a group. Info fetches an image and a
 * parameter record and shows them in EyeInfoImageDialog. Delete asks isCalibrationInUse first,
 * then a yes/no dialog; its callback deletes the calibration and reloads the list.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.gui.popup.CustomSizeTextDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeInfoImageDialog;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class EyeCalibrationsCard extends CardView {

  private final Style style;

  private JComboBox<String> calibrationsCombo;
  private JLabel refreshLabel;
  private ImageIcon refreshIcon;
  private ImageIcon loadingIcon;
  private JButton infoButton;
  private JButton deleteButton;
  /**
   * Always set together with the enabled state of the info and delete buttons. The delete and info
   * actions check it again, so a press with no real selection does nothing.
   */
  private boolean isEditEnabled = false;

  /**
   * Set only while update() runs. Reloads started by the refresh icon or by a delete leave it
   * false, so their selection events still reach the listener.
   */
  private boolean isUpdate = false;
  private EyeCommon.EyeCalibrationType calibrationType;
  private final Eyebox eyebox;
  /**
   * Maps each displayed name to its uid. The placeholder entry has no key, so selecting it gives a
   * null uid. Two calibrations with the same name share one key, and the uid read last wins.
   */
  private Map<String, String> calibrations = new HashMap<>();
  /**
   * Null or empty means nothing is selected. The delete path refuses both; the info path checks
   * only null, plus isEditEnabled.
   */
  public String selectedCalibrationUId = "";

  public EyeCalibrationsCard(NodeView page, EyeCommon.EyeCalibrationType calibrationType){
    this.calibrationType=calibrationType;
    style = page.getStyle();
    eyebox = new Eyebox(page);
    view = style.createSmallView(getTitle());
    Dimension cardSpan = new Dimension(1, 2);
    Dimension cardGrid = new Dimension(8, 6);

    Dimension calibrationComboSize = new Dimension(style.selector_size);
    refreshIcon = new ImageIcon(U.getImage("/images/common/refresh_25x25.png"));
    // Scaled to the combo's height, with width -1 so the image keeps its aspect ratio and matches
    // the row when it replaces the refresh icon.
    loadingIcon = new ImageIcon(Common.getLoader()
    .getScaledInstance(-1,
      calibrationComboSize.height,
      Image.SCALE_SMOOTH));

    JPanel calibrationsPanel = style.createSection(0,0,0, 0,0);
    calibrationsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid,cardSpan));
    calibrationsCombo = new JComboBox<>();
    // Takes the strut and a margin for the refresh label off the panel width, so the combo, the
    // strut and the label share one row.
    calibrationComboSize.width =  calibrationsPanel.getPreferredSize().width - 30 - style.spacing_between_components.width;
    calibrationsCombo.setPreferredSize(calibrationComboSize);
   calibrationsCombo.addItemListener(onCalibrationSelected);

    refreshLabel = new JLabel(refreshIcon);
    // A press shows the loading icon and reloads without setting isUpdate. When the reload
    // succeeds, the placeholder becomes selected and the listener clears the current selection. A
    // release restores the refresh icon.
    refreshLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        updateLogo(false);
        updateCalibrations();
      }
      @Override
      public void mouseReleased(MouseEvent e) {
        updateLogo(true);
      }
    });

    calibrationsPanel.add(calibrationsCombo);
    calibrationsPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
    calibrationsPanel.add(refreshLabel);

    JPanel optionsPanel = style.createSection(0,0,0, 0,0);
    optionsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid,cardSpan));

    ImageIcon deleteIcon = new ImageIcon(U.getImage("/images/common/delete_20x20.png"));
    deleteButton = new JButton(deleteIcon);
    deleteButton.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid,cardSpan));
    deleteButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // The confirmation appears only when isCalibrationInUse returns false and edit is enabled.
        // If the calibration is referenced, isCalibrationInUse shows its own warning instead and
        // the confirmation is skipped.
        if((!isCalibrationInUse(selectedCalibrationUId)) && selectedCalibrationUId != null && !selectedCalibrationUId.equals("") && isEditEnabled) {
          YesNoDialog.show(style, I18n.getString("popup.eye.calibration.delete.title"),
          I18n.getString("popup.eye.calibration.delete.message"), dialogEvent);
        }
      }
    });

    ImageIcon infoIcon = new ImageIcon(U.getImage("/images/common/info_20x20.png"));
    infoButton = new JButton(infoIcon);
    infoButton.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid,cardSpan));
    infoButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        infoCalibration();
      }
    });


    // Both buttons stay disabled until the listener sees a name that maps to a uid.
    deleteButton.setEnabled(false);
    infoButton.setEnabled(false);

    optionsPanel.add(deleteButton);
    optionsPanel.add(new JLabel(" "));
    optionsPanel.add(infoButton);

    add(calibrationsPanel);
    add(optionsPanel);
  }

  /**
   * The listener is muted during the reload, so the selection state is cleared here by hand
   * afterwards. This leaves both buttons off whatever the combo ends up showing.
   */
  public void update(){
    isUpdate = true;
    updateCalibrations();

    selectedCalibrationUId = "";
    infoButton.setEnabled(false);
    deleteButton.setEnabled(false);
    isEditEnabled = false;

    isUpdate = false;
  }
  private void updateCalibrations(){

    // When disconnected, or when the reply is null or JsonNull, the map and combo are left as they
    // were, so the previous list stays visible.
    if(eyebox.checkConnection()){
      // Retrieve data
      JsonElement calibrationsJson = eyebox.getCurrentCalibrations(calibrationType);
      if(calibrationsJson == null || calibrationsJson.isJsonNull()){
        return;
      }

      // Expects an object whose "calibrations" array holds objects with string "name" and "uid"
      // fields.
      JsonArray calibrationsJsonArray = calibrationsJson.getAsJsonObject().getAsJsonArray("calibrations");
      // Clear stored values
      calibrations.clear();

      // Update selector
      calibrationsCombo.removeAllItems();
      // Adding the first item to the emptied combo makes it the selected item. The map was already
      // cleared and has no key for this text, so a listener that is not muted sees a null uid.
      calibrationsCombo.addItem(I18n.getString("eye.selectCalibration.no_calibration_selected"));

      for (JsonElement calibration : calibrationsJsonArray) {
        String name = calibration.getAsJsonObject().get("name").getAsString();
        String uid = calibration.getAsJsonObject().get("uid").getAsString();
        calibrations.put(name,uid);
        calibrationsCombo.addItem(name);
      }
    }
  }

  private void deleteCalibration(){
    // Reached only from the confirmation callback. A null or JsonNull reply returns before the
    // list is reloaded.
    if(eyebox.checkConnection() && selectedCalibrationUId != null && !selectedCalibrationUId.equals("") && isEditEnabled){
      // Retrieve data
      JsonElement calibrationsJson = eyebox.deleteCalibration(selectedCalibrationUId);
      if(calibrationsJson == null || calibrationsJson.isJsonNull()){
        return;
      }
      // Update selector
      updateCalibrations();
    }

  }

  private void infoCalibration(){
    // The image is fetched before the info record. If either reply is null or JsonNull, the method
    // returns without opening a dialog.
    if(eyebox.checkConnection() && selectedCalibrationUId != null && isEditEnabled){

      // Retrieve data
      JsonElement calibrationImageJson = eyebox.getCalibrationImage(selectedCalibrationUId);
      if(calibrationImageJson == null || calibrationImageJson.isJsonNull()){
        return;
      }
      JsonElement calibrationInfoJson = eyebox.getCalibrationInfo(selectedCalibrationUId);
      if(calibrationInfoJson == null || calibrationInfoJson.isJsonNull()){
        return;
      }

      // Parse data
      String colorExposure = calibrationInfoJson.getAsJsonObject().get("colorExposure").getAsString();
      String colorWhiteBalance = calibrationInfoJson.getAsJsonObject().get("colorWhiteBalance").getAsString();

      JsonElement calibrationRobotPose = calibrationInfoJson.getAsJsonObject().get("calibrationRobotPose");
      JsonElement robotPosition = calibrationRobotPose.getAsJsonObject().get("pos");
      JsonElement robotOrientation = calibrationRobotPose.getAsJsonObject().get("quat");

      JsonObject lightsConfiguration = calibrationInfoJson.getAsJsonObject().get("lightsConfiguration").getAsJsonObject();
      String lightsA = lightsConfiguration.get("lightsPercentage1").getAsString();
      String lightsB = lightsConfiguration.get("lightsPercentage2").getAsString();

      // Create text
      JTextPane pane = new JTextPane();
      pane.setEditable(false);
      int fontSize = 15;

      // When Common.isCB3() is true, the pane uses a 12-point font instead of 15 and a fully
      // transparent background.
      if(Common.isCB3()){
        // Transparent background
        fontSize = 12;
        pane.setOpaque(false);
        pane.setBackground(new Color(0,0,0,0));
      }

      SimpleAttributeSet normal = new SimpleAttributeSet();
      StyleConstants.setFontFamily(normal, (style.getTextFont()).toString());
      StyleConstants.setFontSize(normal, fontSize);

      SimpleAttributeSet bold = new SimpleAttributeSet();
      StyleConstants.setFontFamily(bold, (style.getTextFont()).toString());
      StyleConstants.setBold(bold, true);
      StyleConstants.setFontSize(bold, fontSize);

      StyledDocument text = (StyledDocument) pane.getDocument();
      try{
        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.colorExposure") + ": ", normal);
        text.insertString(text.getLength(), colorExposure +"\n", bold);

        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.colorWhiteBalance") + ": ", normal);
        text.insertString(text.getLength(), colorWhiteBalance +"\n", bold);


        // CEILING rounds toward positive infinity at two decimals: 1.2345 prints as 1.24 and
        // -1.2345 as -1.23.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);

        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.robotPosition") + ": ", normal);
        text.insertString(text.getLength(), "x: " + df.format(robotPosition.getAsJsonObject().get("x").getAsDouble()), bold);
        text.insertString(text.getLength(), "  y: " + df.format(robotPosition.getAsJsonObject().get("y").getAsDouble()), bold);
        text.insertString(text.getLength(), "  z: " + df.format(robotPosition.getAsJsonObject().get("z").getAsDouble()) +"\n", bold);

        // Quaternion parts use four decimals with the same rounding, so 0.70711 prints as 0.7072.
        df = new DecimalFormat("#.####");
        df.setRoundingMode(RoundingMode.CEILING);

        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.robotOrientation") + ": ", normal);
        text.insertString(text.getLength(), "w: " + df.format(robotOrientation.getAsJsonObject().get("w").getAsDouble()), bold);
        text.insertString(text.getLength(), "  x: " + df.format(robotOrientation.getAsJsonObject().get("x").getAsDouble()), bold);
        text.insertString(text.getLength(), "  y: " + df.format(robotOrientation.getAsJsonObject().get("y").getAsDouble()), bold);
        text.insertString(text.getLength(), "  z: " + df.format(robotOrientation.getAsJsonObject().get("z").getAsDouble())+"\n", bold);

        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.light_a") + ": ", normal);
        text.insertString(text.getLength(), lightsA + "%\n", bold);

        text.insertString(text.getLength(), I18n.getString("eye.addCalibration.light_b") + ": ", normal);
        text.insertString(text.getLength(), lightsB + "%\n", bold);

      } catch (BadLocationException e){
        e.printStackTrace();
      }
      // Passes the "image" string from the image reply, together with the filled pane.
      EyeInfoImageDialog.show(dialogEventInfo, calibrationImageJson.getAsJsonObject().get("image").getAsString(), pane);
    }
  }

  /**
   * The info dialog's close callback needs no follow-up, so it is empty.
   */
  EyeInfoImageDialog.DialogEvent dialogEventInfo = new EyeInfoImageDialog.DialogEvent() {
    public void close() {
    }
  };

  private void updateLogo(Boolean useRefresh) {
    if (useRefresh) {
      refreshLabel.setIcon(refreshIcon);
    }
    else {
      refreshLabel.setIcon(loadingIcon);
    }
  }

  /**
   * Returns false only when the relations reply is null or JsonNull, or when both of its lists are
   * empty. When references exist, it first shows a warning that names the models and programs. For
   * example, models [{"name":"A"},{"name":"B"}] and no programs give "A, B".
   */
  private boolean isCalibrationInUse(String selectedCalibrationUId){

    if(eyebox.checkConnection() && selectedCalibrationUId != null && !selectedCalibrationUId.equals("")){

      String modelNames = "";
      String programNames = "";
      // Retrieve data
      JsonElement relationsJson = eyebox.getCalibrationRelations(selectedCalibrationUId);
      if(relationsJson == null || relationsJson.isJsonNull()){
        return false;
      }
      JsonArray relationsJsonArray = relationsJson.getAsJsonArray();
      // The reply is an array of two arrays: index 0 holds the models and index 1 holds the
      // programs. Each element is an object with a "name".
      JsonArray modelNamesJsonArray = relationsJsonArray.get(0).getAsJsonArray();
      JsonArray programNamesJsonArray = relationsJsonArray.get(1).getAsJsonArray();
      if(modelNamesJsonArray.size() == 0 && programNamesJsonArray.size() == 0){
        return false;
      }
      else{
        for (JsonElement model : modelNamesJsonArray) {
          // Puts a separator before every name except the first.
          if(modelNames != ""){
            modelNames += ", ";
          }
          modelNames += model.getAsJsonObject().get("name").getAsString();
        }

        for (JsonElement program: programNamesJsonArray) {
          if(programNames != ""){
            programNames += ", ";
          }
          programNames += program.getAsJsonObject().get("name").getAsString();
        }

        String content = I18n.getString("eye.configuration.calibrations.warningMessage") + "\n\n" ;

        // Each section is added only when its list is non-empty, so a calibration used only by
        // programs shows just the programs line.
        if(modelNames.length() > 0) {
          content += I18n.getString("eye.configuration.calibrations.modelsMessage") + modelNames + ".\n\n";
        }
        if(programNames.length() > 0) {
          content += I18n.getString("eye.configuration.calibrations.programsMessage") + programNames + ".";
        }

        Dimension popupSize = new Dimension(400,500);
        CustomSizeTextDialog.show(I18n.getString("general.warning"), content, popupSize);

      }
    }

    // Also reached when disconnected or when the uid is blank. Those cases count as in use, so the
    // delete confirmation is not offered.
    return true;
  }

  public String getTitle(){
    return  I18n.getString("eye.configuration.calibrations");
  }

  ItemListener onCalibrationSelected = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // Refreshing the calibration list fires itemStateChanged events,
      // so selections made while 'isUpdate' is set are ignored.
      if(e.getStateChange() == ItemEvent.SELECTED && !isUpdate) {
        // Looks up the shown text in the map. The placeholder and any name missing from the map
        // give null, which disables editing.
        selectedCalibrationUId = calibrations.get(calibrationsCombo.getSelectedItem().toString());

        if( selectedCalibrationUId != null && !selectedCalibrationUId.equals("") ) {
          infoButton.setEnabled(true);
          deleteButton.setEnabled(true);
          isEditEnabled = true;

        } else {
          infoButton.setEnabled(false);
          deleteButton.setEnabled(false);
          isEditEnabled = false;

        }
      }
    }
  };

  /**
   * Deletes only when the user answers yes; any other answer leaves the calibration untouched.
   */
  YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
    public void close(boolean dialogResult) {
      if ( dialogResult ) {
        deleteCalibration();
      }
    }
  };

}
