/*
 * Shows one shared warning dialog telling the user that VG commands hold data in an old format,
 * and upgrades those commands when the user presses OK. Callers pass themselves to show, which
 * queues them in a static list and opens the lazily built dialog on the Swing event thread unless
 * it is already open. The OK button walks the queue, calls setDataFromOldCommand on each
 * controller, empties the queue and hides the dialog, so one click handles every controller queued
 * while the dialog was open. The visible flag, not the window itself, decides whether another open
 * is needed.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.popup;

import com.valrovio.shared.impl.packages.vg.gui.commands.VgDataUpgradeInterface;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

/**
 * Warning dialog that shows whenever a VG command is opened with old data stored in it
 */
public class VgOldDataWarningDialog {

    /**
     * Built once on first use and reused for every later warning, including after it has been
     * hidden.
     */
    private static JDialog _dialog;
    /**
     * Set true just before the dialog is shown and false on OK; show reads it so the dialog is not
     * opened again while it is up.
     */
    private static boolean visible;

    /**
     * Controllers waiting for their old data to be upgraded, added and drained on the event
     * thread. The list does not reject duplicates, so a controller queued twice is upgraded twice.
     */
    private static ArrayList<VgDataUpgradeInterface> controllersToUpdate = new ArrayList<VgDataUpgradeInterface>();

    /**
     * Synchronized so that two threads calling show at once cannot both find the field null and
     * build two dialogs.
     */
    private static synchronized JDialog dialog() {
        if (_dialog == null) {
            _dialog = generate();
            visible = false;
        }
        return _dialog;
    }

    public static void show(final VgDataUpgradeInterface controller) {

        final JDialog warningDialog = dialog();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Queued first so that a controller arriving while the dialog is already open is
                // still upgraded by the pending OK.
                controllersToUpdate.add(controller);
                if (!isVisible()) {
                    // The flag is set before setVisible so the state already reads as open even if
                    // setVisible does not return until the dialog closes.
                    visible = true;
                    warningDialog.setVisible(true);
                }
            }
        });

    }

    private static JDialog generate() {
        //Default style
        final Style style = Style.getDefault();

        JPanel panel = Style.setDebugBorder(new JPanel());
        final JDialog dialog = DialogUtils.createDialogWith(panel);

        panel.setLayout(new VerticalFlowLayout(0.5F, 5, 5));
        panel.setBorder(style.createTitledBorder(null));
        panel.add(createTextPanel(style));
        panel.add(createCloseButton(dialog));

        DialogUtils.setToCenter(dialog);
        return dialog;
    }

    private static JButton createCloseButton(final JDialog dialog) {

        //create an ok button
        final JButton button = new JButton(I18n.getString("general.ok"));

        //on OK, upgrade the old data of all queued controllers and hide the dialog
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Log.severe("VG Command: Load data from old commands...");
                for (VgDataUpgradeInterface controller : controllersToUpdate) {
                    controller.setDataFromOldCommand();
                }
                // Cleared after the loop so each queued controller is upgraded once per click and
                // the next show starts from an empty queue.
                controllersToUpdate.clear();
                dialog.setVisible(false);
                visible = false;
            }
        });

        return button;
    }

    private static JPanel createTextPanel(Style style) {

        //constants used for rendering
        final int maxwidth = 300;

        final String titleText = I18n.getString("vg.olddata.popup.title");
        final String messageText = I18n.getString("vg.olddata.popup.message");

        //create the title box
        Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxwidth);
        titleBox.getValue1().setFont(style.boldFont); //set title font to bold

        //create the message text area
        final JTextArea messageArea = style.createTextAreaThatLooksLikeLabel();
        // Fixed message height: 80 pixels when Common.isESeries() is true, otherwise 60, with the
        // 300 pixel width shared with the title.
        final int altHeight = Common.isESeries() ? 80 : 60;
        messageArea.setPreferredSize(new Dimension(maxwidth, altHeight));
        messageArea.setText(messageText);

        //create the panel for both title and message
        JPanel panel = style.createSection(1, 0.5f, 0);
        panel.add(titleBox.getValue0());
        panel.add(messageArea);

        return panel;
    }

    public static boolean isVisible() {
        return visible;
    }
}
