/*
 * Shows a toolbar panel for monitoring and commanding a vacuum gripper with two channels, A and B,
 * or a "no tool found" message when no such tool is attached. buildUI creates the Swing components
 * and wires the listeners, openView picks which panel is visible, selects the gripper index and
 * starts a 200 ms timer, and closeView stops the timer. Each timer tick checks that the tool and
 * the robot program allow manual control, reads the measured vacuums through VgToolbarController
 * and posts them to the progress bars on the Swing event thread. Target vacuums and the
 * independent/tandem mode are kept per gripper index in VgToolbarState objects, so switching
 * grippers restores each gripper's own settings. Grip and release buttons send the active index,
 * the channel (BOTH in tandem mode) and the stored target to the controller.
 */
package com.valrovio.shared.impl.packages.vg.gui.toolbar;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.vg.gui.commands.VgBracketState;
import com.valrovio.shared.impl.packages.vg.gui.commands.VgDeviceNotFoundException;
import com.valrovio.shared.impl.packages.vg.gui.commands.VgSelectGripper;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum.VacuumConversion;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum.VacuumConversionFactory;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.vacuum.VacuumLabelFormat;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IHasView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VgToolbarView implements SwingToolbarContribution, IHasView, IUpdatable {

    /**
     * Resource folder prefix for the grip and release button icons loaded in
     * buildToolbarControlPanel.
     */
    private static final String imageDir = "/images/toolbar/vg/";
    /**
     * Fixed size for the four vacuum value labels, so changing text widths do not make the grid
     * columns shift.
     */
    private static final Dimension VACUUM_LABEL_DIMENSION = new Dimension(75, 18);

    Style style = Style.getDefault();
    /**
     * Shared by all instances; converts between percent vacuum and integer slider positions, and
     * its getSliderMax sets the maximum of both sliders and both progress bars so converted values
     * fit every one of them.
     */
    private static VacuumConversion vacuumConversion = VacuumConversionFactory.getInstance();

    private JPanel view;
    private JSlider sliderMode;
    private JProgressBar progressBarActualVacuumA;
    private JLabel labelActualVacuumA;
    private JSlider sliderTargetVacuumA;
    private JLabel labelTargetVacuumA;
    private JButton buttonGripA;
    private JButton buttonReleaseA;
    private JLabel labelActualVacuumB;
    private JProgressBar progressBarActualVacuumB;
    private JSlider sliderTargetVacuumB;
    private JLabel labelTargetVacuumB;
    private JButton buttonGripB;
    private JButton buttonReleaseB;
    /**
     * Holds the two gripper radio buttons and their panel; the panel is only shown when a dual
     * gripper setup is detected.
     */
    private VgSelectGripper vgSelectGripper;
    /**
     * Index into vgToolbarStates and the gripper index passed to the controller. 0 means no
     * gripper chosen yet in the dual case; openView and onSelectGripperPressed set it to 1 or 2
     * from the radio buttons, or to the value from VgBracketState for a single tool.
     */
    private int selectedIndex = 0;
    private JPanel noToolFoundMessagePanel;
    private JPanel vgControlPanel;

    /**
     * Null before the first openView and after an openView that found no tool; closeView checks
     * for that.
     */
    Timer uiTimer;

    /**
     * One saved state per gripper index; getActiveState picks the entry at selectedIndex.
     */
    private List<VgToolbarState> vgToolbarStates;

    /**
     * Creates three states for indexes 0, 1 and 2, so getActiveState needs selectedIndex to stay
     * within 0 to 2.
     */
    public VgToolbarView(ToolbarContext context) {
        vgToolbarStates = new ArrayList<VgToolbarState>(3);
        for (int i = 0; i < 3; ++i) {
            vgToolbarStates.add(new VgToolbarState());
        }
    }

    @Override
    public JPanel getView() {
        return view;
    }

    @Override
    public void buildUI(JPanel panel) {
        view = panel;
        // Must run before the listener wiring below, because build creates every component the
        // listeners are attached to.
        build(panel);

        sliderMode.addChangeListener(onSliderModeChange);
        sliderTargetVacuumA.addChangeListener(onChangeVacuumA);
        sliderTargetVacuumB.addChangeListener(onChangeVacuumB);

        buttonGripA.addActionListener(onGripAPressed);
        buttonReleaseA.addActionListener(onReleaseAPressed);
        buttonGripB.addActionListener(onGripBPressed);
        buttonReleaseB.addActionListener(onReleaseBPressed);

        vgSelectGripper.getGripper1selectButton().addActionListener(onSelectGripperPressed);
        vgSelectGripper.getGripper2selectButton().addActionListener(onSelectGripperPressed);
        // JRadioButton.setSelected does not fire an ActionEvent, so this only presets gripper 1 as
        // the default that openView reads in the dual case.
        vgSelectGripper.getGripper1selectButton().setSelected(true);
    }

    /**
     * Called from the timer thread, so the changes are posted to the event thread. Only the target
     * sliders and the four buttons are affected; the mode slider and gripper buttons stay usable.
     */
    private void setEnableButtons(final boolean enable) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                sliderTargetVacuumA.setEnabled(enable);
                sliderTargetVacuumB.setEnabled(enable);
                buttonGripA.setEnabled(enable);
                buttonReleaseA.setEnabled(enable);
                buttonGripB.setEnabled(enable);
                buttonReleaseB.setEnabled(enable);
            }
        });
    }

    /**
     * Restores the sliders and labels from the active state after the gripper index changes or the
     * view opens.
     */
    private void updateUI() {
        // update the UI with the saved values of the active state
        setTargetVacuumA(getActiveState().getTargetVacuumA());
        setTargetVacuumB(getActiveState().getTargetVacuumB());

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Setting the mode slider fires onSliderModeChange, which writes the mode back
                // into the active state and, in tandem mode, equalizes the two targets.
                sliderMode.setValue(getActiveState().getChannelMode());
            }
        });
    }

    @Override
    public void openView() {
        // Both tool checks run on the calling thread; only their results are handed to the event
        // thread below.
        final boolean showNoToolFoundMessagePanel = !VgBracketState.hasVgTool();
        final boolean dualVg = VgBracketState.isDualVg();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getNoToolFoundMessagePanel().setVisible(showNoToolFoundMessagePanel);
                getVgControlPanel().setVisible(!showNoToolFoundMessagePanel);

                if (!showNoToolFoundMessagePanel) {
                    // Whether the gripper selector is shown depends on a dual setup; it is left
                    // unchanged when the message panel is showing.
                    vgSelectGripper.getGripperSelectPanel().setVisible(dualVg);
                }
            }
        });

        // No tool means no timer is started, and uiTimer is cleared so closeView has nothing to
        // cancel.
        if (showNoToolFoundMessagePanel) {
            uiTimer = null;
            return;
        }

        if (!dualVg) {
            try {
                // With a single tool the index comes from the bracket state; if the device is
                // missing a dialog is shown and index 0 is used.
                selectedIndex = VgBracketState.getVgUniqueToolIndex();
            } catch (VgDeviceNotFoundException exc) {
                DeviceUnavailableDialog.show();
                selectedIndex = 0;
            }
        } else {
            // no gripper selected yet, take it from the select buttons
            if (selectedIndex == 0) {
                boolean selected1 = vgSelectGripper.getGripper1selectButton().isSelected();
                // Gripper 1 maps to index 1 and anything else to 2; a non-zero index from an
                // earlier open is kept, so reopening the view keeps the previous choice.
                selectedIndex = selected1 ? 1 : 2;
            }
        }

        updateUI();

        // configure timer for reading values
        uiTimer = new Timer();
        // Runs on the Timer's own background thread, not on the Swing event thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    PlayingProgram.query();
                    // Controls stay enabled only when the latest tool check is active and reports
                    // at least one vacuum gripper, and no loaded program is running.
                    boolean isVGAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().vg() > 0;
                    setEnableButtons(isVGAvailable && !PlayingProgram.isLoadedProgramRunning());
                    update();
                } catch (Exception e) {
                    // Catching every exception keeps the task alive, because an uncaught exception
                    // in a java.util.Timer task ends the timer thread and stops all later updates.
                    Common.log("VgToolbarView: Got exception in timertask: ", e);
                }
            }
        };
        // Starts with no delay, then repeats every 200 ms.
        uiTimer.schedule(task, 0L, 200);
        // 5 hz
    }

    /**
     * Returns the saved state for the current gripper index; with selectedIndex 2 that is the
     * third state made in the constructor.
     */
    private VgToolbarState getActiveState() {
        return vgToolbarStates.get(selectedIndex);
    }

    @Override
    public void closeView() {
        // Unregisters this view from the controller's update list before stopping the polling
        // timer.
        VgToolbarController.removeUpdatable(this);

        if (uiTimer != null) {
            uiTimer.cancel();
        }
    }

    @Override
    public void update() {
        // Reads the measurements for the current gripper, then takes the result array: element 0
        // is channel A and element 1 is channel B.
        VgToolbarController.readValues(selectedIndex);
        final double[] vacuums = VgToolbarController.getVacuums();
        setActualVacuumA(vacuums[0]);
        setActualVacuumB(vacuums[1]);
    }

    /**
     * Shows a measured value for channel A: the bar gets the converted slider position and the
     * label gets text formatted from the percent value.
     */
    private void setActualVacuumA(final double pctValue) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final int slider = vacuumConversion.pctVacToSlider(pctValue);
                progressBarActualVacuumA.setValue(slider);
                VacuumLabelFormat.setVacuumLabelText(labelActualVacuumA, pctValue);
            }
        });
    }

    /**
     * Same as setActualVacuumA but for the channel B bar and label.
     */
    private void setActualVacuumB(final double pctValue) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final int slider = vacuumConversion.pctVacToSlider(pctValue);
                progressBarActualVacuumB.setValue(slider);
                VacuumLabelFormat.setVacuumLabelText(labelActualVacuumB, pctValue);
            }
        });
    }

    /**
     * Stores the percent target in the active state and moves slider A and its label to match. The
     * active state is looked up when the runnable runs, so a posted update goes to whichever
     * gripper is active at that moment.
     */
    private void setTargetVacuumA(final double pctValue) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                getActiveState().setTargetVacuumA(pctValue);
                int sliderValue = vacuumConversion.pctVacToSlider(pctValue);
                sliderTargetVacuumA.setValue(sliderValue);
                VacuumLabelFormat.setVacuumLabelText(labelTargetVacuumA, pctValue);
            }
        };
        // Runs at once on the event thread so slider listeners and grip handlers see the new value
        // right away; from other threads it is queued instead.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Same as setTargetVacuumA for channel B, storing into the B field of the active state.
     */
    private void setTargetVacuumB(final double pctValue) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                getActiveState().setTargetVacuumB(pctValue);
                final int sliderValue = vacuumConversion.pctVacToSlider(pctValue);
                sliderTargetVacuumB.setValue(sliderValue);
                VacuumLabelFormat.setVacuumLabelText(labelTargetVacuumB, pctValue);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Sends the value to one channel or to both; with BOTH, A is updated before B.
     */
    private void setTargetVacuum(final double pctValue, final VgToolbarController.Channel ch) {
        if (ch == VgToolbarController.Channel.BOTH || ch == VgToolbarController.Channel.A) {
            setTargetVacuumA(pctValue);
        }
        if (ch == VgToolbarController.Channel.BOTH || ch == VgToolbarController.Channel.B) {
            setTargetVacuumB(pctValue);
        }
    }

    /**
     * The two-position mode slider uses 0 for independent and 1 for tandem.
     */
    private boolean isTandem() {
        return sliderMode.getValue() == 1;
    }

    /**
     * Fires on every mode slider change, whether from the user or from updateUI, and saves the new
     * mode in the active state before any equalizing.
     */
    ChangeListener onSliderModeChange = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            Common.log("sliderMode ChangeListener");

            final int mode = sliderMode.getValue();
            final VgToolbarState activeState = getActiveState();

            activeState.setChannelMode(mode);

            // set the tandem vacuum level to the highest value of any previous set value
            if (mode == 1) {
                // Example: A is 40 and B is 60, so A is raised to 60; with equal targets neither
                // branch runs and nothing is changed.
                if (activeState.getTargetVacuumA() > activeState.getTargetVacuumB()) {
                    setTargetVacuumB(activeState.getTargetVacuumA());
                } else if (activeState.getTargetVacuumA() < activeState.getTargetVacuumB()) {
                    setTargetVacuumA(activeState.getTargetVacuumB());
                }
            }
        }
    };

    /**
     * Reacts to user drags on slider A; in tandem mode the value is applied to both channels so
     * the B slider follows.
     */
    ChangeListener onChangeVacuumA = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            JSlider source = (JSlider) changeEvent.getSource();
            // Programmatic setValue calls from setTargetVacuumA/B do not mark the slider as
            // adjusting, so this check stops them from looping back into this listener.
            if (source.getValueIsAdjusting()) {
                Common.log("sliderTargetVacuumA ChangeListener");

                final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.A;
                final int sliderValue = source.getValue();
                // The slider position is converted to percent and then back to a position inside
                // setTargetVacuum, so the stored state always holds percent values.
                final double pctVac = vacuumConversion.sliderToPctVac(sliderValue);
                setTargetVacuum(pctVac, ch);
            }
        }
    };

    ChangeListener onChangeVacuumB = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            JSlider source = (JSlider) changeEvent.getSource();
            if (source.getValueIsAdjusting()) {
                Common.log("sliderTargetVacuumB ChangeListener");

                final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.B;
                final int sliderValue = source.getValue();
                final double pctVac = vacuumConversion.sliderToPctVac(sliderValue);
                setTargetVacuum(pctVac, ch);
            }
        }
    };

    /**
     * Sends a grip command for the active gripper using the stored A target; in tandem mode both
     * channels get that value, which matches B after equalizing.
     */
    ActionListener onGripAPressed = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            Common.log("buttonGripA ActionListener");
            final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.A;
            VgToolbarController.grip(getSelectedIndex(), ch, getActiveState().getTargetVacuumA());
        }
    };

    /**
     * Releases channel A, or both channels in tandem mode, on the active gripper.
     */
    ActionListener onReleaseAPressed = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            Common.log("buttonReleaseA ActionListener");
            final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.A;
            VgToolbarController.release(getSelectedIndex(), ch);
        }
    };

    /**
     * Sends a grip command for the active gripper using the stored B target, on both channels in
     * tandem mode.
     */
    ActionListener onGripBPressed = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            Common.log("buttonGripB ActionListener");
            final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.B;
            VgToolbarController.grip(getSelectedIndex(), ch, getActiveState().getTargetVacuumB());
        }
    };

    /**
     * Releases channel B, or both channels in tandem mode, on the active gripper.
     */
    ActionListener onReleaseBPressed = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            Common.log("buttonReleaseB ActionListener");
            final VgToolbarController.Channel ch = isTandem() ? VgToolbarController.Channel.BOTH : VgToolbarController.Channel.B;
            VgToolbarController.release(getSelectedIndex(), ch);
        }
    };

    /**
     * Shared by both gripper radio buttons; it recomputes the gripper index and then reloads the
     * sliders from that index's saved state.
     */
    ActionListener onSelectGripperPressed = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            JRadioButton button1 = vgSelectGripper.getGripper1selectButton();

            boolean dualVg = VgBracketState.isDualVg();

            if (!dualVg) {
                try {
                    selectedIndex = VgBracketState.getVgUniqueToolIndex();
                } catch (VgDeviceNotFoundException exc) {
                    DeviceUnavailableDialog.show();
                    selectedIndex = 0;
                }
            } else {
                // In the dual case the index follows the radio buttons: gripper 1 is index 1,
                // otherwise 2.
                selectedIndex = button1.isSelected() ? 1 : 2;
            }

            updateUI();
        }
    };

    private int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stacks three rows in one column of the given panel: the message panel in row 0, the control
     * panel in row 1 and a spacer in row 2.
     */
    private void build(JPanel panel) {
        view = panel;
        panel.setLayout(new GridBagLayout());

        panel.setLayout(new GridBagLayout());
        buildToolbarNoToolFoundMessagePanel(panel);

        vgControlPanel = new JPanel();
        vgControlPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The control panel keeps its preferred size and sits at the top left of its cell.
        panel.add(vgControlPanel, gbc);

        buildToolbarControlPanel(vgControlPanel);

        JPanel spacerBottom = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        // The bottom spacer takes all extra height (weighty 1), pushing the visible panel up to
        // the top.
        panel.add(spacerBottom, gbc);
    }

    /**
     * Builds a centered bold header, a spacer and a wrapping, read-only text message, then adds
     * the whole panel at the top of the outer panel.
     */
    private void buildToolbarNoToolFoundMessagePanel(JPanel panel) {
        noToolFoundMessagePanel = new JPanel();
        noToolFoundMessagePanel.setLayout(new GridBagLayout());

        JLabel headerLabel = new JLabel();
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
        //noinspection HardCodedStringLiteral
        headerLabel.setText(I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.vg"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 0, 0, 0);
        noToolFoundMessagePanel.add(headerLabel, gbc);

        JPanel spacer1 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        noToolFoundMessagePanel.add(spacer1, gbc);

        // The wrapping, read-only text area shows the localized message over several lines within
        // the toolbar width.
        JTextArea messageArea = new JTextArea(I18n.getString("toolbar.common.no-tool-found-for-toolbar"));
        messageArea.setWrapStyleWord(true);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        // Matching the parent background makes the text area look like plain text instead of an
        // input field.
        messageArea.setBackground(panel.getBackground());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(0, 20, 0, 20);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        noToolFoundMessagePanel.add(messageArea, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Placed in the same column as the control panel in build; openView shows only one of the
        // two.
        panel.add(noToolFoundMessagePanel, gbc);
    }

    /**
     * Lays out a grid: column 1 holds row captions, columns 3 to 6 hold the bars, sliders and
     * buttons, and column 7 holds the value labels. Rows: 1 header, 4 gripper selector, 5 mode, 7
     * to 10 channel A, 12 to 15 channel B, with spacer rows between and row 16 taking spare
     * height.
     */
    private void buildToolbarControlPanel(JPanel panel) {
        GridBagConstraints gbc;

        vgSelectGripper = new VgSelectGripper();
        // The selector adds its own components to this panel; row 4 is kept for it.
        vgSelectGripper.addHorizontalGripperSelectPanel(1, 4, panel);

        JLabel label1 = new JLabel();
        label1.setText(I18n.getString("toolbar.vg.mode"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label1, gbc);

        // Row 5 reads caption, "independent" label, mode slider in column 4, then "tandem" label,
        // so the slider's left and right ends match those labels.
        JLabel label2 = new JLabel();
        label2.setText(I18n.getString("toolbar.vg.independent"));
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(label2, gbc);

        JLabel label3 = new JLabel();
        label3.setText(I18n.getString("toolbar.vg.tandem"));
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 0, 0);
        panel.add(label3, gbc);

        JLabel label4 = new JLabel();
        label4.setText(I18n.getString("toolbar.vg.channela"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label4, gbc);

        JLabel label5 = new JLabel();
        label5.setText(I18n.getString("toolbar.vg.actualvacuum"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label5, gbc);

        progressBarActualVacuumA = new JProgressBar();
        // The bar maximum equals the slider maximum, so a value from pctVacToSlider fills the bar
        // in the same proportion as the target slider.
        progressBarActualVacuumA.setMaximum(vacuumConversion.getSliderMax());
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 8;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 15, 10, 15);
        panel.add(progressBarActualVacuumA, gbc);

        labelActualVacuumA = new JLabel();
        labelActualVacuumA.setMinimumSize(VACUUM_LABEL_DIMENSION);
        labelActualVacuumA.setPreferredSize(VACUUM_LABEL_DIMENSION);
        labelActualVacuumA.setText("");
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(labelActualVacuumA, gbc);

        JLabel label6 = new JLabel();
        label6.setText(I18n.getString("toolbar.vg.targetvacuum"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 9;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label6, gbc);

        sliderTargetVacuumA = new JSlider();
        sliderTargetVacuumA.setMaximum(vacuumConversion.getSliderMax());
        // Asks the look and feel to paint the track filled up to the thumb.
        sliderTargetVacuumA.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 9;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 10, 0);
        panel.add(sliderTargetVacuumA, gbc);

        labelTargetVacuumA = new JLabel();
        labelTargetVacuumA.setMinimumSize(VACUUM_LABEL_DIMENSION);
        labelTargetVacuumA.setPreferredSize(VACUUM_LABEL_DIMENSION);
        labelTargetVacuumA.setText("");
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 9;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(labelTargetVacuumA, gbc);

        // Shared insets keep both grip buttons 10 pixels from the left and both release buttons 10
        // pixels from the right of their cells.
        Insets gripButtonInsets = new Insets(0, 10, 0, 0);
        Insets releaseButtonInsets = new Insets(0, 0, 0, 10);

        buttonGripA = new JButton();
        // The icon objects made here are reused for the channel B buttons below.
        Image gripImage = U.getImage(imageDir + "VG_grip_button_icon.png");
        ImageIcon gripIcon = new ImageIcon(gripImage);
        buttonGripA.setIcon(gripIcon);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 10;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = gripButtonInsets;
        panel.add(buttonGripA, gbc);

        buttonReleaseA = new JButton();
        Image releaseImage = U.getImage(imageDir + "VG_release_button_icon.png");
        ImageIcon releaseIcon = new ImageIcon(releaseImage);
        buttonReleaseA.setIcon(releaseIcon);
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 10;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = releaseButtonInsets;
        panel.add(buttonReleaseA, gbc);

        JLabel label7 = new JLabel();
        label7.setText(I18n.getString("toolbar.vg.channelb"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 12;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label7, gbc);

        JLabel label8 = new JLabel();
        label8.setText(I18n.getString("toolbar.vg.actualvacuum"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 13;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label8, gbc);

        JLabel label9 = new JLabel();
        label9.setText(I18n.getString("toolbar.vg.targetvacuum"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 14;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(label9, gbc);

        progressBarActualVacuumB = new JProgressBar();
        progressBarActualVacuumB.setMaximum(vacuumConversion.getSliderMax());
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 13;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 15, 10, 15);
        panel.add(progressBarActualVacuumB, gbc);

        sliderTargetVacuumB = new JSlider();
        sliderTargetVacuumB.setMaximum(vacuumConversion.getSliderMax());
        sliderTargetVacuumB.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 14;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 10, 0);
        panel.add(sliderTargetVacuumB, gbc);

        buttonGripB = new JButton();
        buttonGripB.setIcon(gripIcon);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 15;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = gripButtonInsets;
        panel.add(buttonGripB, gbc);

        buttonReleaseB = new JButton();
        buttonReleaseB.setIcon(releaseIcon);
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 15;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = releaseButtonInsets;
        panel.add(buttonReleaseB, gbc);

        labelActualVacuumB = new JLabel();
        labelActualVacuumB.setMinimumSize(VACUUM_LABEL_DIMENSION);
        labelActualVacuumB.setPreferredSize(VACUUM_LABEL_DIMENSION);
        labelActualVacuumB.setText("");
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 13;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(labelActualVacuumB, gbc);

        labelTargetVacuumB = new JLabel();
        labelTargetVacuumB.setMinimumSize(VACUUM_LABEL_DIMENSION);
        labelTargetVacuumB.setPreferredSize(VACUUM_LABEL_DIMENSION);
        labelTargetVacuumB.setText("");
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 14;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(labelTargetVacuumB, gbc);

        // The mode slider has the default minimum 0 and maximum 1, giving exactly two positions
        // that isTandem and onSliderModeChange read.
        sliderMode = new JSlider();
        sliderMode.setInverted(false);
        sliderMode.setMaximum(1);
        sliderMode.setMinimumSize(new Dimension(60, 25));
        sliderMode.setPaintLabels(false);
        sliderMode.setPaintTrack(true);
        sliderMode.setMajorTickSpacing(1);
        sliderMode.setMinorTickSpacing(0);
        sliderMode.setPaintTicks(false);
        // Snapping to ticks spaced 1 apart keeps the thumb on 0 or 1 when the user lets go.
        sliderMode.setSnapToTicks(true);
        sliderMode.setPreferredSize(new Dimension(60, 25));
        sliderMode.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        sliderMode.putClientProperty("Slider.paintThumbArrowShape", Boolean.FALSE);
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 5;
        gbc.ipady = 5;
        panel.add(sliderMode, gbc);

        // Vertical gaps: rows 6 and 11 separate the mode row and channel A, and channel A and
        // channel B; rows 4 and 2 add space around the selector and below the header.
        JPanel spacer1 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 12, 0);
        panel.add(spacer1, gbc);

        JPanel spacer2 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 11;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 12, 0);
        panel.add(spacer2, gbc);

        JPanel spacer3 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 12, 0);
        panel.add(spacer3, gbc);

        // Header with the same text and font as the one in the message panel, spanning columns 1
        // to 7.
        JLabel label10 = new JLabel();
        label10.setFont(label10.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
        //noinspection HardCodedStringLiteral
        label10.setText(I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.vg"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 7;
        panel.add(label10, gbc);

        JPanel spacer4 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 12, 0);
        panel.add(spacer4, gbc);

        // Columns 0 and 8 take equal extra width (weightx 1), centering the grid horizontally;
        // column 2 and the span of columns 3 to 6 also share extra width.
        JPanel spacer5 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(spacer5, gbc);

        JPanel spacer6 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 8;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(spacer6, gbc);

        JPanel spacer7 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(spacer7, gbc);

        JPanel spacer8 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(spacer8, gbc);

        // The last row takes all extra height so the content stays at the top of the control
        // panel.
        JPanel spacer9 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 16;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        panel.add(spacer9, gbc);

        JPanel spacer10 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(spacer10, gbc);
    }

    /**
     * Used by openView to switch between the message panel and the control panel.
     */
    public JPanel getNoToolFoundMessagePanel() {
        return noToolFoundMessagePanel;
    }

    public JPanel getVgControlPanel() {
        return vgControlPanel;
    }
}
