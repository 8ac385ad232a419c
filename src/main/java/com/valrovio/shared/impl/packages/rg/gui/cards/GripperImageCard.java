/*
 * Shows one of three gripper images chosen from values pushed in by setValues: the plain image
 * when not gripping, otherwise an inside or outside grip image picked by the sign of last_op.
 * update() applies the choice on the Swing event thread, so setValues must come before update()
 * for new values to show.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This card shows the image of the gripper in the status view, depending on whether
 * it grips from the inside, from the outside or not at all.
 */
public class GripperImageCard extends CardView {
  ImageIcon normal;
  ImageIcon grip_from_outside;
  ImageIcon grip_from_inside;

  JLabel imageLabel;

  boolean grip;
  /**
   * Uses the codes -1, 0 and 1 that CurrentWidthCard sends for close, idle and open.
   */
  int last_op;

  public GripperImageCard(NodeView page) {
    Style style = page.getStyle();
    view = style.createSmallView(2);
    view.setBorder(null);
    view.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));

    imageLabel = new JLabel();

    add(imageLabel);

    normal=new ImageIcon(U.getImage("/images/commands/rg/RG2_width.png"));
    grip_from_outside=new ImageIcon(U.getImage("/images/commands/rg/GRASP_IN.png"));
    grip_from_inside=new ImageIcon(U.getImage("/images/commands/rg/GRASP_OUT2.png"));


  }

  @Override
  public void update() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // When gripping, a positive last_op picks grip_from_inside and zero or negative picks
        // grip_from_outside; e.g. grip true with -1 shows grip_from_outside.
        imageLabel.setIcon(
                grip ? (last_op>0 ? grip_from_inside : grip_from_outside) : normal
        );
      }
    });
  }

  @Override
  public String getTitle() {
    return null;
  }

  /**
   * Only stores the values; nothing is redrawn until update() is called.
   */
  public void setValues(boolean grip, int last_op){
    this.grip = grip;
    this.last_op = last_op;
  }
}
