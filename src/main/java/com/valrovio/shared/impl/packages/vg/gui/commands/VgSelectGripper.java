/*
 * Builds two radio buttons for gripper 1 and gripper 2 in a GridBag panel and places that panel
 * into a caller's root panel at a given cell. The panel and buttons are stored in fields, so
 * callers read the selection through the getters. The getters return null until
 * addHorizontalGripperSelectPanel has run. The buttons share a ButtonGroup, so at most one can be
 * selected.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands;

import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Gripper selection panel, comprising radio buttons for gripper 1 and gripper 2.
 *
 */
public class VgSelectGripper {

  private JPanel gripperSelectPanel;
  private JRadioButton gripper1selectButton;
  private JRadioButton gripper2selectButton;

  /** Create panel containing the local elements placed into the row in horizontal format. */
  public void addHorizontalGripperSelectPanel(
      int rootPanelGridX, int rootPanelGridY, JPanel rootPanel) {

    gripperSelectPanel = new JPanel();
    gripperSelectPanel = new JPanel();
    gripperSelectPanel.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = rootPanelGridX;
    gbc.gridy = rootPanelGridY;
    gbc.anchor = GridBagConstraints.WEST;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the panel spans to the end of its row
    // in the root panel.
    gbc.gridwidth = 0;
    rootPanel.add(gripperSelectPanel, gbc);

    // Button labels come from I18n keys, so the text follows the current locale.
    gripper1selectButton = new JRadioButton(I18n.getString("devices.gripper1"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gripperSelectPanel.add(gripper1selectButton, gbc);

    gripper2selectButton = new JRadioButton(I18n.getString("devices.gripper2"));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gripperSelectPanel.add(gripper2selectButton, gbc);

    // Add empty panel just to add an empty space
    JPanel spacer2 = new JPanel();
    // The spacer sits in row 1 and spans both button columns. Its 20-pixel bottom inset leaves a
    // gap below the buttons.
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(0, 0, 20, 0);
    gripperSelectPanel.add(spacer2, gbc);

    // Grouping makes the selection exclusive. No button is preselected, so both start unselected.
    ButtonGroup gripperButtonGroup = new ButtonGroup();
    gripperButtonGroup.add(gripper1selectButton);
    gripperButtonGroup.add(gripper2selectButton);

    // The size is 600 by 250 plus the panel's border insets. For example, insets of 5 on every
    // side give 610 by 260.
    Insets insets = gripperSelectPanel.getInsets();
    gripperSelectPanel.setSize(
        600 + insets.left + insets.right, 250 + insets.top + insets.bottom);
  }

  /* Getters */

  public JPanel getGripperSelectPanel() {
    return gripperSelectPanel;
  }

  public JRadioButton getGripper1selectButton() {
    return gripper1selectButton;
  }

  public JRadioButton getGripper2selectButton() {
    return gripper2selectButton;
  }
}
