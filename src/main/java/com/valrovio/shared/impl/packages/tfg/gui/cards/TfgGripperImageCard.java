/*
 * Shows one gripper picture that switches to a force-grip image when a force grip is reported.
 * setValues only stores the force-grip flag and the last operation. The picture changes on the
 * next update, which chooses the image on the Swing event thread.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards;

import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TfgGripperImageCard extends CardView {

  ImageIcon normal;
  ImageIcon exGripForce;
  ImageIcon inGripForce;
  NodeView page;
  JLabel imageLabel;
  boolean force_grip;
  /**
   * Compared against TfgCurrentDiameterCard.LAST_OP_CLOSE. If equal, the external force-grip image
   * is shown; any other value shows the internal one.
   */
  int last_op;

  public TfgGripperImageCard(NodeView page) {
    Style style = page.getStyle();
    this.page = page;
    this.view = style.createSmallView(2);
    view.setBorder(null);
    view.setLayout(new VerticalFlowLayout(.5f, .5f, style.zeroDim));
    imageLabel = new JLabel();
    add(imageLabel);
    normal = new ImageIcon(TfgCommon.getTfgGripperNormalImage());
    exGripForce = new ImageIcon(TfgCommon.getTfgExGripForceImage());
    inGripForce = new ImageIcon(TfgCommon.getTfgInGripForceImage());
    imageLabel.setIcon(normal);
  }

  public void update() {
    SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                // If ToolChecker reports that the latest tool is not active, the task returns and
                // keeps the image already shown.
                if (!ToolChecker.isLatestActive()) {
                  // Force exit
                  return;
                }
                if (force_grip) {
                  imageLabel.setIcon(last_op == TfgCurrentDiameterCard.LAST_OP_CLOSE ? exGripForce : inGripForce);
                } else {
                  imageLabel.setIcon(normal);
                }
              }
            });
  }

  public String getTitle() {
    return null;
  }

  /**
   * Call before update, because the stored values are not shown until update runs.
   */
  public void setValues(boolean force_grip, int last_op) {
    this.force_grip = force_grip;
    this.last_op = last_op;
  }
}
