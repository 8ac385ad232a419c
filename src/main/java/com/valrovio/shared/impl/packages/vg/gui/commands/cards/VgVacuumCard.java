/*
 * Polls the vacuum of channels A and B every 200 ms on a java.util.Timer thread and writes the
 * values into two labels. The constructor lays out three columns: A, B and the unit. All three are
 * sized from one shared card grid and stretched to the card width. startGuiTimer starts the
 * polling and cancelGuiTimer stops it. Each reading is taken as percent vacuum and formatted in
 * the default pressure unit.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.cards;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.vg.functions.VgXmlRpc;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.pressure.Pressure;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Card showing the current vacuum of channels A and B of the selected gripper, in the default
 * pressure unit.
 *
 */
public class VgVacuumCard extends CardView {

  private final NodeView page;

  /**
   * Label text before the first reading and after a failed one.
   */
  public static final String N_A = "N/A";

  private final Dimension cardSize;
  private final JLabel channelALabel;
  private final JLabel channelBLabel;

  private final VgXmlRpc vgXmlRpc = VgXmlRpc.getInstance();

  private Timer guiTimer;

  public VgVacuumCard(NodeView page) {
    this.page = page;
    Style style = page.getStyle();

    view = style.createSmallView(getTitle(), 1);
    // Captured from the view before any content is added. setComponentWidthToCard later uses it to
    // stretch the container to the card's width.
    cardSize = view.getPreferredSize();

    // Every getSizeInCardGrid call uses the same 6-by-3 grid and 1-by-1 span, so the container and
    // the columns are sized consistently.
    Dimension cardSpan = new Dimension(1, 1);
    Dimension cardGrid = new Dimension(6, 3);

    JPanel container = style.createSection(0, 0f, 0f);
    container.setPreferredSize(
        style.getSizeInCardGrid(7, 2, cardGrid, cardSpan, style.spacing_in_cards));

    Dimension gridSize = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan, style.spacing_in_cards);

    // Column 1
    JPanel col1 = style.createSection(1, 0.5f, 1f);
    col1.setPreferredSize(gridSize);

    col1.add(new JLabel("A"));

    channelALabel = new JLabel(N_A);
    channelALabel.setFont(style.boldFont);
    col1.add(channelALabel);

    // Column 2
    JPanel col2 = style.createSection(1, 0.5f, 1f);
    col2.setPreferredSize(gridSize);

    col2.add(new JLabel("B"));

    channelBLabel = new JLabel(N_A);
    channelBLabel.setFont(style.boldFont);
    col2.add(channelBLabel);

    // Column 3
    JPanel col3 = style.createSection(1, 0f, 1f);
    col3.setPreferredSize(gridSize);

    JLabel unitLabel = new JLabel(Units.PRESSURE.getDefault().getAbbreviation());
    unitLabel.setFont(style.boldFont);
    col3.add(unitLabel);
    // The unit column has only one label, so its height is set to col1's to keep the rows aligned.
    setComponentHeightToOtherComponent(col3, col1);

    container.add(col1);
    container.add(col2);
    // A fixed 15-pixel vertical strut goes between the channel B column and the unit column.
    container.add(Box.createVerticalStrut(15));
    container.add(col3);
    setComponentWidthToCard(container);

    add(container);
  }

  @Override
  public String getTitle() {
    return I18n.getString("vg.current.vacuums");
  }

  /**
   * Each call creates a new Timer. The task runs at once and then every 200 ms on that timer's own
   * thread.
   */
  public void startGuiTimer() {
    guiTimer = new java.util.Timer();
    guiTimer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            // The index is read again on every tick, so changing the gripper on the page takes
            // effect at the next poll.
            int index = VgUtil.getToolIndex(page);

            // When VgUtil reports no VGP, the tick does nothing and the labels keep their last
            // text.
            if (VgUtil.isVgpAvailable()) {
              try {
                // Element 0 is channel A and element 1 is channel B. For example, 60.0 is read as
                // 60 percent vacuum and then converted to the default pressure unit for display.
                double[] allVacuums = vgXmlRpc.getAllVacuums(index);
                Measurement channelAMeas =
                    Measurement.from(Pressure.PERCENT_VACUUM, allVacuums[0]);
                String channelAString = channelAMeas.formatAs(Units.PRESSURE.getDefault());

                Measurement channelBMeas =
                    Measurement.from(Pressure.PERCENT_VACUUM, allVacuums[1]);
                String channelBString = channelBMeas.formatAs(Units.PRESSURE.getDefault());

                channelALabel.setText(channelAString);
                channelBLabel.setText(channelBString);

              } catch (RuntimeException e) {
                channelALabel.setText(N_A);
                channelBLabel.setText(N_A);
                ToolChecker.clearActive();
                DeviceUnavailableDialog.show();
              }
            }
          }
        },
        0,
        200); // GUI update every 200 msec
  }

  /**
   * Must follow startGuiTimer, which is what assigns guiTimer. Only the most recently created
   * timer is stopped.
   */
  public void cancelGuiTimer() {
    guiTimer.cancel();
  }

  /**
   * Only the preferred width changes; the component keeps its own preferred height.
   */
  private void setComponentWidthToCard(Component component) {
    Dimension preferredSize = component.getPreferredSize();
    preferredSize.width = cardSize.width;
    component.setPreferredSize(preferredSize);
  }

  /**
   * Only the preferred height changes. For example, a 40x20 component next to a 60x35 one becomes
   * 40x35.
   */
  private void setComponentHeightToOtherComponent(Component component, Component other) {
    Dimension preferredSize = component.getPreferredSize();
    preferredSize.height = other.getPreferredSize().height;
    component.setPreferredSize(preferredSize);
  }

  /**
   * Left empty because the timer task keeps the labels current.
   */
  @Override
  public void update() {}
}
