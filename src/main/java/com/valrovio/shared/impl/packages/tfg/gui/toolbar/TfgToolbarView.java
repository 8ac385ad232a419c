/*
 * A Swing toolbar panel for jogging a TFG gripper and watching its internal and external grip
 * diameters. buildUI assembles the title, the two gripper radio buttons, the diameter labels and
 * the open/close buttons, and it must run before openView, because the timer and the mouse
 * handlers use the fields it sets. openView refreshes the tool checker and starts a 200 ms timer
 * that checks whether a program is running and calls liveUpdate; closeView cancels that timer.
 * Pressing open or close starts motion through TfgToolbarController, and releasing the button
 * stops it and then runs the auto-TCP task. The tool index for every call comes from the selected
 * radio button and the current toolChecker.
 */
package com.valrovio.shared.impl.packages.tfg.gui.toolbar;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TfgToolbarView implements SwingToolbarContribution, IGuiCommon {

    // locals
    private ControllerProvider provider;
    private ApiProvider api;
    private Style style = Style.getDefault();
    private JPanel view;

    private JPanel gripperSelectionPanel;
    /**
     * radios[0] is gripper 1; getSelectedIndex adds 1 to turn the array index back into the
     * gripper number.
     */
    private JRadioButton[] radios; // index: gripper number - 1

    /**
     * Replaced in openView only when getLatestOrConfig returns non-null, so it can still hold the
     * checker from construction, or be null.
     */
    private ToolChecker toolChecker;

    private JButton openButton;
    private JButton closeButton;

    /**
     * Volatile so that a read on another thread sees the latest write made by openView or
     * closeView.
     */
    private volatile boolean open;

    /**
     * Press and hold jog: a press starts moving towards the raw maximum and the release sends
     * stop. Both handlers check isEnabled, so while liveUpdate has the buttons disabled, neither a
     * move nor a stop is sent.
     */
    private MouseAdapter openAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (openButton.isEnabled()) {
                try {
                    // moveGripper reports its own RPC failures, so the exception caught here can
                    // only come from the limits lookup inside openGripper.
                    TfgToolbarController.openGripper(getToolIndex());
                } catch (TfgRpcException e1) {
                    DeviceUnavailableDialog.show();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (openButton.isEnabled()) {
                try {
                    TfgToolbarController.stopGripper(getToolIndex());
                } catch (TfgRpcException e1) {
                    DeviceUnavailableDialog.show();
                }
                // this call after stop gripper motion will update the TCPs automatically.
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }
    };
    /**
     * Mirror of openAdapter, but the press moves towards the raw minimum instead.
     */
    private MouseAdapter closeAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (closeButton.isEnabled()) {
                try {
                    TfgToolbarController.closeGripper(getToolIndex());
                } catch (TfgRpcException e1) {
                    DeviceUnavailableDialog.show();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (closeButton.isEnabled()) {
                try {
                    TfgToolbarController.stopGripper(getToolIndex());
                } catch (TfgRpcException e1) {
                    DeviceUnavailableDialog.show();
                }
                // this call after stop gripper motion will update the TCPs automatically.
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }

    };

    private JLabel internalDiameterValueLabel;
    private JLabel externalDiameterValueLabel;

    /**
     * openView treats a null from getLatestOrConfig as possible, so toolChecker may start out
     * null.
     */
    public TfgToolbarView(ToolbarContext context) {
        api = new ApiProvider(context.getAPIProvider());
        provider = ControllerProvider.createFakeProvider(api);
        toolChecker = ToolChecker.getLatestOrConfig();
    }

    @Override
    public JPanel getView() {
        return view;
    }

    /**
     * Adds the sections top to bottom in display order. Every button and label field is assigned
     * here, which is why this must run before the timer's first tick.
     */
    @Override
    public void buildUI(JPanel panel) {
        this.view = panel;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel titlePanel = style.createSection(BoxLayout.Y_AXIS, Component.CENTER_ALIGNMENT, 0.0f, 0, 0);
        fillTitlePanel(titlePanel);
        panel.add(titlePanel);

        gripperSelectionPanel = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, 0.0f,
                style.spacing_between_components);
        buildGripperSelectionPanel(gripperSelectionPanel);
        panel.add(gripperSelectionPanel);

        JPanel widthPanel = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, 0.0f,
                style.spacing_between_components);
        buildDiameterPanel(widthPanel);
        panel.add(widthPanel);

        JPanel buttonPanel = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, 0.0f,
                style.spacing_between_components);
        buildButtonPanel(buttonPanel);
        panel.add(buttonPanel);

        panel.revalidate();
        panel.repaint();
    }

    private void setEnableButtons(boolean f) {
        openButton.setEnabled(f);
        closeButton.setEnabled(f);
    }

    Timer uiTimer;

    /**
     * update runs after the checker refresh, so the selection panel's visibility uses the new
     * checker. A new Timer is created on each open; with a delay of 0 its task runs at once and
     * then every 200 ms on the Timer's own thread.
     */
    @Override
    public void openView() {
        open = true;
        ToolChecker tc = ToolChecker.getLatestOrConfig();
        if (tc != null) // keep the previous checker if none is available
            toolChecker = tc;
        update();
        uiTimer = new Timer();

        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    boolean running = RobotStateWatcher.instance().isLoadedProgramRunning();
                    liveUpdate(running);
                } catch (Exception e) {
                    // The exception is caught and logged so that one failing tick does not stop
                    // the polling, since an exception escaping a TimerTask ends the
                    // java.util.Timer thread.
                    Log.severe("TimerTask: got exception: ", e);
                }
            }
        };
        uiTimer.schedule(task, 0, 200);
    }

    /**
     * Needs a prior openView, because uiTimer is assigned only there.
     */
    @Override
    public void closeView() {
        uiTimer.cancel();
        open = false;
    }

    @Override
    public void update() {
        updateGripperSelectionPanel();
    }

    /**
     * Runs on the timer thread and routes every Swing change through invokeLater. Without an
     * active latest checker, the labels show N/A and both buttons are disabled. Otherwise the
     * labels are refreshed, and the buttons are enabled only when at least one TFG device is
     * counted and no program is running.
     */
    private void liveUpdate(boolean runningProgram) { // run every 200ms
        int index = getToolIndex();

        if (!ToolChecker.isLatestActive()) {
            // disable everything
            updateDiameterLabelNA();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setEnableButtons(false);
                }
            });
            return;
        }

        updateDiameterLabels(index);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The checker is read again on the event thread, because its state may have
                // changed since the check at the top of liveUpdate.
                boolean isTfgAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().getCountOf(TfgCommon.TFG_DEVICE_TYPES) > 0;
                setEnableButtons(isTfgAvailable && !runningProgram);
            }
        });

    }

    private void fillTitlePanel(JPanel panel) {
        JLabel titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
        titleLabel.setText(getTitle());

        panel.add(Box.createVerticalStrut(5)); // space between title and header
        panel.add(titleLabel);
    }

    /**
     * Both radios share one ButtonGroup, so selecting one deselects the other. Any state change
     * refreshes panel visibility, including the preselection of gripper 1 at the end.
     */
    private void buildGripperSelectionPanel(JPanel panel) {
        radios = new JRadioButton[2];

        ButtonGroup gripperButtonGroup = new ButtonGroup();
        for (int i = 0; i < 2; ++i) {
            JRadioButton b = new JRadioButton(I18n.getString("devices.gripper" + (i + 1)));
            radios[i] = b;
            b.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    update(); // upon state change, refresh the selection panel
                }
            });
            gripperButtonGroup.add(b);
            panel.add(b);
        }
        radios[0].setSelected(true);
    }

    /**
     * A two-column grid: column 0 holds the grip icons and column 1 holds the value labels. Row 0
     * shows the internal value and row 1 the external value.
     */
    private void buildDiameterPanel(JPanel panel) {
        JPanel diametersPanel = new JPanel();
        diametersPanel.setLayout(new GridBagLayout());
        panel.add(diametersPanel);

        GridBagConstraints gbc;

        JLabel internalDiameterLabel = new JLabel(new ImageIcon(TfgCommon.getTfgExternalGripIcon()));

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 0, 10, 0);
        diametersPanel.add(internalDiameterLabel, gbc);


        JLabel externalDiameterLabel = new JLabel(new ImageIcon(TfgCommon.getTfgInternalGripIcon()));

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        diametersPanel.add(externalDiameterLabel, gbc);


        this.internalDiameterValueLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 3, 0, 3);
        gbc.anchor = GridBagConstraints.EAST;
        diametersPanel.add(internalDiameterValueLabel, gbc);

        this.externalDiameterValueLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(0, 3, 0, 3);
        diametersPanel.add(externalDiameterValueLabel, gbc);
    }

    private void buildButtonPanel(JPanel panel) {
        openButton = new JButton(new ImageIcon(TfgCommon.getOpenButtonImage()));
        openButton.addMouseListener(openAdapter);
        panel.add(openButton);
        closeButton = new JButton(new ImageIcon(TfgCommon.getCloseButtonImage()));
        closeButton.addMouseListener(closeAdapter);
        panel.add(closeButton);
        panel.add(Box.createHorizontalStrut(10));
    }

    /**
     * Has two entries because updateDiameterLabels reads indexes 0 and 1.
     */
    final String[] NA2 = {"N/A", "N/A"};

    public void updateDiameterLabelNA() {
        updateDiameterLabels(NA2);
    }

    /**
     * Reads the current diameters for the tool and formats each one with its unit; the resulting
     * array feeds the label setter below.
     */
    private void updateDiameterLabels(int index) {
        double[] gripDia = TfgCommon.getCurrentExtIntGripStringDiameters(index);
        updateDiameterLabels(TfgCommon.getDiametersAsStringWithUnit(gripDia));
    }

    /**
     * The array needs at least two entries: index 0 goes to the internal label and index 1 to the
     * external label. The texts are set on the event thread, so this can be called from the timer
     * thread.
     */
    public void updateDiameterLabels(final String[] gripDiaStr) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                externalDiameterValueLabel.setText(gripDiaStr[1]);
                internalDiameterValueLabel.setText(gripDiaStr[0]);
            }
        });
    }

    /**
     * The combined condition means the panel is hidden when there is no active checker, and also
     * when this view's checker counts only one TFG device.
     */
    private void updateGripperSelectionPanel() {
        // only visible if more than one is present
        gripperSelectionPanel.setVisible(ToolChecker.isLatestActive() && toolChecker.getCountOf(TfgCommon.TFG_DEVICE_TYPES) > 1);
    }

    /**
     * Returns 1 or 2 for the selected radio, or 0 only when neither radio is selected.
     */
    private int getSelectedIndex() {
        for (int i = 0; i < 2; ++i) {
            if (radios[i].isSelected()) {
                return i + 1; // human readable index, i.e. '1'/'2'
            }
        }
        return 0; // invalid result
    }

    /**
     * Maps the 1-based selection to a tool index using the current checker. Every button call and
     * every diameter refresh uses this value.
     */
    private int getToolIndex() {
        return TfgCommon.getToolIndex(toolChecker, getSelectedIndex());
    }

    @Override
    public ControllerProvider getProvider() {
        return provider;
    }

    @Override
    public ApiProvider getApi() {
        return api;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /**
     * The title is two localized strings joined by a single space.
     */
    @Override
    public String getTitle() {
        return I18n.getString("toolbar.common.onrobot") + " " +
                I18n.getString("devices.tfg");
    }

    @Override
    public ToolChecker getToolChecker() {
        return toolChecker;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

}
