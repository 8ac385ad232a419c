package com.valrovio.shared.impl.packages.sander.gui.cards.surfacefinishing;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.OkDialog;
import com.valrovio.shared.impl.gui.popup.SaveDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset.SdrPresetListHandler;
import com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing.SdrSurfaceFinishingController;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The parameters card for the Surface Finishing Program
 */

public class SdrPresetCard extends CardView {
  final NodeView page;
  private Style style;

  @Override
  public String getTitle() {
    return I18n.getString("sdr.surfacefinish.preset.title");
  }

  /**
   * Constructor
   */
  public SdrPresetCard(NodeView page) {
    this.page = page;
    style = page.getStyle();

    // Card setup
    view = new JPanel();
    view.setSize(style.getCardSize(cardSpan.width, cardSpan.height));

    // Build shrinked and expanded cards
    buildCardExpanded();
    // Both cards stay in the panel. update only toggles which one is visible.
    view.add(cardExpanded);

    buildCardShrinked();
    view.add(cardShrinked);

    // Load material presets
    loadPresets();

    // loadPresets restores the flag to its prior value, which is still false during construction.
    // The combos therefore stay silent while they are first filled, and only start reacting from
    // this point.
    comboboxListenerOn = true; // run only after loading presets
  }

  /**
   * Shrinked card :
   * material combo
   * dispayparams checkbox
   *
   */
  private void buildCardShrinked() {
    // Card setup
    cardShrinked = style.createSmallView(getTitle(), style.getCardSize(2, 1));

    // Set common elements
    materialComboShrinked = new JComboBox<>();
    displayParamsCBShrinked = new CheckBox(page, style,"surfacefinish-display-params", false);

    // Build row
    buildCommonRow(cardShrinked, materialComboShrinked, displayParamsCBShrinked);
  }

  /**
   * Expanded card :
   * material combo
   * select Btn
   * dispayparams checkbox
   * save button
   * delete button
   * save info,
   * forces/speed
   */
  private void buildCardExpanded() {
    cardExpanded = style.createSmallView(getTitle(), cardSpan);
    Dimension cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
    // 10 px extra height beyond the grid size for the expanded card.
    cardSize.height += 10; //adjusting size
    cardExpanded.setPreferredSize(cardSize);

    setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

    // Set common elements
    materialComboExpanded = new JComboBox<>();
    displayParamsCBExpanded = new CheckBox(page, style,"surfacefinish-display-params", false);

    // Build common row
    buildCommonRow(cardExpanded, materialComboExpanded, displayParamsCBExpanded);

    // Build icon elements
    buildIconInputs();

    // Build input elements
    buildNumericInputArea();
  }

  /**
   * Builds a row with a material selection combobox, open material btn
   * and a checkbox for displaying expanded card
   */
  private void buildCommonRow(JPanel parentPanel, JComboBox<String> materialCombo, CheckBox displayParamCheckbox) {
    final int heightInGrid = 4;

    // Create updated panel
    JPanel commonRow = new JPanel();
    Dimension rowSize = style.getSizeInCardGrid(cardGrid.width, heightInGrid, cardGrid, cardSpan);
    commonRow.setPreferredSize(rowSize);
    commonRow.setLayout(new HorizontalFlowLayout(0, 0.5F, style.spacing_between_components));

    // Set element sizes
    Dimension materialComboSize = style.getSizeInCardGrid(5, heightInGrid / 2, cardGrid, cardSpan);
    Dimension checkBoxDimension = style.getSizeInCardGrid(5, heightInGrid, cardGrid, cardSpan);

    // Create elements
    JLabel materialLabel = new JLabel(I18n.getString("sdr.surfacefinish.preset.material"));
    // Create combobox
    materialCombo.setPreferredSize(materialComboSize);
    materialCombo.addItemListener(comboListener(materialCombo));

    // Create open button
    Image openImage = U.getImage("/images/commands/sdr/surfacefinish/OSS_Middle_Load_Default.png");
    JButton openButton = new JButton();
    U.loadIconAsync(openImage, openButton);
    // Button size is the image size plus 10 px of padding on each axis.
    Dimension openButtonDim = new Dimension(openImage.getWidth(openButton) + buttonPadding.width,
        openImage.getHeight(openButton) + buttonPadding.height);
    openButton.setPreferredSize(openButtonDim);
    openButton.addActionListener(openPresetListener());

    // Create DisplayParam checkbox
    displayParamCheckbox.getChange().add(new EventHandler<Boolean>() {
      @Override
      public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
        // A checkbox toggle writes the model, and update then swaps which card is visible.
        update();
      }
    });
    Box displayParamsArea = (Box) style.createCheckboxArea(displayParamCheckbox, I18n.getString("sdr.surfacefinish.preset.display"), checkBoxDimension).getValue0();
    displayParamsArea.setPreferredSize(checkBoxDimension);


    // Add items to panel
    commonRow.add(Style.setDebugBorder(materialLabel));
    commonRow.add(Style.setDebugBorder(materialCombo));
    commonRow.add(Box.createHorizontalStrut(horizontalStrut));
    commonRow.add(Style.setDebugBorder(openButton));
    commonRow.add(Box.createHorizontalStrut(horizontalStrut));
    commonRow.add(Style.setDebugBorder(displayParamsArea));

    // Add row to card
    parentPanel.add(Style.setDebugBorder(commonRow));
  }

  /**
   * Builds a row which contains icon-type inputs :
   * Save and delete buttons,
   * info not saved,
   * info settings not saved,
   */
  private void buildIconInputs() {
    // Create updated row
    Dimension rowSize = style.getSizeInCardGrid(cardGrid.width, buttonGridDim.height, cardGrid, cardSpan);
    JPanel row = new JPanel();
    row.setPreferredSize(rowSize);
    row.setLayout(new HorizontalFlowLayout(0, 0.5F, style.zeroDim));

    // Create save button
    Image saveImage = U.getImage("/images/common/save_idle_60x30.png");
    JButton saveButton = new JButton();
    U.loadIconAsync(saveImage, saveButton);
    Dimension buttonDim = new Dimension(saveImage.getWidth(saveButton) + buttonPadding.width,
        saveImage.getHeight(saveButton) + buttonPadding.height);
    saveButton.setPreferredSize(buttonDim);
    saveButton.addActionListener(savePresetListener());

    // Create delete button
    Image deleteImage = U.getImage("/images/common/delete_idle_60x30.png");
    JButton deleteButton = new JButton();
    U.loadIconAsync(deleteImage, deleteButton);
    // The delete button reuses the save button size so the two match.
    deleteButton.setPreferredSize(buttonDim);
    deleteButton.addActionListener(deletePresetListener());

    // Create not saved warning icon
    notSavedWarningIconLabel = new JLabel();
    U.loadIconAsync(U.getImage(WARNING_ICON_PATH), notSavedWarningIconLabel);

    // Create not saved label
    notSavedWarningLabel = new JLabel(" " + I18n.getString("sdr.surfacefinish.presetnotsaved"));

    // Create save info panel
    saveInfoPanel = new JPanel();
    int saveInfoTextSize = 10;
    // A smaller font is used on CB3 so the warning text fits the same space.
    if (Common.isCB3()) saveInfoTextSize = 8;
    JLabel saveInfoTextLabel = new JLabel(Style.wrapInHtml(I18n.getString("sdr.surfacefinish.savewarning"), saveInfoTextSize));
    Dimension saveInfoTextDim = style.getSizeInCardGrid(6, 1, cardGrid, cardSpan);
    // Height is matched to the buttons so the row stays aligned.
    saveInfoTextDim.height = buttonDim.height;
    saveInfoTextLabel.setPreferredSize(saveInfoTextDim);
    saveInfoPanel.add(saveInfoTextLabel);

    // Add items to row
    row.add(saveButton);
    row.add(Box.createHorizontalStrut(horizontalStrut));
    row.add(deleteButton);
    row.add(Box.createHorizontalStrut(horizontalStrut));
    row.add(Style.setDebugBorder(notSavedWarningIconLabel));
    row.add(Style.setDebugBorder(notSavedWarningLabel));
    row.add(Box.createHorizontalStrut(horizontalStrut));
    row.add(Style.setDebugBorder(saveInfoPanel));

    // Add row to card
    cardExpanded.add(row);
  }

  /**
   * Builds numeric input elements which will appear in expaned card.
   * (push force, keep force (F), keep torque (T), rpm, tcp speed)
   */
  private void buildNumericInputArea() {
    final int heightInGrid = 4;
    final double inputWidthMultiplier = 0.5;

    // Create updated new row
    Dimension rowSize = style.getSizeInCardGrid(cardGrid.width, heightInGrid, cardGrid, cardSpan);
    // 10 px extra height, matching the expanded card adjustment.
    rowSize.height += 10; //adjusting size
    JPanel firstRow = new JPanel();
    firstRow.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

    // Create numeric inputs and setup them
    Dimension numInputElementSize = style.getSizeInCardGrid(3, heightInGrid, cardGrid, cardSpan);
    // Each input panel is as tall as the row, which includes the extra 10 px.
    numInputElementSize.height = rowSize.height; //same that first row

    // Create push force input
    pushForceInput = new NumberInput(page, style,
        SdrControlData.CONTROL_NORMAL_FORCE_KEY, Conversion.Unit.Force,
        SdrControlData.CONTROL_NORMAL_FORCE_DEFAULT.doubleValue());
    pushForceInput.setPositiveOnly(true);
    // Push force is limited to 5 to 200 in SI units.
    pushForceInput.setValidatorSI(5, 200);
    pushForceInput.setInputFieldWidth(style, inputWidthMultiplier);
    pushForceInput.setRoundingDecimal(2);
    pushForceInput.getChange().add(getDoubleNumInputChangeEvent());
    JPanel pushForcePanel = (JPanel) style.createNumberInputArea(pushForceInput, I18n.getString("sdr.surfacefinish.preset.pushforce"), numInputElementSize).getValue0();

    // Create keep force input
    keepForceInput = new IntNumberInput(page, style,
        SdrControlData.CONTROL_KEEP_FORCE.getKey(),
        Conversion.Unit.Percentage,
        SdrControlData.CONTROL_KEEP_FORCE.getDefault().intValue());
    keepForceInput.setPositiveOnly(true);
    keepForceInput.setRoundingDecimal(0);
    keepForceInput.setValidatorSI(
        SdrControlData.CONTROL_KEEP_FORCE.getMin().intValue(),
        SdrControlData.CONTROL_KEEP_FORCE.getMax().intValue());
    keepForceInput.setInputFieldWidth(style, inputWidthMultiplier);
    keepForceInput.getChange().add(getIntegerNumInputChangeEvent());
    JPanel keepForcePanel = (JPanel) style.createIntNumberInputArea(keepForceInput, I18n.getString("ft.control.forcecontrol.keepforce"), numInputElementSize).getValue0();

    // Create keep torque input
    keepTorqueInput = new IntNumberInput(page, style,
        SdrControlData.CONTROL_KEEP_TORQUE.getKey(),
        Conversion.Unit.Percentage,
        SdrControlData.CONTROL_KEEP_TORQUE.getDefault().intValue());
    keepTorqueInput.setPositiveOnly(true);
    keepTorqueInput.setRoundingDecimal(0);
    keepTorqueInput.setValidatorSI(
        SdrControlData.CONTROL_KEEP_TORQUE.getMin().intValue(),
        SdrControlData.CONTROL_KEEP_TORQUE.getMax().intValue());
    keepTorqueInput.setInputFieldWidth(style, inputWidthMultiplier);
    keepTorqueInput.getChange().add(getIntegerNumInputChangeEvent());
    JPanel keepTorquePanel = (JPanel) style.createIntNumberInputArea(keepTorqueInput,
        I18n.getString("ft.control.forcecontrol.keeptorque"),
        numInputElementSize).getValue0();


    ///Create RPM input
    toolRpmInput = new IntNumberInput(page, style,
        "onestopsanding.ossrpm.ossRPM.targetspeed",
        Conversion.Unit.RotationPerMinute,
        6000);
    // RPM is limited to 1000 to 10000, with a default of 6000.
    toolRpmInput.setValidatorSI(1000.0, 10000.0);
    toolRpmInput.setPositiveOnly(true);
    toolRpmInput.setRoundingDecimal(0);
    toolRpmInput.setInputFieldWidth(style, inputWidthMultiplier * 1.2); // make inputfield a bit wider
    toolRpmInput.getChange().add(getIntegerNumInputChangeEvent());
    JPanel toolRpmPanel = (JPanel) style.createIntNumberInputArea(toolRpmInput,
        I18n.getString("sdr.surfacefinish.preset.toolrpm"),
        numInputElementSize).getValue0();


    ///Create TCP Speed input
    tcpSpeedInput = new NumberInput(page, style,
        CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET.getKey(), Conversion.Unit.Velocity,
        CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET.getDefault().doubleValue());
    tcpSpeedInput.setPositiveOnly(true);
    tcpSpeedInput.setValidatorSI(
        CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET.getMin().doubleValue(),
        CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET.getMax().doubleValue());
    tcpSpeedInput.setInputFieldWidth(style, inputWidthMultiplier);
    tcpSpeedInput.setRoundingDecimal(2);
    tcpSpeedInput.getChange().add(getDoubleNumInputChangeEvent());
    JPanel tcpSpeedPanel = (JPanel) style.createNumberInputArea(tcpSpeedInput,
        I18n.getString("sdr.surfacefinish.preset.tcpspeed"),
        numInputElementSize).getValue0();

    // Set all panels to the same size
    pushForcePanel.setPreferredSize(numInputElementSize);
    keepForcePanel.setPreferredSize(numInputElementSize);
    keepTorquePanel.setPreferredSize(numInputElementSize);
    toolRpmPanel.setPreferredSize(numInputElementSize);
    tcpSpeedPanel.setPreferredSize(numInputElementSize);
    firstRow.setPreferredSize(rowSize);

    // Add numeric input panels to row
    firstRow.add(pushForcePanel);
    firstRow.add(keepForcePanel);
    firstRow.add(keepTorquePanel);
    firstRow.add(toolRpmPanel);
    firstRow.add(tcpSpeedPanel);

    // Add row to card
    cardExpanded.add(firstRow);
  }

  @Override
  public void update() {
    // Update checkboxes and numeric inputs
    displayParamsCBShrinked.update();
    displayParamsCBExpanded.update();
    pushForceInput.update();
    tcpSpeedInput.update();
    toolRpmInput.update();
    keepForceInput.update();
    keepTorqueInput.update();

    // Show correct card state
    SdrControlData model = getControlData();
    // The model's display flag drives both checkboxes and exactly one of the two cards, so the two
    // views never disagree.
    boolean checked = model.getDisplayParams();
    displayParamsCBExpanded.set(checked);
    displayParamsCBShrinked.set(checked);
    if (checked) {
      cardShrinked.setVisible(false);
      cardExpanded.setVisible(true);
    } else {
      cardExpanded.setVisible(false);
      cardShrinked.setVisible(true);
    }

    // Update comboboxes
    comboboxListenerOn = false;
    materialComboExpanded.setSelectedIndex(selectedMaterialIndex);
    materialComboShrinked.setSelectedIndex(selectedMaterialIndex);
    comboboxListenerOn = true;

    // Load latest presets
    loadPresets();
    updateComboBoxes();

    // Update saved info text
    updateNotSavedWarningVisibility();
  }

  // All variables that are set in this section :
  // Materials
  private JComboBox<String> materialComboShrinked;
  private JComboBox<String> materialComboExpanded;
  private SdrSurfaceFinishingPreset[] materialData;

  private final String defaultMaterialName = I18n.getString("sdr.surfacefinish.preset.nomaterial") + "...";
  /**
   * Placeholder preset held at materialData[0] so that index 0 is never out of range.
   */
  private final SdrSurfaceFinishingPreset defaultMaterial = new SdrSurfaceFinishingPreset();
  private String selectedMaterialName = defaultMaterialName; //this can be changed in updateComboBoxes()
  private int selectedMaterialIndex = 0; //this can be changed in updateComboBoxes()
  /**
   * Starts false so that items added to the combos while the card is built cannot trigger the
   * apply dialog.
   */
  private boolean comboboxListenerOn = false; //when loadpresets() is run, loadPresets reacts to combo chaning, so here is the bool to turn it off

  // Save info
  private JLabel notSavedWarningLabel;
  private JPanel saveInfoPanel; // This panel is not dynamic
  private JLabel notSavedWarningIconLabel;

  // Display params cb
  private CheckBox displayParamsCBShrinked;
  private CheckBox displayParamsCBExpanded;

  // Numeric inputs
  private NumberInput pushForceInput;
  private NumberInput tcpSpeedInput;
  private IntNumberInput toolRpmInput;
  private IntNumberInput keepForceInput;
  private IntNumberInput keepTorqueInput;

  // Card panels
  private JPanel cardShrinked;
  private JPanel cardExpanded;

  // All the final sizes or dimensions
  // Card
  Dimension cardSpan = new Dimension(2, 2);
  Dimension cardGrid = new Dimension(15, 13);

  // Padding
  private Dimension buttonGridDim = new Dimension(3, 4); // for save/delete buttons
  private Dimension buttonPadding = new Dimension(10,10); // for save/delete buttons


  // All paths
  private static final String IMAGE_PATH_COMMON = "/images/common/";
  private static final String IMAGE_PATH = "/images/commands/sdr/surfacefinish/";

  // Warning icon
  private static final String WARNING_ICON_PATH = IMAGE_PATH_COMMON + "warning_30x30.png";

  // Spacings and dialog sizes
  int horizontalStrut = 10;
  int dialogMessageHeight = 250;
  int dialogWidth = 350;



// EVENTS AND GUI RELATED

/**
 * Shows a yes-no dialog to apply selected material
 */
  private void showApplyYesNoDialog() {
    // Names can carry html wrapper tags. Only the literal <html> and </html> tags are removed
    // before the name is placed in dialog text.
    String modifiedMaterialName = removeHtmlTag(selectedMaterialName);
    YesNoDialog.show(
        style,
        I18n.getString("sdr.surfacefinish.preset.apply.title"),
        I18n.getString("sdr.surfacefinish.preset.apply.message.part1") + " " + modifiedMaterialName + "? " +
            I18n.getString("sdr.surfacefinish.preset.apply.message.part2"),
        applyMaterialYesNoEvent,
        dialogWidth, dialogMessageHeight);
  }

  /**
   * Shows a OK dialog to apply selected material
   */
  private void showApplyOkDialog() {
    String modifiedMaterialName = removeHtmlTag(selectedMaterialName);
    // Same apply event as the yes/no variant, but with OK/Cancel labels. Used once the user has
    // already chosen to load.
    YesNoDialog.show(
        style,
        I18n.getString("sdr.surfacefinish.preset.apply.title"),
        I18n.getString("sdr.surfacefinish.preset.apply.message.part1.ok") + " " + modifiedMaterialName + ". " +
            I18n.getString("sdr.surfacefinish.preset.apply.message.part2"),
        I18n.getString("general.ok"),
        I18n.getString("general.cancel"),
            applyMaterialYesNoEvent,
        dialogWidth, dialogMessageHeight);
  }

  /**
   * Shows a dialog to update selected preset
   */
  private void showUpdatePresetDialog() {
    String modifiedMaterialName = removeHtmlTag(selectedMaterialName);
    YesNoDialog.show(
        style,
        I18n.getString("sdr.surfacefinish.preset.updatepreset.title"),
        I18n.getString("sdr.surfacefinish.preset.updatepreset.message") + " " + modifiedMaterialName,
        I18n.getString("general.save"),
        I18n.getString("general.discard"),
        updatePresetYesNoEvent);
  }

  /**
   * Shows a dialog to ask whether to discard the current settings
   */
  private void showDiscardSettingsDialog() {
    YesNoDialog.show(
        style,
        I18n.getString("sdr.surfacefinish.preset.discard.title"),
        I18n.getString("sdr.surfacefinish.preset.discard.message"),
        I18n.getString("general.discard"),
        I18n.getString("general.cancel"),
        discardYesNoEvent);
  }

  // COMBOBOX LISTENER
  private ItemListener comboListener(JComboBox<String> materialCombo) {
    return new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (comboboxListenerOn) {
          // 1 is ItemEvent.SELECTED. A change of selection also fires a DESELECTED event for the
          // old item, which is ignored here so that each change is handled once.
          if (e.getStateChange() == 1) {
            selectedMaterialIndex = materialCombo.getSelectedIndex();
            // Valid only because materialData is kept index-aligned with the combo items. Both
            // combos are filled by the same loadPresets call.
            selectedMaterialName = materialData[selectedMaterialIndex].getName();
            // The selected name is written inside a recorded change so it can be undone. The apply
            // prompt only appears for a real preset, never for the placeholder.
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
              @Override
              public void executeChanges() {
                getControlData().setSelectedMaterial(selectedMaterialName);
                if (presetIsSelected()) showApplyYesNoDialog();
              }
            });
          }
        }
      }
    };
  }

  /**
   * Event to take when user confirms or declines to apply selected material.
   * If confirmed, the values of selected material are applied to all input fields.
   */
  YesNoDialog.DialogEvent applyMaterialYesNoEvent = new YesNoDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult) {
      if (presetIsSelected()) {
        if (dialogResult) applyMaterial();
        else {
          // If not applied to children, the input fields are still set from the selected material.
          page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() { applyMaterialToInputValues(); }
          });
        }
      }
    }
  };

  /**
   * Event to take when user confirms or declines to discard current settings,
   * to apply selected preset.
   */
  YesNoDialog.DialogEvent discardYesNoEvent = new YesNoDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult) {
      if (dialogResult) showApplyOkDialog();
    }
  };

  /**
   * Event to take when user confirms or discards changes to the selected preset,
   * to apply selected preset.
   */
  YesNoDialog.DialogEvent updatePresetYesNoEvent = new YesNoDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult) {
      if (dialogResult) {
        // Default presets are never overwritten here, even when the user chooses to save.
        if (!SdrPresetListHandler.isDefaultPreset(selectedMaterialIndex)) {
          SdrSurfaceFinishingPreset currentSettings = currentSettingsToPreset(selectedMaterialName);
          SdrPresetListHandler.savePreset(currentSettings);
          loadPresets();
        }
      }
      // Runs on both save and discard, so either answer moves on to the apply prompt.
      showApplyOkDialog();
    }
  };

// EVENTS AND GUI RELATED
// APPLYING THE SHOWN VALUES TO MODEL AND CHILDREN

  /**
   * This method is called from applyMaterialYesNoEvent dialog event, once,
   * when the user selects yes to apply new material.
   * This method applies the material parameters to the node and its children
   */
  public void applyMaterial() {
    // Apply values to input fields, and also record the changes.
    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
      // Both steps are in one recorded change, so a single undo reverts the fields and the
      // children together.
      @Override
      public void executeChanges() {
        // Change input fields, all with plugin API methods
        applyMaterialToInputValues();
        // Apply the material values to children
        applyMaterialToChildren();
      }
    });
  }

  /**
   * This method applies selected material the the Inputfield values.
   */
  public void applyMaterialToInputValues() {
    applySettingsToDataModel(materialData[selectedMaterialIndex]);
    // The shown values now equal a stored preset, so the not-saved warning is cleared.
    setShownPresetsAreSaved(true);
    update();
  }

  /**
   * This method applies the material values to the child nodes
   */
  public void applyMaterialToChildren() {
    try {
      // If the provider is not the expected controller, the failure is only logged and the
      // children keep their values.
      SdrSurfaceFinishingController controller = (SdrSurfaceFinishingController) page.getProvider().get();
      controller.setPresetValuesInChildren(materialData[selectedMaterialIndex]);
    } catch (ClassCastException e) {
      Log.severe("Failed to cast controller as SdrSurfaceFinishController!", e);
    } catch (Exception e) {
      Log.severe(e);
    }
  }
  // APPLYING THE SHOWN VALUES TO MODEL AND CHILDREN



// LISTENERS
  /**
   * Open button listener
   */
  private ActionListener openPresetListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
          @Override
          public void executeChanges() {
            // If no material selected, it is not possible to load it as well.
            if (!presetIsSelected()) {
              BasicDialog.show("sdr.surfacefinish.nomatload");
            } else {
              // Open flow. If the shown settings are saved, the apply prompt is shown directly. If
              // they are unsaved and a default preset is selected, the user can only discard. If
              // they are unsaved and a user preset is selected, the user is offered the chance to
              // update that preset first.
              if (getControlData().getSettingsSaved()) showApplyOkDialog();
              else {
                if (SdrPresetListHandler.isDefaultPreset(selectedMaterialIndex)) {
                  showDiscardSettingsDialog();
                } else {
                  showUpdatePresetDialog();
                }
              }
            }
          }
        });
      }
    };
  }


  /**
   * Save button listener
   */
  private ActionListener savePresetListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // If the current selected material is default material, use a predetermined text for preset name.
        // Otherwise use the current selected material name.
        String suggestedName;
        // The placeholder or a default preset gets a generic suggested name, so that the user does
        // not just resubmit a name that cannot be saved over.
        if (SdrPresetListHandler.isDefaultPreset(selectedMaterialIndex))
          suggestedName = I18n.getString("sdr.surfacefinish.savedialog.defaultname");
        else suggestedName = selectedMaterialName;

        showSaveDialog(suggestedName);
      }
    };
  }

  private void showSaveDialog(String suggestedName) {
    SaveDialog.show(
        style,
        I18n.getString("sdr.surfacefinish.savedialog.title"),
        I18n.getString("sdr.surfacefinish.savedialog.message"),
        suggestedName,
        saveDialogEvent,
        page.getApi());
  }

  /**
   * Dialog event.
   * If saving the new preset is confirmed, this saves the new preset.
   */
  SaveDialog.DialogEvent saveDialogEvent = new SaveDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult, String presetName) {
      if (dialogResult) {
        String nameBeginning;
        // Only the first 7 characters are checked, case-insensitively, and "onrobot" is 7 long, so
        // this is a prefix test. "OnRobotX" is rejected, "My OnRobot" is accepted, and names
        // shorter than 7 never match.
        if (presetName.length() >= 7) nameBeginning = presetName.substring(0, 7);
        else nameBeginning = presetName;
        boolean startsWithOnrobot = nameBeginning.toLowerCase().contains("onrobot");

        // If preset name starts with OnRobot, it will not be saved, but a dialog will show up with info.
        if (startsWithOnrobot) {
          OkDialog.show(style,
              I18n.getString("sdr.surfacefinish.onrobotinname.title"),
              I18n.getString("sdr.surfacefinish.onrobotinname.message"),
              onrobotInNameDialogEvent);
        }

        // If preset name already exists, shows a dialog and asks for confirmation of overwrite.
        else {
          // The name is not stored for the overwrite step. overwriteEvent reads it back from
          // SaveDialog.getInputText().
          if (SdrPresetListHandler.presetNameIsTaken(presetName)) {
            YesNoDialog.show(
                style,
                I18n.getString("sdr.surfacefinish.preset.overwrite.title"),
                I18n.getString("sdr.surfacefinish.preset.overwrite.message") + " " + presetName + "?",
                I18n.getString("general.ok"),
                I18n.getString("general.cancel"),
                overwriteEvent);
          } else saveCurrentSettingsToPreset(presetName);
        }
      }
    }
  };


  /**
   * Takes the currently shown parameters, and the given name, and saves that as a preset
   */
  private void saveCurrentSettingsToPreset(String presetName) {
    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
      @Override
      public void executeChanges() {
        // The preset must be saved and reloaded before its index is looked up. Until then it is
        // not in materialData, and getIndexByName would return 0.
        SdrSurfaceFinishingPreset currentSettings = currentSettingsToPreset(presetName);
        SdrPresetListHandler.savePreset(currentSettings);
        loadPresets();
        selectedMaterialName = presetName;
        selectedMaterialIndex = getIndexByName(selectedMaterialName);
        // The name has to be in the model before updateComboBoxes runs below. That method takes
        // the selection from the model, not from selectedMaterialName.
        getControlData().setSelectedMaterial(selectedMaterialName);
      }
    });
    updateComboBoxes();
    setShownPresetsAreSaved(true);
  }

  private SdrSurfaceFinishingPreset currentSettingsToPreset(String presetName) {
    SdrSurfaceFinishingPreset currentSettings = new SdrSurfaceFinishingPreset();
    currentSettings.setName(presetName);
    currentSettings.keepForce = keepForceInput.get();
    currentSettings.keepTorque = keepTorqueInput.get();
    currentSettings.pushForce = pushForceInput.get();
    currentSettings.tcpSpeed = tcpSpeedInput.get();
    // The preset stores the RPM as a primitive int.
    currentSettings.toolRpm = toolRpmInput.get().intValue();
    return currentSettings;
  }

  /**
   * Dialog event. After clicking OK to the OnrobotInName dialog, this event
   * opens a new SaveDialog, as user has not yet confirmed saving, but wants to edit name.
   */
  OkDialog.DialogEvent onrobotInNameDialogEvent = new OkDialog.DialogEvent() {
    @Override
    public void close() {
      // This save dialog opens without a suggested name. Its result goes to the same
      // saveDialogEvent, so the name check runs again.
      SaveDialog.show(
          style,
          I18n.getString("sdr.surfacefinish.savedialog.title"),
          I18n.getString("sdr.surfacefinish.savedialog.message"),
          saveDialogEvent,
          page.getApi());
    }
  };

  /**
   * Delete button listener
   */
  private ActionListener deletePresetListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // If no material selected, it is not possible to delete it as well.
        if (!presetIsSelected()) {
          BasicDialog.show("sdr.surfacefinish.nomatdelete");
        }
        // if default material is selected, an error message is shown and deleting is aborted.
        else if (SdrPresetListHandler.isDefaultPreset(selectedMaterialIndex)) {
          BasicDialog.show("sdr.surfacefinish.defaultpresetdelete");
        } else {
          YesNoDialog.show(
              style,
              I18n.getString("sdr.surfacefinish.preset.delete.title"),
              I18n.getString("sdr.surfacefinish.preset.delete.message") + " " + selectedMaterialName + "?",
              deleteDialogEvent);
        }
      }
    };
  }

  /**
   * Dialog event.
   * On confirming deleting the preset, it is removed.
   */
  YesNoDialog.DialogEvent deleteDialogEvent = new YesNoDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult) {
      if (presetIsSelected() && dialogResult) {
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
          @Override
          public void executeChanges() {
            // Receives the combo index, which is offset by one from the list returned by
            // getPresets. The reload runs outside the recorded change.
            SdrPresetListHandler.removePreset(selectedMaterialIndex);
          }
        });
        // After the reload, the model still holds the deleted name. getIndexByName then finds no
        // match and the combos fall back to the placeholder.
        loadPresets();
      }
    }
  };

  /**
   * Dialog event.
   * On confirming overwrite, this event saves the preset with the same name as was given
   * when selecting save button. Settings from currently shown are saved.
   */
  YesNoDialog.DialogEvent overwriteEvent = new YesNoDialog.DialogEvent() {
    @Override
    public void close(boolean dialogResult) {
      if (dialogResult) {
        String presetName = SaveDialog.getInputText();
        saveCurrentSettingsToPreset(presetName);
      }
    }
  };

// LISTENERS

  // MODEL SUPPLY UTILITIES

  private SdrControlData getControlData() {
    SdrSurfaceFinishingController controller = getController();
    // Without a controller, a fresh data wrapper over the node model is used, so reads and writes
    // still reach the model.
    return ((controller != null) ? controller.getControlData() : new SdrControlData(page.getApi().getModel()));
  }

  private CbTrajectoryAndPathData getTrajectoryData() {
    SdrSurfaceFinishingController controller = getController();
    return ((controller != null) ? controller.getTrajectoryData() : new CbTrajectoryAndPathData(page.getApi().getModel()));
  }

  private SdrRpmData getRpmData() {
    SdrSurfaceFinishingController controller = getController();
    return ((controller != null) ? controller.getRpmData() : new SdrRpmData(page.getApi().getModel()));
  }

  /**
   * Returns null on any failure after logging it. Callers must handle null.
   */
  private SdrSurfaceFinishingController getController() {
    SdrSurfaceFinishingController controller = null;
    try {
      controller = (SdrSurfaceFinishingController) page.getProvider().get();
    } catch (ClassCastException e) {
      Log.severe("Failed to cast controller as SdrSurfaceFinishingController!", e);
    } catch (Exception e) {
      Log.severe(e);
    }
    return controller;
  }



  /**
   * Loads presets and their values from preset manager.
   * Adds only names of presets to comboBox.
   */
  private void loadPresets() {
    // Do not run listener while loading
    boolean oldComboBoxListenerOn = comboboxListenerOn;
    // The previous value is restored at the end rather than forced to true, so nested calls from
    // update or the constructor keep the listener off.
    comboboxListenerOn = false;

    // Reset combo boxes if already loaded
    materialComboExpanded.removeAllItems();
    materialComboShrinked.removeAllItems();
    materialComboExpanded.addItem(defaultMaterialName);
    materialComboShrinked.addItem(defaultMaterialName);

    // Load presets and their values
    List<SdrSurfaceFinishingPreset> presets = SdrPresetListHandler.getPresets();
    materialData = new SdrSurfaceFinishingPreset[presets.size()];
    for (int i=0; i<presets.size(); i++) {
      materialData[i] = presets.get(i);
      materialComboExpanded.addItem(materialData[i].getName());
      materialComboShrinked.addItem(materialData[i].getName());
    }

    // Add some space to materialData to store the default material. reason: preset-list indexing starts from 0, but combo indexing starts from 1 (index 0 being default preset)
    SdrSurfaceFinishingPreset[] tempMatData = new SdrSurfaceFinishingPreset[materialData.length + 1];
    tempMatData[0] = defaultMaterial; // default material goes to index 0
    for (int i=0; i<materialData.length; i++) tempMatData[i+1] = materialData[i]; //rest follow
    materialData = tempMatData; // push back to materialData

    // Set combobox selections
    updateComboBoxes();

    // Turn listener back to original value!
    comboboxListenerOn = oldComboBoxListenerOn;
  }

  /**
   * Updates comboboxes from model.
   */
  private void updateComboBoxes() {
    // Do not run listener while updating
    boolean oldComboBoxListenerOn = comboboxListenerOn;
    // Same save-and-restore of the flag as in loadPresets, since this method is also called from
    // inside it.
    comboboxListenerOn = false;

    // Set combo boxes
    selectedMaterialName = getControlData().getSelectedMaterial();
    selectedMaterialIndex = getIndexByName(selectedMaterialName);
    materialComboExpanded.setSelectedIndex(selectedMaterialIndex);
    materialComboShrinked.setSelectedIndex(selectedMaterialIndex);

    // Turn listener back to original value!
    comboboxListenerOn = oldComboBoxListenerOn;
  }



// OTHER UTILITIES
  private int getIndexByName(String name) {
    // Falls back to 0, the placeholder entry, when no stored preset has the name, including after
    // the selected preset was deleted. With duplicate names the loop does not stop early, so the
    // last match wins.
    int index = 0;

    // check starting always from 1, because index 0 is always default setting and name is something else at that time!
    for (int i=1; i<materialData.length; i++) if (materialData[i].getName().equals(name)) index = i;
    return index;
  }

  private void applySettingsToDataModel(SdrSurfaceFinishingPreset settings) {
    getControlData().setKeepForce(settings.keepForce);
    getControlData().setKeepTorque(settings.keepTorque);
    getControlData().setNormalForce(settings.pushForce);
    getTrajectoryData().setPathOptionsTargetSpeed(settings.tcpSpeed);
    getRpmData().setRPMTargetSpeed(settings.toolRpm);
  }

  /**
   * Index 0 is the "no material" placeholder entry.
   */
  private boolean presetIsSelected() {
    // if preset is selected, selectedMaterialIndex is not zero
    if (selectedMaterialIndex == 0) return false;
    else return true;
  }

  /**
   * Sets that shown presets are saved or are not.
   * Also updates saved-info text's visibility.
   */
  private void setShownPresetsAreSaved(boolean value) {
    // The flag change is recorded for undo, but the warning label is refreshed immediately outside
    // the recorded change.
    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
      @Override
      public void executeChanges() {
        getControlData().setSettingsSaved(value);
      }
    });
    updateNotSavedWarningVisibility();
  }

  /**
   * Updates not-saved warning message visibility.
   */
  private void updateNotSavedWarningVisibility() {
    notSavedWarningLabel.setVisible(!getControlData().getSettingsSaved());
  }

  /**
   * Returns event handler for double-type numeric inputs.
   * All values' change will call setShownPresetsAreSaved(false)
   */
  private EventHandler<Double> getDoubleNumInputChangeEvent() {
    return new EventHandler<Double>() {
      @Override
      public void handle(Object sender, ISubscribable<Double> event, Double arg) {
        // Any edit to a numeric input marks the shown values as not matching a stored preset.
        setShownPresetsAreSaved(false);
      }
    };
  }

  /**
   * Returns event handler for integer-type numeric inputs.
   * All values' change will call setShownPresetsAreSaved(false)
   */
  private EventHandler<Integer> getIntegerNumInputChangeEvent() {
    return new EventHandler<Integer>() {
      @Override
      public void handle(Object sender, ISubscribable<Integer> event, Integer arg) {
        setShownPresetsAreSaved(false);
      }
    };
  }

  /**
   * Removes the html tags from given text.
   */
  private String removeHtmlTag(String text) {
    // Removes only these two exact tags. Any other markup in the text is left as it is.
    text = text.replace("<html>", "");
    text = text.replace("</html>", "");
    return text;
  }

  
}
