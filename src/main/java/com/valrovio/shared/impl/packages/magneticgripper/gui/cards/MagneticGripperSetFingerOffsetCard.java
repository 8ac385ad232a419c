/*
 * Shows and edits one magnetic gripper's fingertip setting, and runs its auto-calibration. The
 * constructor builds three selectable rows: two fixed fingertip types and a custom offset input.
 * update() copies the finger type and height from the gripper firmware into the model and then
 * refreshes the controls. A click on a row or a change to the custom offset writes the model,
 * pushes the setting to the gripper over RPC and may show a smart-grip dialog. When bitbang is in
 * use, the card shrinks to just the calibrate controls, and calibration progress is read from
 * magnet strength instead of a progress counter.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.CustomSizeTextDialog;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.OkDialog;
import com.valrovio.shared.impl.gui.popup.ProgressDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon.MagneticGripperFingerType;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperFingerData;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Define the finger offset of the tool
 **/
public class MagneticGripperSetFingerOffsetCard extends CardView {

    /**
     * Suffix added to the card title, indexed by toolIndex: index 0 adds nothing and index 1 adds
     * " (1)". Only tool indices 0 to 2 have an entry.
     */
    final String[] titleIndexArray = new String[]{ "", " (1)", " (2)" };
    private final int toolIndex;

    private final NodeView page;
    private final Style style;
    /**
     * Pause in milliseconds before the page refresh in changeRadio and before the smart-grip check
     * in delayedSmartGripPopup.
     */
    private final int updateDelay = 50 /* ms */;
    private float fontSize = 13f;
    /**
     * Card size in grid cells for the full layout; setViewSize uses it whenever bitbang is not in
     * use.
     */
    private Dimension cardSpan = new Dimension(2, 5);
    /**
     * Smaller card size applied when bitbang is in use and the finger options are hidden.
     */
    private Dimension cardSpanBitbang = new Dimension(2, 2);
    /**
     * Sub-grid for placing controls inside the card: 12 columns by 13 rows, passed to
     * style.getSizeInCardGrid together with cardSpan.
     */
    private Dimension cardGrid = new Dimension(12, 13);

    /**
     * One radio button per finger type index (0, 1, 2), filled by createButton so update() can
     * select buttons[type.getIndex()].
     */
    private JRadioButton[] buttons = new JRadioButton[3];
    private ButtonGroup buttonGroup;
    private JPanel recalibPanel;
    private JPanel fingerSelectPanel;
    private JLabel cylindricalNoteLabel;
    private DoubleInput offsetInput;
    private JLabel dateLabel;
    /**
     * Smart-grip availability from the last check; handleSmartGripPopup compares against it so a
     * dialog appears only when availability changes.
     */
    private boolean previouslySmartgripAvailable;

    /**
     * Define the finger offset of the tool
     **/
    public MagneticGripperSetFingerOffsetCard(NodeView page, int index) {
        toolIndex = index;
        this.page = page;
        style = page.getStyle();
        // The view is created with the initial cardSpan, before the CB3 branch below may replace
        // it.
        view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
        view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));

        // Seeds the smart-grip state so the first check after a user change can detect a
        // transition.
        previouslySmartgripAvailable = MagneticGripperCommon.isSmartGripAvailable(page.getToolChecker(), toolIndex);

        // On CB3, use a smaller font and a shorter card. This must happen before buildUI, which
        // sizes labels and rows from fontSize and cardSpan.
        if (Common.isCB3()) {
            fontSize = 10f;
            cardSpan = new Dimension(2, 4);
        }

        buildUI();
    }

    void buildUI() {

        // radio buttons
        buttonGroup = new ButtonGroup();

        // Each fixed fingertip label shows its SI offset converted to the default length unit and
        // rounded to that unit's default decimals.
        Unit defaultUnit = Units.LENGTH.getDefault();
        // Standard Finger
        double fTipDefault = U.round(defaultUnit.fromSiToUnit(0.0), defaultUnit.getDefaultRoundingDecimals());
        // Row 0 is the NOPAD type, with its offset shown in the label text.
        JLabel fingerTypeStandard = new JLabel(MagneticGripperFingerType.NOPAD.toString()
                + " = " + fTipDefault + " " + defaultUnit.getAbbreviation());
        JPanel finger0 = new JPanel();
        finger0.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
        // Text spans 2 grid rows here, while the custom row below uses 3 to fit the input area.
        createButton(0, fingerTypeStandard, 2, finger0);
        JLabel standardImgLabel = new JLabel();
        U.loadIconAsync(U.getImage("/images/commands/mg/magnetic_gripper_fingertip_nopad.png") , standardImgLabel);
        finger0.add(standardImgLabel);
        // Clicking anywhere on the row panel selects it, the same as clicking its radio button.
        finger0.addMouseListener(getPanelAction(0));

        // V-shape
        double fTipVshape = U.round(defaultUnit.fromSiToUnit(0.0004), defaultUnit.getDefaultRoundingDecimals());
        JLabel fingerTypeVshape = new JLabel(MagneticGripperFingerType.PROTECTIVEPAD.toString()
                + " = " + fTipVshape + " " + defaultUnit.getAbbreviation());
        JPanel finger1 = new JPanel();
        finger1.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
        createButton(1, fingerTypeVshape, 2, finger1);
        JLabel vshapeImgLabel = new JLabel();
        U.loadIconAsync(U.getImage("/images/commands/mg/magnetic_gripper_fingertip_standard.png"), vshapeImgLabel);
        finger1.add(vshapeImgLabel);
        finger1.addMouseListener(getPanelAction(1));

        // Custom Finger Height
        offsetInput = new DoubleInput(page, style, getData().getIndexedKey(
                MagneticGripperFingerData.FINGER_OFFSET.getKey()), Units.LENGTH.getDefault(), 0.0);
        // Negative values are refused by the input, and the validator further limits the SI value
        // to the FINGER_OFFSET min and max.
        offsetInput.setPositiveOnly(true);

        offsetInput.setValidatorSI(MagneticGripperFingerData.FINGER_OFFSET.getMin().doubleValue(),
                MagneticGripperFingerData.FINGER_OFFSET.getMax().doubleValue());

        // createDoubleInputArea returns a pair; only its first element, the panel holding the
        // input and its label, is used as the custom row's content.
        JPanel fingerTypeCustom = (JPanel) style.createDoubleInputArea(offsetInput, I18n.getString("mg.finger.custom")
                , style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan)).getValue0();

        JPanel finger2 = new JPanel();
        finger2.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
        createButton(2, fingerTypeCustom, 3, finger2);

        // Editing the offset sends the new height to the gripper right away, but it does not
        // switch the radio selection to the custom type.
        offsetInput.getChange().add(createCustomFingertipChangeEvent());

        JLabel customFingerImgLabel = new JLabel();
        U.loadIconAsync(U.getImage("/images/commands/mg/magnetic_gripper_fingertip_offset.png"), customFingerImgLabel);
        finger2.add(customFingerImgLabel);
        finger2.addMouseListener(getPanelAction(2));

        fingerSelectPanel = new JPanel();
        fingerSelectPanel.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
        fingerSelectPanel.add(finger0);
        fingerSelectPanel.add(finger1);
        fingerSelectPanel.add(finger2);
        // The finger choice panel is kept in a field so
        // updateCalibDateTextAndFingerOptionVisibility can hide it when bitbang is in use.
        add(fingerSelectPanel);

        add(createCylindricalNote());
        add(createRecalibrateButton());
        add(createRecalibrateNote());
    }

    /**
     * Builds the calibrate button, an info icon that opens a two-bullet help text, and the
     * calibration date label, all in one row.
     */
    private JComponent createRecalibrateButton() {
        // Recalibrate Button

        recalibPanel = new JPanel();
        recalibPanel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
        JButton recalibButton = new JButton(I18n.getString("mg.auto.calibrate"));
        recalibButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The connection mode is read when the button is clicked, so the confirmation text
                // matches the current tool setup and not the setup at build time.
                Boolean isModbusUsed = MagneticGripperCommon.isModbusUsed(ToolChecker.getLatest());
                Boolean isBitbangUsed = MagneticGripperCommon.isBitbangUsed(ToolChecker.getLatest());
                Unit distanceUnit = Units.LENGTH.getDefault();
                // Formats an SI length in the default unit, with the unit's default number of
                // decimals and its abbreviation. The translated message fills this into its %s
                // placeholder.
                String distance = String.format("%." + distanceUnit.getDefaultRoundingDecimals() + "f %s",
                        distanceUnit.fromSiToUnit(0.09), distanceUnit.getAbbreviation());
                String message;
                // Bitbang is checked before Modbus, so if both report true, the bitbang message is
                // shown.
                if (isBitbangUsed) {
                    message = "mg.calibrate.start.bitbang.message";
                }
                else if (isModbusUsed) {
                    message = "mg.calibrate.start.modbus.message";
                }
                else {
                    message = "mg.calibrate.start.message";
                }
                String m = I18n.getString(message);
                message = String.format(m, distance);
                // Confirming calls startCalibEvent.close(true); cancelling calls it with false.
                YesNoDialog.show(style, I18n.getString("mg.calibrate.start.title"), message, I18n.getString("general.ok"),
                        I18n.getString("general.cancel"), startCalibEvent, 300, 150);
            }
        });

        JLabel helpButton = new JLabel();
        helpButton.setIcon(new ImageIcon(U.getScaledImage("/images/commands/rg/info_icon.png", -1, 22)));
        helpButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                String title = I18n.getString("mg.calibrate.info.title");
                String content = "\u2022" + I18n.getString("mg.calibrate.info.message.bp1") + "\n" +
                        "\u2022" + I18n.getString("mg.calibrate.info.message.bp2");
                CustomSizeTextDialog.show(title, content);
            }
        });
        // Filled by updateCalibDateTextAndFingerOptionVisibility, which also hides it when bitbang
        // is in use.
        dateLabel = new JLabel();

        recalibPanel.add(recalibButton);
        recalibPanel.add(Box.createHorizontalStrut(10));
        recalibPanel.add(helpButton);
        recalibPanel.add(Box.createHorizontalStrut(30));
        recalibPanel.add(dateLabel);
        return recalibPanel;
    }

    /**
     * Sets preferred, minimum and maximum size to the same value, so the layout cannot stretch or
     * shrink the card away from the chosen span.
     */
    private void setViewSize(Dimension span) {
        Dimension sizeBitbang = style.getCardSize(span.width, span.height);
        view.setPreferredSize(sizeBitbang);
        view.setMinimumSize(sizeBitbang);
        view.setMaximumSize(sizeBitbang);
    }

    private void updateCalibDateTextAndFingerOptionVisibility() {
        // With bitbang, the finger choice, the cylindrical note and the date are hidden, and no
        // calibration date is read from the gripper.
        if (MagneticGripperCommon.isBitbangUsed(ToolChecker.getLatest())) {
            setViewSize(cardSpanBitbang);
            fingerSelectPanel.setVisible(false);
            cylindricalNoteLabel.setVisible(false);
            dateLabel.setVisible(false);
        }
        else {
            setViewSize(cardSpan);
            dateLabel.setVisible(true);
            cylindricalNoteLabel.setVisible(true);
            fingerSelectPanel.setVisible(true);
            // Reads the stored calibration time one field at a time over RPC.
            MagneticGripperRpc rpc = new MagneticGripperRpc();
            int year = rpc.mg_get_calibration_year(toolIndex);
            int month = rpc.mg_get_calibration_month(toolIndex);
            int day = rpc.mg_get_hall_calibration_day(toolIndex);
            int hour = rpc.mg_get_hall_calibration_hour(toolIndex);
            int min = rpc.mg_get_hall_calibration_minute(toolIndex);
            String txt;
            // A time where day, hour and minute are all zero is shown as invalid. Year and month
            // are not checked.
            if (day == 0 && hour == 0 && min == 0) {
                txt = I18n.getString("mg.calibrate.invalid");
            }
            else {
                // Day, month and year are printed as plain numbers, while hour and minute are
                // padded to two digits, so hour 9 and minute 7 print as "09:07".
                String date = String.format("%s/%s/%s - %02d:%02d", day, month, year, hour, min);
                txt = I18n.getString("mg.calibrate.date") + "   " + date;
            }
            dateLabel.setText(txt);
        }
    }

    /**
     * Callback for the calibration confirmation dialog. After confirmation it releases the
     * gripper, starts calibration, and then polls progress in the background until it finishes or
     * fails.
     */
    YesNoDialog.DialogEvent startCalibEvent = new YesNoDialog.DialogEvent() {

        @Override
        public void close(boolean result) {

            // Cancel leaves the gripper untouched.
            if (result == false) {
                // user press cancel
                return;
            }

            final MagneticGripperRpc mgRpc =  new MagneticGripperRpc();

            try {
                // The gripper is released first, and calibration starts only after a 500 ms pause.
                mgRpc.mg_release(toolIndex);
                U.sleep(500);
                // Release and wait briefly before starting the calibration command
                int r = mgRpc.mg_auto_calibrate(toolIndex);

                // A negative start result, or an RPC exception, shows the failure dialog, and no
                // progress dialog is opened.
                if (r < 0) {
                    // negative error code returned
                    BasicDialog.show("mg.calibrate.failure");
                    return;
                }

            } catch (MagneticGripperRpcException e) {
                e.printStackTrace();
                BasicDialog.show("mg.calibrate.failure");
                return;
            }

            // user confirmed the calibration
            TimerTask progressTask = new TimerTask() {
                @Override
                public void run() {
                    // Progress starts at 0 for every run. error is set by any RPC failure while
                    // polling.
                    int progress = 0;
                    boolean error = false;
                    // Short delay before the first progress read after the progress dialog starts
                    // this task.
                    U.sleep(300);   // wait 0.3 sec

                    MagneticGripperRpc mgRpc = new MagneticGripperRpc();
                    // The mode is read again here because this task runs later, outside the click
                    // handler.
                    boolean isBitbangUsed = MagneticGripperCommon.isBitbangUsed(ToolChecker.getLatest());
                    boolean isModbusUsed = MagneticGripperCommon.isModbusUsed(ToolChecker.getLatest());

                    // Polls once per second. The loop exits only through one of the two break
                    // branches: progress reaching 100 or more, or a negative value or RPC error.
                    while (true) {
                        try {
                            // In bitbang mode, magnet strength percent stands in for progress, and
                            // Math.max keeps it from going back. For example, readings of 40 then
                            // 35 keep progress at 40.
                            if (isBitbangUsed) {
                                // get percentage of magnet strength
                                progress = Math.max(mgRpc.mg_get_magnet_strength_percent(toolIndex).intValue(), progress);
                            }
                            else {
                                // In other modes, progress is the firmware's auto-calibrate
                                // percent, taken as read, and a negative value ends the loop as a
                                // failure.
                                progress = mgRpc.mg_get_auto_calibrate_progress_percent(toolIndex);
                            }
                        } catch (MagneticGripperRpcException e) {
                            e.printStackTrace();
                            // After an exception, progress keeps its previous value, which is
                            // below 100, so this round ends in the failure branch.
                            error = true;
                        }
                        // The dialog is updated before the end checks, so the final value is shown
                        // even on the last round.
                        ProgressDialog.setProgress(progress);
                        if (progress >= 100) {
                            try {
                                // calibration need to be wait to finish before releasing the fingers.
                                while (mgRpc.mg_get_busy(toolIndex)) {
                                    U.sleep(200);
                                }

                                // The fingers are released only once the busy flag clears, and the
                                // code waits for busy again before showing the result, so the
                                // dialog appears after the gripper has stopped moving.
                                mgRpc.mg_release(toolIndex);

                                while (mgRpc.mg_get_busy(toolIndex)) {
                                    U.sleep(200);
                                }

                                // The result message depends on the mode. Bitbang uses one message
                                // for both success and failure.
                                String m;
                                if (isBitbangUsed) {
                                    m = "mg.calibrate.bitbang";
                                }
                                else if (isModbusUsed){
                                    m = "mg.calibrate.success.modbus";
                                }
                                else {
                                    m = "mg.calibrate.success";
                                }
                                BasicDialog.show(m);
                            } catch (MagneticGripperRpcException e) {
                                e.printStackTrace();
                                error = true;
                            }
                            break;
                        }
                        else if (progress < 0 || error) {
                            // Failure is reached on a negative progress value or an RPC error
                            // while polling.
                            String m;
                            if (isBitbangUsed) {
                                m = "mg.calibrate.bitbang";
                            }
                            else {
                                m = "mg.calibrate.failure";
                            }
                            BasicDialog.show(m);
                            break;
                        }
                        // One-second gap between polls.
                        U.sleep(1000);
                    }
                    // Runs after either break, so the progress dialog is closed and the card
                    // refreshed on both success and failure.
                    ProgressDialog.close();
                    // Refreshing the card re-reads the finger settings and the new calibration
                    // date from the gripper.
                    MagneticGripperSetFingerOffsetCard.this.update();
                }
            };
            String progressMessage = I18n.getString("mg.calibrate.progress.message");
            String progressTitle = I18n.getString("mg.calibrate.progress.title");
            // The progress dialog is given the polling task to run.
            ProgressDialog.show(progressTitle, progressMessage, progressTask);
        }

    };

    private JLabel createCylindricalNote() {
        // Italic note, sized to one row of the card grid and hidden when bitbang is in use.
        cylindricalNoteLabel = new JLabel(style.wrapInHtml("<i>" + I18n.getString("mg.note.cylindrical") + "</i>"));
        cylindricalNoteLabel.setFont(cylindricalNoteLabel.getFont().deriveFont(fontSize));
        cylindricalNoteLabel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan));
        return cylindricalNoteLabel;
    }

    /**
     * Wraps one translated string as an HTML list item for createRecalibrateNote.
     */
    private String textToBp(String i18n) {
        return "<li>" + I18n.getString(i18n) + "</li>";
    }

    private JLabel createRecalibrateNote(){
        String readMore = I18n.getString("mg.note.recalibrate.head");
        // A heading followed by four italic bullet points, shown as HTML in a label four grid rows
        // high.
        String info =  readMore + "<i><ul>"
                + textToBp("mg.note.recalibrate.bp1")
                + textToBp("mg.note.recalibrate.bp2")
                + textToBp("mg.note.recalibrate.bp3")
                + textToBp("mg.note.recalibrate.bp4")
                + "</ul></i>";
        JLabel recalibrateNoteLabel = new JLabel(style.wrapInHtml(info));
        recalibrateNoteLabel.setFont(recalibrateNoteLabel.getFont().deriveFont(fontSize));
        recalibrateNoteLabel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width, 4, cardGrid,
                cardSpan));
        return recalibrateNoteLabel;
    }

    private void createButton(final int index, JComponent comp, int span, JPanel panelToAdd) {

        // With the 12-column grid, the radio takes 1 column, the text 12/2-1 = 5 columns, and the
        // whole row panel 6 columns, each span rows tall.
        Dimension radioSize = style.getSizeInCardGrid(1, span, cardGrid, cardSpan);
        Dimension textSize = style.getSizeInCardGrid(cardGrid.width / 2 - 1, span, cardGrid, cardSpan);
        Dimension panelSize = style.getSizeInCardGrid(cardGrid.width / 2, span, cardGrid, cardSpan);

        JPanel panel = style.createSection(0, 0f, 0f, 0, 0);
        panel.setPreferredSize(panelSize);

        JRadioButton radio = new JRadioButton("");
        radio.setPreferredSize(radioSize);
        radio.addActionListener(this.createRadioAction(index));

        // Storing the radio by index lets update() select it from the finger type index, and the
        // ButtonGroup keeps only one selected.
        buttons[index] = radio;
        buttonGroup.add(radio);

        comp.setPreferredSize(textSize);

        panel.add(radio);
        panel.add(comp);

        panelToAdd.add(panel);
    }

    private ActionListener createRadioAction(final int index) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MagneticGripperSetFingerOffsetCard.this.changeRadio(index);
            }
        };
    }

    /**
     * Shared by the radio buttons and the row panel clicks. It records the new type, sends it to
     * the gripper, checks smart-grip availability, and refreshes the page.
     */
    private void changeRadio(final int index) {
        // The model change is wrapped in an undo/redo record, so the type selection can be undone.
        // The RPC below is outside that record.
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                getData().setFingerType(MagneticGripperFingerType.valueOf(index));
            }
        });

        // Sends the current type and the stored offset together, so the gripper receives both even
        // when only the type changed.
        updateFingertipValueInGripper(toolIndex);

        delayedSmartGripPopup();
        // Waits briefly before page.update, which triggers this card's update() and its firmware
        // re-read.
        U.sleep(updateDelay);
        page.update();
    }

    /**
     * Reads the type and offset from the model and pushes both to the gripper in one RPC call. The
     * parameter shadows the field but has the same value at every call site.
     */
    private void updateFingertipValueInGripper(int toolIndex) {
        MagneticGripperRpc mgRpc = new MagneticGripperRpc();

        double height = getData().getFingerOffset();
        MagneticGripperFingerType fingerType = getData().getFingerType();
        mgRpc.mg_set_finger_settings(toolIndex, fingerType, height);
    }

    /**
     * Handler for edits to the custom offset input. It sends the edited setting to the gripper and
     * checks smart-grip availability, without recording an undo step.
     */
    private EventHandler<Double> createCustomFingertipChangeEvent() {
        return new EventHandler<Double>() {

            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double value) {
                updateFingertipValueInGripper(toolIndex);
                delayedSmartGripPopup();
            }
        };
    }

    /**
     * Queues the smart-grip check on the Swing event thread, after the pending events, and adds a
     * short pause before it reads the tool state.
     */
    private void delayedSmartGripPopup() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                U.sleep(updateDelay);
                handleSmartGripPopup();
            }
        });
    }

    private void handleSmartGripPopup() {
        // A dialog is shown only when availability changes between checks: off to on shows the
        // enabled message, and on to off shows the disabled message with a length appended.
        boolean currentlySmartGripAvailable = MagneticGripperCommon.isSmartGripAvailable(page.getToolChecker(), toolIndex);

        // check if state change
        if (!previouslySmartgripAvailable && currentlySmartGripAvailable) {
            // enable
            OkDialog.show(style, I18n.getString("mg.smartgrip.popup.title"), I18n.getString("mg.smartgrip.popup" +
                    ".enabled"), null);
        } else if (previouslySmartgripAvailable && !currentlySmartGripAvailable) {
            // disable
            Unit defaultUnit = Units.LENGTH.getDefault();
            // The length is an SI value converted and rounded to the default unit, with its
            // abbreviation appended.
            String fingerHeightString = " " + U.round(defaultUnit.fromSiToUnit(0.002), defaultUnit.getDefaultRoundingDecimals())
                    + defaultUnit.getAbbreviation();
            OkDialog.show(style, I18n.getString("mg.smartgrip.popup.title"), I18n.getString("mg.smartgrip.popup" +
                    ".disabled") + fingerHeightString, null);
        }

        // Stored after every check, so the same transition does not show a dialog twice.
        previouslySmartgripAvailable = currentlySmartGripAvailable;
    }

    private void getFingerSettingFw() {

        // The firmware is queried only while no loaded program is running. Otherwise the model
        // keeps its current values.
        boolean loadedProgramRunning = RobotStateWatcher.instance().isLoadedProgramRunning();
        boolean allowQeury = !loadedProgramRunning;

        if (allowQeury) {
            MagneticGripperRpc mgRpc = new MagneticGripperRpc();

            try {
                // The model's finger type and offset are overwritten with the values read from the
                // gripper, so the card shows the device's actual state.
                getData().setFingerType(MagneticGripperFingerType.valueOf(mgRpc.mg_get_finger_type(toolIndex).intValue()));
                getData().setFingerOffset(mgRpc.mg_get_finger_height_mm(toolIndex));
            } catch (MagneticGripperRpcException e) {
                Log.severe(e);
                // On RPC failure the error is logged and an unavailable-device dialog is shown,
                // and the model keeps its previous values.
                DeviceUnavailableDialog.show();
            }
        }
    }

    @Override
    public void update() {
        // The firmware read must come first so the radio and input below show what the gripper
        // reports.
        getFingerSettingFw();

        MagneticGripperFingerType fingertype = getData().getFingerType();
        int selected = fingertype.getIndex();

        // Selecting by index relies on the type index matching the order in which buttons was
        // filled: 0, 1, 2.
        buttons[selected].setSelected(true);

        offsetInput.update();
        // The offset field is editable only while the custom type is selected.
        offsetInput.setEnabled((fingertype == MagneticGripperFingerType.CUSTOM));

        // Applies the bitbang layout or the full layout with the calibration date each time the
        // card updates.
        updateCalibDateTextAndFingerOptionVisibility();
    }

    @Override
    public String getTitle() {
        // For tool index 2, the translated title ends in " (2)".
        return I18n.getString("mg.fingerOffset.title") + titleIndexArray[toolIndex];
    }

    private MagneticGripperFingerData getData() {
        // Builds a new wrapper over the page model for this tool on each call, so every read and
        // write goes straight to the model and nothing is cached in the card.
        return new MagneticGripperFingerData(page.getApi().getModel(), toolIndex);
    }

    /**
     * Mouse press on a row panel calls changeRadio directly; the radio's own selection is set
     * later when update() runs.
     */
    private MouseAdapter getPanelAction(final int index) {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                MagneticGripperSetFingerOffsetCard.this.changeRadio(index);
            }
        };
    }
}
