/*
 * Shows the localized invalid-width popup, which is built once and reused on every later call.
 * show builds the dialog on the calling thread under the class lock, then schedules making it
 * visible on the Swing event thread. The close button only hides the dialog, so the same instance
 * appears again next time.
 */
package com.valrovio.shared.impl.packages.twofg.gui.popup;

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

public class TwoFgInvalidWidthDialog {

    private static JDialog _dialog;

    /**
     * Synchronized so that concurrent first calls create one dialog rather than two.
     */
    private synchronized static JDialog dialog() {
    	if (_dialog == null) {
    		_dialog = generate();
    	}
    	return _dialog;
    }

    public static void show() {
        final JDialog d = dialog();
        SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				d.setVisible(true);
			}
		});
    }

    private static JDialog generate() {
        Style s = Style.getDefault();

        final JPanel p = Style.setDebugBorder(new JPanel());
        final JDialog d = DialogUtils.createDialogWith(p);

        p.setLayout(new VerticalFlowLayout(0.5f, 5, 5));
        p.setBorder(s.createTitledBorder(null));
        p.add(createTextPanel(s));
        p.add(createCloseButton(d));

        DialogUtils.setToCenter(d);

        return d;
    }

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

    private static JPanel createTextPanel(Style s) {
        // The width of 400 caps both the wrapped title and the message area, and the area is fixed
        // at 400 by 80 pixels.
        Dimension size = new Dimension(400,80);
        int maxwidth = size.width;

        String titleText = I18n.getString("popup.twofg_invalid_width.title");
        String messageText = I18n.getString("popup.twofg_invalid_width.message");

        Pair<Box,JLabel> titleBox = s.createWrappedText(titleText, maxwidth);
        // getValue1 is the label inside the wrapped title, so bolding it styles the title, while
        // getValue0, the Box, is what gets added to the panel.
        titleBox.getValue1().setFont(s.boldFont);

        JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
        messageArea.setPreferredSize(size);
        messageArea.setText(messageText);

        JPanel p = s.createSection(1, 0.5f, 0f);

        p.add(titleBox.getValue0());
        p.add(messageArea);

        return p;
    }
    
}
