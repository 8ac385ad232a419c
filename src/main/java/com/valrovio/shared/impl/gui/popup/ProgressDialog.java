/*
 * Shows one modal, borderless progress dialog with a title, an updatable message and a 0 to 100
 * progress bar, while a caller-supplied task runs on a timer thread. show builds the dialog,
 * displays it later on the Swing event thread and schedules the task after 500 milliseconds.
 * setText and setProgress reach the components through static fields filled during the build.
 * close disposes the dialog and clears its field, so a later show builds a new one.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class ProgressDialog {

  private static JDialog _dialog;
  /**
   * Both stay null until the first build, and setText and setProgress ignore calls while they are
   * null.
   */
  private static JTextArea messageArea = null;
  private static JProgressBar progressBar = null;

  protected static synchronized JDialog dialog(String title, String text) {
    if (_dialog == null) {
      _dialog = generate(title, text);
    } else {
      return null;
    }
    return _dialog;
  }

  public static boolean show(final String title, final String text, TimerTask progressAction) {

    // build the dialog before showing it
    final JDialog shown;
    // Builds and reads the field under the class lock. shown takes _dialog rather than the
    // builder's return value, so if a dialog already exists it is shown again with its first title
    // and text, and the new task is still scheduled.
    synchronized (ProgressDialog.class) {
      dialog(title, text);
      shown = _dialog;
    }

    if (shown == null) {
      return false;
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        shown.setVisible(true);
      }
    });

    // A new java.util.Timer runs the task once on its own background thread after 500
    // milliseconds, away from the Swing event thread held by the modal dialog.
    new Timer().schedule(progressAction, 500);

    return true;
  }

  private static JDialog generate(String title, String text) {
    Style style = Style.getDefault();
    JPanel panel = Style.setDebugBorder(new JPanel());
    final JDialog dialog = DialogUtils.createDialogWith(panel);
    dialog.setModal(true);
    dialog.setUndecorated(true);
    dialog.setTitle("OnRobot");

    panel.setLayout(new VerticalFlowLayout(0.5f, 5, 5));

    panel.setBorder(style.createTitledBorder(null));

    panel.add(createTextPanel(style, title, text));

    panel.add(createProgressBar());

    DialogUtils.setToCenter(dialog);

    return dialog;
  }

  private static JProgressBar createProgressBar() {
    progressBar = new JProgressBar();
    progressBar.setMinimum(0);
    progressBar.setMaximum(100);
    // Painting the string shows the value as a percentage: for example, 40 shows as 40%.
    progressBar.setStringPainted(true);

    return progressBar;
  }

  public static void close() {
    if (_dialog != null) {
      _dialog.dispose();
      _dialog = null;
    }
  }

  public static void setText(String text) {
    if (messageArea != null) {
      messageArea.setText(text);
      // revalidate and repaint make the new text show without waiting for another layout pass.
      messageArea.revalidate();
      messageArea.repaint();
    }
  }

  public static void setProgress(final int percent) {
    if (progressBar != null) {
      progressBar.setValue(percent);
      progressBar.revalidate();
      progressBar.repaint();
    }
  }


  private static JPanel createTextPanel(Style style, String title, String messageText) {
    final Dimension size = new Dimension(400, 80);
    int maxwidth = size.width;
    final String titleText = title;

    Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxwidth);
    final JLabel titleLabel = titleBox.getValue1();

    titleLabel.setFont(style.boldFont);

    messageArea = style.createTextAreaThatLooksLikeLabel();
    messageArea.setPreferredSize(size);
    messageArea.setText(messageText);

    JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0.0f);
    panel.add(titleBox.getValue0());
    panel.add(messageArea);

    return panel;
  }
}
