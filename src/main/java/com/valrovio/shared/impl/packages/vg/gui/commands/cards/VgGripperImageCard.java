/*
 * Shows one fixed gripper image, loaded through U.getImage from GRIPPER_IMG, inside a borderless
 * small view built by the page's style. The title is empty, and update does nothing because the
 * image never changes.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.cards;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class VgGripperImageCard extends CardView {

  public static final String GRIPPER_IMG = "/images/commands/vg/vgc10/VGC10_gripper.png";

  public VgGripperImageCard(NodeView page) {
    Style style = page.getStyle();
    view = style.createSmallView(2);
    view.setBorder(null);

    JLabel gripperImage = new JLabel(new ImageIcon(U.getImage(GRIPPER_IMG)));
    add(gripperImage);
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public void update() {}
}
