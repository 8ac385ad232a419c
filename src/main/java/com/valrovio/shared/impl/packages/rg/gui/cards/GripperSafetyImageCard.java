package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This card shows the correct image of the RG2 and RG6 gripper in the status view and reacts
 * to a safety trigger event by showing the button invoked.
 */
public class GripperSafetyImageCard extends CardView {
  ImageIcon gripperImageS1;
  ImageIcon gripperImageS2;
  ImageIcon gripperImageS1S2;

  JLabel imageLabel;

  /**
   * The valueOf(RgStatus) below overloads the enum's built-in valueOf(String).
   */
  public enum SafetyButton {
    /** No safety button */
    NONE,
    /** Safety button 1 */
    S1,
    /** Safety button 2 */
    S2,
    /** Safety buttons 1 and 2 at the same time */
    S1S2;

    /**
     * Create a SafetyButton from the status information
     * @param status the current status of the gripper
     * @return a safety button value
     */
    public static SafetyButton valueOf(RgStatus status){
      // Safety indices 0 and 1 correspond to buttons S1 and S2.
      boolean s1 = status.safetyTriggered(0);
      boolean s2 = status.safetyTriggered(1);
      if (s1){
        return s2 ? S1S2 : S1;
      } else if (s2){
        return S2;
      } else {
        return NONE;
      }
    }
  }
  private SafetyButton invokedSafety = SafetyButton.NONE;

  public GripperSafetyImageCard(NodeView page) {
    Style style = page.getStyle();
    view = style.createSmallView(2);
    view.setBorder(null);
    // The view starts hidden.
    view.setVisible(false);

    imageLabel = new JLabel();
    add(imageLabel);

    gripperImageS1 = new ImageIcon(U.getImage("/images/commands/rg/RG_safety_left_button_red.png"));
    gripperImageS2 = new ImageIcon(U.getImage("/images/commands/rg/RG_safety_right_button_red.png"));
    gripperImageS1S2 = new ImageIcon(U.getImage("/images/commands/rg/RG_safety_both_buttons_red.png"));
  }

  @Override
  public void update() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        ImageIcon actual = null;
        switch (invokedSafety){
          // NONE clears the icon instead of showing a default image.
          case NONE: actual = null; break;
          case S1: actual = gripperImageS1; break;
          case S2: actual = gripperImageS2; break;
          case S1S2: actual = gripperImageS1S2; break;
        }
        imageLabel.setIcon(actual);
      }
    });
  }

  @Override
  public String getTitle() {
    return null;
  }

  /**
   * The new state is only drawn on the next update().
   */
  public void setStatus(RgStatus rgStatus){
    invokedSafety = SafetyButton.valueOf(rgStatus);
  }
}
