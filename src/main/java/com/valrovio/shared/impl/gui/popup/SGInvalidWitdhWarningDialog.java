/*
 * Shows a fixed invalid-width warning whose localized title and message are read once, when the
 * single cached dialog is first built. show fetches that dialog through a synchronized lazy
 * accessor and makes it visible on the Swing event thread. The close button only hides the window,
 * so each later show brings back the same instance.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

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

public class SGInvalidWitdhWarningDialog {

  /**
   * Set on first use and never cleared, so the dialog lives as long as the class.
   */
  private static JDialog _dialog;

  /**
   * Synchronized so concurrent first calls cannot each build their own dialog.
   */
  private static synchronized JDialog dialog() {
    if (_dialog == null) {
      _dialog = generate();
    }
    return _dialog;
  }

  public static void show() {
    final JDialog dialog = dialog();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.setVisible(true);
      }
    });
  }

  private static JDialog generate() {
    Style style = Style.getDefault();
    JPanel panel = Style.setDebugBorder(new JPanel());
    final JDialog dialog = DialogUtils.createDialogWith(panel);

    panel.setLayout(new VerticalFlowLayout(0.5f, 5, 5));

    panel.setBorder(style.createTitledBorder(null));


    panel.add(createTextPanel(style));
    panel.add(createCloseButton(dialog));

    DialogUtils.setToCenter(dialog);

    return dialog;
  }

  private static JButton createCloseButton(final JDialog dialog) {
    JButton button = new JButton(I18n.getString("general.close"));
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hides rather than disposes, keeping the cached dialog ready for reuse.
        dialog.setVisible(false);
      }
    });
    return button;
  }

  private static JPanel createTextPanel(Style style) {
    // 400 pixels is both the title's wrap width and the message area's width, and the 80-pixel
    // height stays fixed whatever the message length.
    final Dimension size = new Dimension(400, 80);
    int maxwidth = size.width;
    final String titleText = I18n.getString("popup.sgInvalidWidth.title");
    final String messageText = I18n.getString("popup.sgInvalidWidth.message");

    Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxwidth);
    final JLabel titleLabel = titleBox.getValue1();

    titleLabel.setFont(style.boldFont);

    final JTextArea messageArea = style.createTextAreaThatLooksLikeLabel();
    messageArea.setPreferredSize(size);
    messageArea.setText(messageText);

    JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0.0f);
    panel.add(titleBox.getValue0());
    panel.add(messageArea);

    return panel;
  }
}
