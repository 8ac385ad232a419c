/*
 * Shows a warning popup saying the connected SG tool is uninitialized, with an Initialize button
 * that passes the remembered tool index and id to SgToolbarController.initialize and an Ignore
 * button that only hides the popup. dialog() builds the popup once on first use and then reuses
 * it; it is hidden, never disposed. show() writes the tool index and id into static fields, then
 * queues the popup to become visible on the Swing event thread. The Initialize button reads those
 * fields only when clicked, so it acts on the values from the latest show() call.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

/**
 * Popup dialog used for alerting the user that the connected SG tool is not initialized,
 * offering to initialize the tool or to ignore the warning.
 */
public class SGUninitializedWarningDialog {

    /**
     * Created on the first show() call and kept afterward; hiding the dialog leaves this reference
     * set.
     */
    private static JDialog _dialog;
    /**
     * Tool index and id from the last show() call, shared by every display of the reused dialog
     * and read by the Initialize button.
     */
    private static int _sgToolIndex;
    private static int _sgToolId;

    /**
     * Synchronized so that two concurrent first calls cannot both find null and build two dialogs.
     */
    private synchronized static JDialog dialog() {
        if (_dialog == null) {
            _dialog = generate();
        }
        return _dialog;
    }

    /**
     * Pops up the dialog.
     */
    public static void show(int sgToolIndex, int sgToolId) {
        final JDialog d = dialog();
        // Assigned after the dialog exists and before it is shown, replacing values from any
        // earlier call.
        _sgToolIndex = sgToolIndex;
        _sgToolId = sgToolId;
        // Visibility is changed on the Swing event thread, so callers on other threads return
        // before the dialog appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                d.setVisible(true);
            }
        });
    }

    private static JDialog generate() {
        Style s = Style.getDefault();
        JPanel p = Style.setDebugBorder(new JPanel());
        final JDialog d = DialogUtils.createDialogWith(p);

        p.setLayout(new VerticalFlowLayout(0.5f, 5, 5));
        p.setBorder(s.createTitledBorder(null));
        p.add(createTextPanel(s));

        JPanel buttonPanel = s.createSection(0, 0.00f, 0.00f);
        buttonPanel.add(createInitializeButton(d));
        buttonPanel.add(createIgnoreButton(d));
        p.add(buttonPanel);

        // Called once at creation rather than on every show(), so later displays reuse this
        // placement.
        DialogUtils.setToCenter(d);
        return d;
    }

    private static JButton createInitializeButton(final JDialog d) {
        JButton b = new JButton(I18n.getString("sg.command.initialize"));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the static fields at click time, so the arguments of the most recent
                // show() are used, then hides the dialog so it can be shown again.
                SgToolbarController.initialize(_sgToolIndex, _sgToolId);
                d.setVisible(false);
            }
        });
        return b;
    }

    private static JButton createIgnoreButton(final JDialog d) {
        JButton b = new JButton(I18n.getString("general.ignore"));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; the stored index and id remain until the next show()
                // overwrites them.
                d.setVisible(false);
            }
        });
        return b;
    }

    private static JPanel createTextPanel(Style s) {
        // 400x120 is the preferred size of the message area, and its width of 400 also sets where
        // the title wraps.
        final Dimension size = new Dimension(400, 120);
        final int maxwidth = size.width;
        String titleText = I18n.getString("popup.sguninit.title");
        String messageText = I18n.getString("popup.sguninit.message");
        Pair<Box, JLabel> titleBox = s.createWrappedText(titleText, maxwidth);
        // getValue1 is the label inside the wrapped title, which gets the bold font; getValue0 is
        // the surrounding box that goes into the panel.
        titleBox.getValue1().setFont(s.boldFont);
        JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
        messageArea.setPreferredSize(size);
        messageArea.setText(messageText);
        JPanel p = s.createSection(1, 0.5f, 0.0f);
        p.add(titleBox.getValue0());
        p.add(messageArea);
        return p;
    }

}
