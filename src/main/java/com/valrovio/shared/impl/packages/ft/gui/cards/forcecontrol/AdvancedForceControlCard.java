package com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol;

import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Class representing a force control card
 * for the advanced view of the force
 * control command.
 */
public class AdvancedForceControlCard extends SimpleForceControlCard {
  /**
   * Root element of the common image path.
   */
  private static final String COMMON_IMAGE_PATH_ROOT = "/images/common/";

  /**
   * Panel for the PID settings.
   */
  private JPanel pidArea;

  /**
   * Button for switching between
   * PID settings and simple control.
   */
  private JButton advancedButton;

  /**
   * Indicator if the PID settings
   * should be displayed.
   */
  private boolean isPidSettingsVisible = false;

  /**
   * Constructor for creating the
   * advanced force control card view.
   *
   * @param page The page on which the view will be displayed.
   */
  public AdvancedForceControlCard(final NodeView page) {
    super(page);
  }

  /**
   * Method for building the GUI of the card.
   */
  @Override
  protected void buildGui() {
    /* Control area */
    add(this.buildControlArea());

    /* PID settings  */
    add(this.buildPidArea());

    /* Auto-tune area */
    add(this.buildAutoTuneArea());

    /* Test area */
    add(this.buildTestArea());

    /* Advanced button */
    this.testArea.add(Style.setDebugBorder(this.buildAdvancedButton()));
  }

  /**
   * Method for building the PID settings area.
   *
   * @return the GUI component containing the PID settings.
   */
  private JComponent buildPidArea() {
    /* Get area dimensions */
    final Dimension leftAreaGridDim = new Dimension(7, cardGrid.height);
    // The PID area spans 7 columns of the card grid and the grid's full height.
    final Dimension leftAreaDim = style.getSizeInCardGrid(
            leftAreaGridDim.width, leftAreaGridDim.height, cardGrid, cardSpan);

    /*
     * Create and add the panels.
     */

    /* PID panel */
    pidArea = new JPanel();
    // This adds 15 pixels to the width computed from the grid. The height stays as computed.
    leftAreaDim.width += 15;
    pidArea.setPreferredSize(leftAreaDim);
    pidArea.setLayout(new VerticalFlowLayout(0.5f, 0, style.zeroDim));
    // The area starts hidden because isPidSettingsVisible starts false, so the control area is
    // shown first.
    pidArea.setVisible(false);

    /* PID panel content */
    pidArea.add(Box.createVerticalStrut(1));
    // The force row sits above the torque row, and each row is preceded by a 1-pixel strut.
    pidArea.add(buildForcePidRow());
    pidArea.add(Box.createVerticalStrut(1));
    pidArea.add(buildTorquePidRow());

    return Style.setDebugBorder(pidArea);
  }

  /**
   * Method for building the component handling
   * the force PID settings.
   *
   * @return the force PID settings.
   */
  private JComponent buildForcePidRow() {
    /* Panel for row with Force PID gain inputs and labels */
    JPanel area = new JPanel();
    // The row covers 7 by 5 grid cells. The label takes 2 by 2 of them, and the three gain inputs
    // follow.
    final Dimension areaDim = new Dimension(7, 5);
    area.setLayout(new HorizontalFlowLayout(0, 1.0f, style.zeroDim));
    area.setPreferredSize(style.getSizeInCardGrid(
            areaDim.width, areaDim.height, cardGrid, cardSpan));

    /* Label for force */
    final JLabel label = new JLabel(I18n.getString("ft.forcecontrol.force"));
    label.setPreferredSize(style.getSizeInCardGrid(
            2, 2, cardGrid, cardSpan));
    label.setFont(style.getTextFont());

    /* Add the items */
    area.add(Style.setDebugBorder(label));
    // The gain inputs appear in P, I, D order, and each is bound to its own force gain element.
    area.add(createPidInput(
            "P", ForceControlData.FT_CONTROL_FORCE_PID_P));
    area.add(createPidInput(
            "I", ForceControlData.FT_CONTROL_FORCE_PID_I));
    area.add(createPidInput(
            "D", ForceControlData.FT_CONTROL_FORCE_PID_D));

    return Style.setDebugBorder(area);
  }

  /**
   * Method for building the component handling
   * the torque PID settings.
   *
   * @return the torque PID settings.
   */
  private JComponent buildTorquePidRow() {
    /* Panel for row with Torque PID gain inputs and labels */
    JPanel area = new JPanel();
    final Dimension areaDim = new Dimension(7, 5);
    area.setLayout(new HorizontalFlowLayout(0, 1.0f, style.zeroDim));
    area.setPreferredSize(style.getSizeInCardGrid(
            areaDim.width, areaDim.height, cardGrid, cardSpan));

    /* Label for torque */
    final JLabel label = new JLabel(I18n.getString("ft.forcecontrol.torque"));
    label.setPreferredSize(style.getSizeInCardGrid(
            2, 2, cardGrid, cardSpan));
    label.setFont(style.getTextFont());

    /* Add the items */
    area.add(Style.setDebugBorder(label));
    // The gain inputs appear in P, I, D order, and each is bound to its own torque gain element.
    area.add(createPidInput(
            "P", ForceControlData.FT_CONTROL_TORQUE_PID_P));
    area.add(createPidInput(
            "I", ForceControlData.FT_CONTROL_TORQUE_PID_I));
    area.add(createPidInput(
            "D", ForceControlData.FT_CONTROL_TORQUE_PID_D));

    return Style.setDebugBorder(area);
  }

    /**
     * Method creating one PID input.
     *
     * @param name      the name of the PID entry (P/I/D).
     * @param dataEntry the data entry from the data model of
     *                  the corresponding PID entry.
     * @return the corresponding UI elements.
     */
    private JComponent createPidInput(final String name,
                                      final DataElement<Double> dataEntry) {
        /* Panel for area */
        JPanel area = new JPanel();
        final Dimension areaInputElementSize = style.getSizeInCardGrid(
                1, 5, cardGrid, cardSpan);
        // Compound assignment truncates the result back to int. For example, a width of 45 becomes
        // 67.
        areaInputElementSize.width *= 1.5;
        area.setPreferredSize(areaInputElementSize);
        area.setLayout(new VerticalFlowLayout(0.5f, 1.0f, style.zeroDim));

        /* Create input element */
        final Dimension numInputElementSize = style.getSizeInCardGrid(
                1, 3, cardGrid, cardSpan);
        numInputElementSize.width *= 1.5;
        // No unit is passed, so the gains are entered as plain numbers.
        final DoubleInput input = new DoubleInput(page, style, null, dataEntry);
        input.setInputFieldWidth(style, 0.6f);
        final JPanel inputPanel = (JPanel) style.createDoubleInputArea(
                input, "", numInputElementSize).getValue0();

        // The input is registered in updateList so it is refreshed together with the card's other
        // inputs.
        updateList.add(input);

        final JLabel nameLabel = new JLabel(name);
        nameLabel.setFont(style.getTextFont());
         area.add(nameLabel);
        area.add(inputPanel);

        return Style.setDebugBorder(area);
    }

    /**
     * Method for building the button that switches between the
     * PID settings and simple control.
     *
     * @return the simple/advanced switch button.
     */
  private JComponent buildAdvancedButton() {
    final JPanel advancedButtonPanel = new JPanel(
            new HorizontalFlowLayout(0, 1.0f, style.zeroDim));

    final ImageIcon advancedButtonIcon = new ImageIcon(
            U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_idle_60x30.png"));
    final ImageIcon advancedButtonIconSelected = new ImageIcon(
            U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_selected_60x30.png"));

    advancedButton = new JButton();
    advancedButton.setIcon(advancedButtonIcon);

    // The field is replaced by the returned button, so the listener and the later setIcon calls
    // act on that instance.
    advancedButton = style.getAutosizedIconButton(advancedButton, true);
    advancedButton.setFocusable(false);
    advancedButton.setHorizontalAlignment(SwingConstants.CENTER);
    advancedButton.setVerticalAlignment(SwingConstants.CENTER);

    // This toggles on every mouse release that follows a press on the button, even when the
    // release happens outside it. An ActionListener would not fire in that case.
    advancedButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(final MouseEvent e) {
        isPidSettingsVisible = !isPidSettingsVisible;
        // The control area and the PID area are mutually exclusive, so exactly one of them is
        // visible.
        controlArea.setVisible(!isPidSettingsVisible);
        pidArea.setVisible(isPidSettingsVisible);
        // The icon mirrors the toggle state: the selected icon is shown while the PID settings are
        // visible.
        if (isPidSettingsVisible) {
          advancedButton.setIcon(advancedButtonIconSelected);
        } else {
          advancedButton.setIcon(advancedButtonIcon);
        }
      }
    });

    advancedButtonPanel.add(advancedButton);

    return advancedButtonPanel;
  }
}
