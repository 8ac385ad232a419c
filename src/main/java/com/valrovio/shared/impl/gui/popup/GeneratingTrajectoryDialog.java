/*
 * Tracks one trajectory-progress dialog obtained from the inherited factory. show stores and
 * displays it, and suppress closes it through the base class and clears the field.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.i18n.I18n;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class GeneratingTrajectoryDialog extends BasicDialog {
  protected static JDialog _trajectoryDialog;

  public static boolean show() {
    _trajectoryDialog =
        dialog("cb.trajectory.dialog.title", "cb.trajectory.dialog.message");
    // A null from the factory means there is nothing to show, so the message goes to the log and
    // the caller gets false.
    if(_trajectoryDialog == null) {
      Log.info(I18n.getString("cb.trajectory.dialog.message"));
      return false;
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Checked again because suppress may clear the field before this queued runnable runs.
        if(_trajectoryDialog != null) {
          Log.info("Trajectory dialog showed!");
          _trajectoryDialog.setVisible(true);
        }
      }
    });

    return true;
  }

  public static void suppress() {
    if(_trajectoryDialog != null) {
      BasicDialog.close();
      Log.info("Trajectory dialog closed!");
      _trajectoryDialog = null;
    }
    else {
      Log.info("Trajectory calculation dialog already closed.");
    }
  }
}
