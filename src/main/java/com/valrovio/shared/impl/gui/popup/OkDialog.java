/*
 * Shows one message dialog at a time, with a bold title, wrapped message text and an OK button.
 * The static _dialog field is the gate: show builds and stores a dialog only while it is null, and
 * reports false otherwise. close fires the stored DialogEvent callback, disposes the dialog and
 * clears both fields, so the next show can build a fresh one.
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
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class OkDialog {


  /**
   * Callback whose close() runs once when the shown dialog is closed through close(); the base
   * version does nothing and is meant to be overridden.
   */
  public static class DialogEvent{
    public void close(){
    }

  }

  /**
   * Non-null exactly while a dialog built by show is open; shared by show, the OK button and
   * close.
   */
  private static JDialog _dialog;
  private static DialogEvent dialogEvent;

  /**
   * Synchronized so two concurrent callers cannot both see null and build two dialogs; returns
   * null when one is already open.
   */
  private static synchronized JDialog dialog(Style style, String title, String text) {
    if (_dialog == null) {
      _dialog = generate(style, title, text);
    } else {
      return null;
    }
    return _dialog;
  }

  /**
   * When a dialog is already open this returns false without storing e, so the open dialog keeps
   * its callback. Otherwise it returns true before the dialog becomes visible, since visibility is
   * deferred to the event thread.
   */
  public static boolean show(Style style,String title,String text, DialogEvent e) {
    final JDialog dialog = dialog(style,title, text);
    if(dialog == null) {
      return false;
    }
    dialogEvent = e;

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.setVisible(true);
      }
    });

    return true;
  }
  public static boolean show(String title,String text, DialogEvent e) {
    Style style = Style.getDefault();
    return  show(style,title,text,e);
  }

  /**
   * Builds and centers the dialog but leaves it hidden; show makes it visible.
   */
  private static JDialog generate(Style style, String title,String text) {
    JPanel panel = Style.setDebugBorder(new JPanel());
    final JDialog dialog = DialogUtils.createDialogWith(panel);
    dialog.setTitle("OnRobot");

    panel.setLayout(new VerticalFlowLayout(0.5f, 5, 5));

    panel.setBorder(style.createTitledBorder(null));


    panel.add(createTextPanel(style,title,text));
    panel.add(createCloseButton(dialog));

    DialogUtils.setToCenter(dialog);

    return dialog;
  }

  private static JButton createCloseButton(final JDialog dialog) {
    JButton button = new JButton(I18n.getString("general.ok"));
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        if (_dialog != null) {
          close();
        }
      }
    });
    return button;
  }

  private static JPanel createTextPanel(Style style,String title, String messageText) {
    // Both title and message wrap at 400 pixels, and the message box is fixed at a preferred 400
    // by 90.
    final Dimension size = new Dimension(400, 80);
    int maxwidth = size.width;
    final String titleText = title;
    final String text = messageText;

    Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxwidth);
    final JLabel titleLabel = titleBox.getValue1();

    titleLabel.setFont(style.boldFont);

    Pair<Box, JLabel> messageBox = style.createWrappedText(text, maxwidth);
    final Dimension sizeb = new Dimension(maxwidth, 90);
    messageBox.getValue0().setPreferredSize(sizeb);

    JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0.0f);
    panel.add(titleBox.getValue0());
    panel.add(messageBox.getValue0());

    return panel;
  }

  /**
   * Does nothing when no dialog is open, so a repeated call is harmless; the callback runs before
   * the dialog is disposed.
   */
  static void close()
  {
    if (_dialog != null) {
      if(dialogEvent != null)
      {
        dialogEvent.close();
      }
      dialogEvent = null;
      _dialog.dispose();
      _dialog = null;
    }

  }
}
