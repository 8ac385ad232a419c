/*
 * Asks the user to confirm a power cycle with a modal, borderless dialog showing a warning icon, a
 * localized title and message, and Continue and Cancel buttons. show reads the strings and passes
 * them to the synchronized showPowerCycleWarningDialog, which builds the dialog only when the
 * static field is empty and makes it visible later on the Swing event thread. Both buttons dispose
 * the dialog through closeDialog, which also clears the field, so the next show builds a fresh
 * one. Continue then starts the power cycle through the toolbar controller.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class PowerCycleWarningDialog {
  private static final String WARNING_IMAGE_PATH = "/images/common/warning.png";
  /**
   * Shared by the show path and closeDialog under the class lock; null means no dialog is
   * currently built.
   */
  private static JDialog staticDialog;

  public static void show() {
    final String title = I18n.getString("toolbar.rg.powercycle-warning.title");
    final String message = I18n.getString("toolbar.rg.powercycle-warning");

    final String continueText = I18n.getString("toolbar.rg.button.continue");
    final String cancelText = I18n.getString("toolbar.rg.button.cancel");

    showPowerCycleWarningDialog(Style.getDefault(), title, message, continueText, cancelText);
  }

  private static synchronized void showPowerCycleWarningDialog(Style style, String titleText, String messageText,
                                                               String continueButtonText, String cancelButtonText) {
    if (staticDialog == null) {
      staticDialog = createDialog(style, titleText, messageText, continueButtonText, cancelButtonText);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        staticDialog.setVisible(true);
      }
    });
  }

  /**
   * Uses the same class lock as showPowerCycleWarningDialog, so a dispose cannot interleave with
   * its build-or-reuse check.
   */
  private static synchronized void closeDialog() {
    if (staticDialog != null) {
      staticDialog.dispose();
      staticDialog = null;
    }
  }

  private static JDialog createDialog(Style style, String titleText, String messageText,
                                      String continueButtonText, String cancelButtonText) {
    final JDialog dialog = new JDialog();
    dialog.setModal(true);
    dialog.setUndecorated(true);

    int maxWidth = 300;
    // A throwaway label supplies the default look-and-feel font, whose bold variant is used for
    // the title.
    JLabel temporaryFontReturnLabel = new JLabel();
    Font font = temporaryFontReturnLabel.getFont();

    Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxWidth);
    Dimension titleDimension = new Dimension(maxWidth,40);
    titleBox.getValue1().setFont(font.deriveFont(Font.BOLD));
    titleBox.getValue0().setPreferredSize(titleDimension);

    Pair<Box, JLabel> messageBox = style.createWrappedText(messageText, maxWidth);
    Dimension messageDimension = new Dimension(maxWidth,80);
    messageBox.getValue0().setPreferredSize(messageDimension);

    JPanel textPanel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0);
    textPanel.add(titleBox.getValue0());
    textPanel.add(messageBox.getValue0());

    // The icon is requested at 50 pixels high and its label is fixed at 50 by 50, to the left of
    // the text panel.
    Image warningImage = U.getScaledImage(WARNING_IMAGE_PATH, -1, 50);
    JLabel warningLabel = new JLabel(new ImageIcon(warningImage));
    warningLabel.setPreferredSize(new Dimension(50, 50));

    JPanel warningPanel = style.createSection(BoxLayout.X_AXIS, 1.0f, 0.0f);
    warningPanel.add(warningLabel);
    warningPanel.add(textPanel);

    final JButton continueButton = new JButton(continueButtonText);
    continueButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is closed before the power cycle starts, so it is already gone whatever the
        // controller call does next.
        closeDialog();
        RgToolbarController.powerCycle();
      }
    });

    final JButton cancelButton = new JButton(cancelButtonText);
    // Cancel listens for a mouse release rather than an action event, so it closes the dialog on a
    // mouse click.
    cancelButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        closeDialog();
      }
    });

    JPanel buttonPanel = style.createSection(BoxLayout.X_AXIS, 0, 0);
    buttonPanel.add(continueButton);
    buttonPanel.add(cancelButton);

    JPanel panel = style.createSmallView();
    int panelWidth = 400;
    int panelHeight = 190;

    LayoutManager layout = new VerticalFlowLayout(0.5f, 0, 0 );
    panel.setPreferredSize(new Dimension(panelWidth,panelHeight));
    panel.setLayout(layout);

    panel.add(warningPanel);
    panel.add(buttonPanel);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the panel on the screen. With a 1920 by 1080 screen and the 400 by 190 panel, x =
    // 960 - 200 = 760 and y = 540 - 95 = 445. The bounds take the panel's preferred size because
    // the undecorated dialog is not packed.
    int dialogX = (screenSize.width / 2) - (panel.getPreferredSize().width / 2);
    int dialogY = (screenSize.height / 2) - (panel.getPreferredSize().height / 2);
    dialog.setBounds(dialogX, dialogY, panel.getPreferredSize().width, panel.getPreferredSize().height);

    dialog.getContentPane().add(panel);

    return dialog;
  }
}
