/*
 * Asks the user for a name in an undecorated dialog with a warning icon, title, message, text
 * field and Save and Cancel buttons, and reports the outcome through a DialogEvent. Only one
 * dialog exists at a time: show() builds it only while staticDialog is null, and otherwise makes
 * the existing dialog visible again and ignores its new arguments and event. Pressing the text
 * field opens the on-screen keyboard, whose OK callback writes the value into the field and calls
 * show() again. Save or Cancel calls close(), which hands the result and field text to the stored
 * event, then disposes the dialog and clears the static references so the next show() builds a
 * fresh dialog.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

/**
 * Dialog with a warning icon, a message and a text input, used to ask the user for a name to save under.
 */
public class SaveDialog {

    /**
     * The currently shown dialog, or null when no dialog is open.
     */
    static JDialog staticDialog = null;

    /**
     * DialogEvent passed to the {@link SaveDialog#show(Style styleIn, String titleText, String messageText,
     * String textInput, String saveButtonText, String cancelButtonText, DialogEvent dialogEventIn,ApiProvider apiProvider)}
     * is stored here. It is only set when a new dialog is created.
     */
    static DialogEvent dialogEvent = null;

    /**
     * Path of the warning icon shown in the dialog
     */
    final static String WARNING_IMAGE_PATH = "/images/common/warning.png";

    /**
     * Text field of the most recently built dialog; it stays set after close(), so getInputText()
     * still returns the last text.
     */
    private static JTextField nameField;

    /**
     * Stored by createDialog and read later, outside that method, when the field is pressed to
     * create the keyboard and when the keyboard callback calls show() again.
     */
    private static  ApiProvider apiProvider;

    /**
     * styleIn, titleTextIn, messageTextIn and the two button texts copy the last createDialog
     * arguments so the keyboard callback has values to pass back into show().
     */
    private static Style styleIn;
    private static String titleTextIn;
    private static String messageTextIn;
    private static String  defaultInput;
    private static String saveButtonTextIn;
    private static String cancelButtonTextIn;

    /**
     * Event is used to close Dialog with information about a dialog result and text input.
     */
    public static class DialogEvent {

        /**
         * Event is used to close Dialog
         *
         * @param dialogResult True - When the save button is clicked,
         *                  False - When the cancel button is clicked
         *
         * @param textInput Provides a string text input after closing the Dialog
         */
        public void close(boolean dialogResult, String textInput) {}
    }

    /**
     * Synchronized with the other overloads so the null check and creation of staticDialog happen
     * as one step. The event is stored only together with a new dialog; when a dialog is already
     * open, every argument is ignored and the open dialog is just made visible again.
     */
    public static synchronized void show(Style style, String titleText, String messageText, String defaultInput, String saveButtonText, String cancelButtonText, DialogEvent event, ApiProvider provider) {
        if (staticDialog == null) {
            staticDialog = createDialog(style, titleText, messageText, defaultInput, saveButtonText, cancelButtonText, provider);
            dialogEvent = event;
        }

        // setVisible is queued to the Swing event thread, so show returns before the dialog
        // appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                staticDialog.setVisible(true);
            }
        });
    }

    public static synchronized void show(Style style, String titleText, String messageText, DialogEvent event, ApiProvider provider) {
        // Fills in the localized default name and the localized save and cancel texts.
        show(style, titleText, messageText,I18n.getString("general.default"),
                I18n.getString("general.save"), I18n.getString("general.cancel"), event, provider);

    }

    public static synchronized void show(Style style, String titleText, String messageText, String defaultInput, DialogEvent event, ApiProvider provider) {
        // Keeps the caller's default name and fills in only the localized save and cancel texts.
        show(style, titleText, messageText, defaultInput,
				I18n.getString("general.save"), I18n.getString("general.cancel"), event, provider);

    }

    private static JDialog createDialog(Style style, String titleText, String messageText, String defaultInput, String saveButtonText, String cancelButtonText, ApiProvider provider) {

        // These copies are refreshed only here, when a new dialog is built, not on calls that
        // reuse an open dialog.
        styleIn = style;
        titleTextIn = titleText;
        messageTextIn = messageText;
        saveButtonTextIn = saveButtonText;
        cancelButtonTextIn = cancelButtonText;

        JDialog dialog = new JDialog();
        // setUndecorated must be called before the dialog becomes displayable, so it comes right
        // after construction; the dialog then has no title bar.
        dialog.setUndecorated(true);

        //Create Title of the Dialog
        int maxWidth = 300;
        // A default label's font, made bold for the title; the title box is fixed at 300x20 and
        // the message box at 300x90, both wrapped at the 300-pixel width.
        Font font = new JLabel().getFont();
        Pair<Box,JLabel> titleBox = style.createWrappedText(titleText, maxWidth);
        Dimension titleDimension = new Dimension(maxWidth,20);
        titleBox.getValue1().setFont(font.deriveFont(Font.BOLD));
        titleBox.getValue0().setPreferredSize(titleDimension);

        //Create Message of the Dialog
        Pair<Box,JLabel> messageBox = style.createWrappedText(messageText, maxWidth);
        Dimension messageDimension = new Dimension(maxWidth,90);
        messageBox.getValue0().setPreferredSize(messageDimension);

        JPanel textPanel = style.createSection(1, 0.5f, 0.0f);
        textPanel.add(titleBox.getValue0());
        textPanel.add(messageBox.getValue0());

        //Create warning icon
        Image warningImage = U.getScaledImage(WARNING_IMAGE_PATH, -1, 50);
        JLabel warningLabel = new JLabel(new ImageIcon(warningImage));
        // Icon label fixed at 50x50 and added to warningPanel before the text panel.
        warningLabel.setPreferredSize(new Dimension(50, 50));

        JPanel warningPanel = style.createSection(0, 1.0f, 0.0f);
        warningPanel.add(warningLabel);
        warningPanel.add(textPanel);

        // Use text field with on-screen keyboard
        nameField = new JTextField(defaultInput);
        nameField.setPreferredSize(style.string_input_size);
        nameField.setFont(style.getTextFont());
        Style.setDebugBorder(nameField);
        // Kept statically because the mouse listener and the keyboard callback read it after this
        // method returns.
        SaveDialog.apiProvider = provider;

        nameField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // A new keyboard input is created on each press and seeded with the field's
                // current text, so editing continues from what is shown; the callback overrides
                // onOk.
                KeyboardTextInput keypad = createKeypad(apiProvider);
                keypad.setInitialValue(nameField.getText());
                keypad.show(nameField, SaveDialog.callback);
            }
        });

        JPanel textInputPanel = style.createSection(0, 1.0f, 0.0f);
        textInputPanel.add(nameField);

        //Create save and cancel button
        JButton saveButton = new JButton(saveButtonText);
        saveButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Fires on mouse release with the field's current text; Cancel does the same with
                // false, so the event gets the text in both cases.
                close(true, nameField.getText());
            }
        });

        JButton cancelButton = new JButton(cancelButtonText);
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                close(false, nameField.getText());
            }
        });

        JPanel buttonPanel = style.createSection(0, 0.0f, 0.0f);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);

        JPanel panel = style.createSmallView();
        int panelWidth = 600;
        int panelHeight = 290;
        LayoutManager layout = new VerticalFlowLayout(0.5f, 0, 0);
        // The explicit 600x290 preferred size is what getPreferredSize returns below, so the
        // dialog is sized and centered from these numbers.
        panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        panel.setLayout(layout);
        panel.add(warningPanel);
        panel.add(textInputPanel);
        panel.add(buttonPanel);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the default toolkit's screen size; on a 1280x800 screen, x = 640 - 300 = 340
        // and y = 400 - 145 = 255.
        int dialogX = (screenSize.width / 2) - (panel.getPreferredSize().width / 2);
        int dialogY = (screenSize.height / 2) - (panel.getPreferredSize().height / 2);
        dialog.setBounds(dialogX, dialogY, panel.getPreferredSize().width, panel.getPreferredSize().height);
        dialog.getContentPane().add(panel);

        return dialog;
    }

    /**
     * Does nothing when no dialog is open, so a repeated click after closing has no effect.
     */
    static void close(boolean dialogResult, String textInput) {
        if (staticDialog != null) {
            // A null event is allowed; the dialog still closes.
            if (dialogEvent != null)
                dialogEvent.close(dialogResult, textInput);

            // The event runs before the dialog is disposed, and both references are cleared
            // afterward so the next show() builds a new dialog and stores the new event.
            dialogEvent = null;
            staticDialog.dispose();
            staticDialog = null;
        }
    }

    private static KeyboardTextInput createKeypad(ApiProvider apiProvider) {
        // Creates a string keyboard through the provider's UI API user interaction factory.
        return apiProvider.getUiApi().getUserInteraction().getKeyboardInputFactory().createStringKeyboardInput();
    }

    private static final KeyboardInputCallback<String> callback = new KeyboardInputCallback<String>() {
        @Override
        public void onOk(String value) {
            // The following show() call finds staticDialog still set, so it only queues setVisible
            // and does not use the values passed to it.
            nameField.setText(value);
            // Bring the existing dialog back to front after keyboard input
            show(styleIn, titleTextIn, messageTextIn, defaultInput, saveButtonTextIn, cancelButtonTextIn, dialogEvent, apiProvider);
        }
    };


    /**
     * Returns the text of the most recently built field, which stays readable after close().
     */
    public static String getInputText(){
        return nameField.getText();
    }

}
