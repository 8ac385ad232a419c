/*
 * Builds one shared Swing dialog the first time it is requested and reuses it for every later show
 * call. show gets the dialog through the synchronized lazy getter and then schedules
 * setVisible(true) on the event dispatch thread. The close button only hides the dialog, so the
 * same instance, and the texts it read when it was built, stay in place between displays. The
 * content is a centred vertical panel holding a bold title wrapped to a fixed width and a text
 * area styled as a label, both filled from localized string keys, with the close button below
 * them.
 */
package com.valrovio.shared.impl.packages.tfg.gui.popup;

import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class TFGWrongGripDirectionErrorDialog {

    /**
     * Cached dialog: null until the first dialog() call, then kept for the life of the class.
     */
    private static JDialog _dialog;

    /**
     * Synchronized so that two threads calling show at the same time cannot both see null and
     * build two dialogs.
     */
    private static synchronized JDialog dialog() {
        if (_dialog == null)
            _dialog = generate();
        return _dialog;
    }

    /**
     * Show the dialog.
     */
    public static void show() {
        // The dialog is built on whatever thread calls show, but it is made visible only on the
        // event dispatch thread.
        final JDialog d = dialog();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                d.setVisible(true);
            }
        });
    }

    /**
     * The panel is handed to DialogUtils before it is laid out and filled, and centring runs last,
     * after all content has been added.
     */
    private static JDialog generate() {
        Style s = Style.getDefault();

        JPanel p = Style.setDebugBorder(new JPanel());
        JDialog d = DialogUtils.createDialogWith(p);

        p.setLayout(new VerticalFlowLayout(0.5f, 5, 5));
        p.setBorder(s.createTitledBorder(null));

        p.add(createTextPanel(s));
        p.add(createCloseButton(d));

        DialogUtils.setToCenter(d);
        return d;
    }

    /**
     * Hides the dialog instead of disposing it, so the cached instance stays usable for the next
     * show.
     */
    private static JButton createCloseButton(final JDialog d) {
        JButton b = new JButton(I18n.getString("general.close"));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                d.setVisible(false);
            }
        });
        return b;
    }

    /**
     * The same 400 width is both the title's wrap width and the message area's preferred width, so
     * the two line up. The message area's preferred height stays at 80 whatever the length of the
     * text.
     */
    private static JPanel createTextPanel(Style s) {
        Dimension size = new Dimension(400, 80);
        int maxwidth = size.width;

        String titleText = I18n.getString("popup.tfg_wrong_direction.title");
        String messageText = I18n.getString("popup.tfg_wrong_direction.message");

        // value0 is the Box that goes into the panel; value1 is the label inside it, and only that
        // label gets the bold font.
        Pair<Box, JLabel> titleBox = s.createWrappedText(titleText, maxwidth);
        titleBox.getValue1().setFont(s.boldFont);

        JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
        messageArea.setPreferredSize(size);
        messageArea.setText(messageText);

        JPanel p = s.createSection(BoxLayout.Y_AXIS, Component.CENTER_ALIGNMENT, 0.0f);
        p.add(titleBox.getValue0());
        p.add(messageArea);
        return p;
    }

}
