/*
 * Runs the hand-guide toolbar panel: six axis toggle buttons plus send, zero and snap buttons that
 * drive the static HandguideController. buildUI loads the icons, lays out the rows and attaches
 * the mouse handlers, and it must run before openView, which reads the arrays built there.
 * openView registers this view with the controller and starts a timer that recomputes the buttons'
 * enabled states every 200 ms; closeView undoes both. update() queues updateGui on the Swing event
 * thread, which redraws the icons from the controller's current state.
 */
package com.valrovio.shared.impl.packages.ft.gui.toolbar;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IHasView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class HandguideView implements SwingToolbarContribution, IHasView, IUpdatable {
    private Style style = Style.getDefault();
    private JPanel view;
    /**
     * Indexed 0 to 5 in X, Y, Z, RX, RY, RZ order, the same index used with
     * HandguideController.getAxes() and switchAxis.
     */
    private JButton[] axisButtons;
    /**
     * These buttons are replaced by whatever style.getAutosizedIconButton returns, so
     * initMouseEvents must run after createIcons to attach listeners to the objects finally held
     * here.
     */
    private JButton sendButton = new JButton();
    private JButton zeroButton = new JButton();
    private JButton snapButton = new JButton();
    /**
     * A fresh Timer is made on every openView because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer guiTimer;

    /**
     * Joined with the file names below in createIcon, e.g. X_ON gives
     * "/images/toolbar/handguide/X_ON.png".
     */
    final String IMAGE_PATH = "/images/toolbar/handguide/";

    private final String X_ON = "X_ON.png";
    private final String X_OFF = "X_OFF.png";
    private final String Y_ON = "Y_ON.png";
    private final String Y_OFF = "Y_OFF.png";
    private final String Z_ON = "Z_ON.png";
    private final String Z_OFF = "Z_OFF.png";
    private final String RX_ON = "RX_ON.png";
    private final String RX_OFF = "RX_OFF.png";
    private final String RY_ON = "RY_ON.png";
    private final String RY_OFF = "RY_OFF.png";
    private final String RZ_ON = "RZ_ON.png";
    private final String RZ_OFF = "RZ_OFF.png";
    private final String SEND_ON = "send_on.png";
    private final String SEND_OFF = "send_off.png";
    private final String SEND_PRESSED = "send_pressed.png";
    private final String SEND_COOLDOWN = "send_cooldown.png";
    private final String ZERO_ON = "0_on.png";
    private final String ZERO_OFF = "0_off.png";
    private final String ZERO_PRESSED = "0_pressed.png";
    private final String SNAP_ON = "snap_on.png";
    private final String SNAP_OFF = "snap_off.png";

    private ImageIcon sendOffIcon;
    private ImageIcon sendOnIcon;
    private ImageIcon sendPressedIcon;
    private ImageIcon sendCoolDownIcon;

    private ImageIcon zeroOffIcon;
    private ImageIcon zeroOnIcon;
    private ImageIcon zeroPressedIcon;

    private ImageIcon snapOffIcon;
    private ImageIcon snapOnIcon;

    private ImageIcon[] axisOnIcons;
    private ImageIcon[] axisOffIcons;

    /**
     * Every icon is loaded at this height by createIcon.
     */
    private int iconHeight = 32;

    /**
     * Called from the timer thread, so the state is read there and only the setEnabled calls go to
     * the event thread. For example, with a normal robot and a running program but hand guiding
     * not started, isRobotAvailable is false and every button is disabled.
     */
    private void setEnableButtons() {
        final RobotStateWatcher robotState = InstallController.getInstance().getRobotStateWatcher();
        // The tool counts only when it is active and its ft() value is above zero.
        final boolean isFTAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().ft() > 0;
        final boolean isRobotAvailable = robotState.isRobotNormal()
                && (HandguideController.isStarted() || !robotState.isProgramRunning());
        final boolean isHandGuideRunning = HandguideController.HGState.ON.equals(HandguideController.getState());

        // Send and the axis buttons need only the tool and robot checks; zero and snap also need
        // the state to be ON.
        final boolean mainEnabled = isFTAvailable && isRobotAvailable;
        final boolean secondaryEnabled = mainEnabled && isHandGuideRunning;
        // Apply the enabled states on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                sendButton.setEnabled(mainEnabled);
                for (int i = 0; i < 6; i++) {
                    axisButtons[i].setEnabled(mainEnabled);
                }
                zeroButton.setEnabled(secondaryEnabled);

                snapButton.setEnabled(secondaryEnabled);
            }
        });
    }

    /**
     * Always runs on the event thread through update(). STARTING and COOLDOWN share the cooldown
     * icon, and any state not matched keeps the off icon.
     */
    Runnable updateGui = new Runnable() {
        @Override
        public void run() {
            // Update the buttons based on status
            ImageIcon icon = sendOffIcon;
            switch (HandguideController.getState()) {
                case ON:
                    icon = sendOnIcon;
                    break;
                case STARTING:
                case COOLDOWN:
                    icon = sendCoolDownIcon;
                    break;
                case OFF:
                    icon = sendOffIcon;
                    break;
                default:
                    break;
            }
            sendButton.setIcon(icon);
            // sendButton gets its autosizing here, not in createIcons, so the field may change on
            // each refresh.
            sendButton = style.getAutosizedIconButton(sendButton);

            boolean on = HandguideController.getState() == HandguideController.HGState.ON;
            // This checks only the ON state; the next timer tick reapplies the fuller tool and
            // robot checks within 200 ms.
            zeroButton.setEnabled(on);
            snapButton.setEnabled(on);

            for (int i : U.range(6)) {
                axisButtons[i].setIcon(HandguideController.getAxes()[i] ? axisOnIcons[i] : axisOffIcons[i]);
            }

            snapButton.setIcon(HandguideController.snapping() ? snapOnIcon : snapOffIcon);
        }
    };

    /**
     * The context is not kept; all Swing setup waits for buildUI.
     */
    public HandguideView(ToolbarContext context) {
    }

    @Override
    public void buildUI(JPanel panel) {
        this.view = panel;
        // createIcons comes first because it creates axisButtons and the icon arrays that build
        // and initMouseEvents read.
        createIcons();
        build(panel);
        initMouseEvents();
    }

    @Override
    public void openView() {
        // Paired with removeUpdatable in closeView so a closed view stops receiving update()
        // calls.
        HandguideController.addUpdatable(this);

        // Create and start the GUI timer.
        guiTimer = new Timer();
        // First run at once, then every 200 ms on the timer's own thread.
        guiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setEnableButtons();
            }
        }, 0, 200);

        // Draws the current state right away instead of waiting for the controller to report a
        // change.
        update();
    }

    @Override
    public void closeView() {
        HandguideController.removeUpdatable(this);
        guiTimer.cancel();
    }

    @Override
    public JPanel getView() {
        return this.view;
    }

    @Override
    public void update() {
        // Update the GUI to the current controller's state.
        SwingUtilities.invokeLater(this.updateGui);
    }

    /**
     * Fills the on and off arrays in the same axis order as axisButtons, and gives each axis
     * button its first icon from the controller's current axes.
     */
    private void createIcons() {
        axisButtons = new JButton[6];
        axisOnIcons = new ImageIcon[6];
        axisOffIcons = new ImageIcon[6];

        int index = 0;
        axisOnIcons[index] = createIcon(X_ON);
        axisOffIcons[index] = createIcon(X_OFF);
        index++;
        axisOnIcons[index] = createIcon(Y_ON);
        axisOffIcons[index] = createIcon(Y_OFF);
        index++;
        axisOnIcons[index] = createIcon(Z_ON);
        axisOffIcons[index] = createIcon(Z_OFF);
        index++;
        axisOnIcons[index] = createIcon(RX_ON);
        axisOffIcons[index] = createIcon(RX_OFF);
        index++;
        axisOnIcons[index] = createIcon(RY_ON);
        axisOffIcons[index] = createIcon(RY_OFF);
        index++;
        axisOnIcons[index] = createIcon(RZ_ON);
        axisOffIcons[index] = createIcon(RZ_OFF);

        // Buttons are created here rather than in a field initializer because axisButtons was only
        // just allocated.
        for (int i = 0; i < 6; i++) {
            axisButtons[i] = new JButton();
            axisButtons[i].setIcon(HandguideController.getAxes()[i] ? axisOnIcons[i] : axisOffIcons[i]);
            axisButtons[i] = style.getAutosizedIconButton(axisButtons[i]);
        }

        sendOffIcon = createIcon(SEND_OFF);
        sendOnIcon = createIcon(SEND_ON);
        sendCoolDownIcon = createIcon(SEND_COOLDOWN);
        sendPressedIcon = createIcon(SEND_PRESSED);

        zeroOffIcon = createIcon(ZERO_OFF);
        zeroPressedIcon = createIcon(ZERO_PRESSED);
        zeroOnIcon = createIcon(ZERO_ON);
        // Zero and snap start with their off icons; sendButton has no icon until the first
        // updateGui run.
        zeroButton.setIcon(zeroOffIcon);
        zeroButton = style.getAutosizedIconButton(zeroButton);

        snapOffIcon = createIcon(SNAP_OFF);
        snapOnIcon = createIcon(SNAP_ON);
        snapButton.setIcon(snapOffIcon);
        snapButton = style.getAutosizedIconButton(snapButton);
    }

    private void build(JPanel panel) {
        // Stacks title, top, middle and bottom rows from top to bottom.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JPanel titlePanel = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0.0f, 0, 0);
        JLabel titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, style.toolbar_header_fontsize));
        // The title joins two translated strings with a space.
        titleLabel.setText(I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("toolbar.common.handguide"));
        titlePanel.add(Box.createVerticalStrut(5));
        titlePanel.add(titleLabel);
        panel.add(titlePanel);

        JPanel iconPanelTop = style.createSection(BoxLayout.X_AXIS, 0.5f, 0.5f,
                style.toolbar_spacing_handguide_icons);
        // A Swing component has only one parent, so after the next loop this row keeps just
        // indices 0 to 2.
        for (int i = 0; i < 6; i++) {
            iconPanelTop.add(axisButtons[i]);
        }

        JPanel iconPanelMiddle = style.createSection(BoxLayout.X_AXIS, 0.5f, 0.5f,
                style.toolbar_spacing_handguide_icons);

        // Re-adding moves the rotation buttons out of the top panel
        for (int i = 3; i < 6; i++) {
            iconPanelMiddle.add(axisButtons[i]);
        }

        JPanel iconPanelBottom = style.createSection(BoxLayout.X_AXIS, 0.5f, 0.5f,
                style.toolbar_spacing_handguide_icons);
        // Bottom row order is send, zero, snap.
        iconPanelBottom.add(sendButton);
        iconPanelBottom.add(zeroButton);
        iconPanelBottom.add(snapButton);

        panel.add(iconPanelTop);
        panel.add(iconPanelMiddle);
        panel.add(iconPanelBottom);

        Style.setDebugBorder(titlePanel);
        Style.setDebugBorder(iconPanelTop);
        Style.setDebugBorder(iconPanelMiddle);
        Style.setDebugBorder(iconPanelBottom);

        // Lays out and redraws the panel now that its children are in place.
        panel.revalidate();
        panel.repaint();
        this.view = panel;
    }

    private ImageIcon createIcon(String resource) {
        Image image = U.getScaledImage(IMAGE_PATH + resource, -1, iconHeight);
        return new ImageIcon(image);
    }

    /**
     * Every handler first checks isEnabled and does nothing while the button is disabled.
     */
    private void initMouseEvents() {
        // With listeners for each axis
        for (int i = 0; i < 6; i++) {
            // A final copy of the loop counter lets each anonymous listener keep its own axis
            // index.
            final int index = i;
            axisButtons[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Ignore clicks while the button is disabled
                    if (!axisButtons[index].isEnabled()) {
                        return;
                    }
                    // The icon is not changed here; updateGui redraws it from getAxes().
                    HandguideController.switchAxis(index);
                }
            });
        }

        sendButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!sendButton.isEnabled()) {
                    return;
                }
                // A press acts only from OFF, so pressing while STARTING, ON or COOLDOWN does
                // nothing.
                if (HandguideController.getState() != HandguideController.HGState.OFF) {
                    return;
                }
                // With the latch set, pressing starts hand guiding at once and releasing stops it;
                // with it clear, the press only shows the pressed icon and the release does the
                // toggling.
                boolean holdSend = InstallController.getInstance().ftInstallData.getLatch();
                if (!holdSend) {
                    sendButton.setIcon(sendPressedIcon);
                } else {
                    HandguideController.startHandguide();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!sendButton.isEnabled()) {
                    return;
                }

                if (HandguideController.getState() == HandguideController.HGState.COOLDOWN) {
                    // Releasing during cooldown must not interrupt it
                    return;
                }

                // With the latch clear the release toggles: OFF starts, any other state but
                // COOLDOWN stops. With the latch set, release always stops.
                boolean holdSend = InstallController.getInstance().ftInstallData.getLatch();
                if (!holdSend) {
                    if (HandguideController.getState() == HandguideController.HGState.OFF) {
                        HandguideController.startHandguide();
                    } else {
                        HandguideController.stopHandguide();
                    }
                } else {
                    HandguideController.stopHandguide();

                }
            }
        });

        zeroButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!zeroButton.isEnabled()) {
                    return;
                }

                // Shown only while held; mouseReleased replaces it.
                zeroButton.setIcon(zeroPressedIcon);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!zeroButton.isEnabled()) {
                    return;
                }

                // On success the on icon flashes briefly; on failure the button goes straight from
                // the pressed icon back to the off icon.
                final boolean success = HandguideController.zero();
                if (success) {
                    zeroButton.setIcon(zeroOnIcon);
                }

                // The 300 delay runs inside Async.run, and the off icon is set there whether or
                // not zeroing succeeded.
                Async.run(new Runnable() {
                    @Override
                    public void run() {
                        U.sleep(300);
                        zeroButton.setIcon(zeroOffIcon);
                    }
                });
            }
        });

        snapButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!snapButton.isEnabled()) {
                    return;
                }

                // Snapping lasts only while the button is held: press starts it, release stops it,
                // and updateGui shows it through snapping().
                HandguideController.startSnap();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!snapButton.isEnabled()) {
                    return;
                }

                HandguideController.stopSnap();
            }
        });
    }
}
