/*
 * Toolbar panel with pad-in, pad-out and reset-errors buttons, each sending its command through
 * GeckoToolbarController for the index from getToolIndex. buildUI must run before openView,
 * because the polling task uses the buttons that build creates. While the view is open, a
 * java.util.Timer task runs every 200 ms on its own thread. It checks the latest ToolChecker and
 * the program state, then passes the buttons' enabled and visible state to the Swing event thread.
 * closeView cancels that timer.
 */
package com.valrovio.shared.impl.packages.gecko.gui.toolbar;

import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GeckoToolbarView implements SwingToolbarContribution, IGuiCommon {

    private final String IMAGE_PATH = "/images/commands/gecko/";

    private JPanel view;
    private Style style = Style.getDefault();
    private JButton inButton;
    private JButton outButton;
    private JButton resetButton;
    private ControllerProvider provider;
    private final ApiProvider api;
    private ToolChecker toolChecker;

    /**
     * Set by openView and closeView and read through isOpen. Being volatile, each write is visible
     * to reads made on other threads.
     */
    private volatile boolean open = false;
    /**
     * Created anew by each openView and cancelled by closeView.
     */
    private Timer uiTimer;

    public GeckoToolbarView(ToolbarContext context) {
        this.api = new ApiProvider(context.getAPIProvider());
        this.provider = ControllerProvider.createFakeProvider(api);
        this.toolChecker = ToolChecker.getLatestOrConfig();
    }

    @Override
    public JPanel getView() {
        return view;
    }

    @Override
    public void buildUI(JPanel panel) {
        view = panel;
        build(view);
    }

    private ActionListener inAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            GeckoToolbarController.padsIn(getToolIndex());
        }
    };

    private ActionListener outAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            GeckoToolbarController.padsOut(getToolIndex());
        }
    };

    private ActionListener resetAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            GeckoToolbarController.resetErrors(getToolIndex());
        }
    };


    /**
     * Runs on the timer thread. Reset visibility is worked out here, before queuing, because
     * hasErrors makes an RPC call. Short-circuit order means that call happens only when the
     * latest check is active and counts at least one gecko. An RPC failure makes hasErrors return
     * true, so the reset button is shown in that case too.
     */
    private void setEnableButtons(final boolean enable) {
        final boolean resetButtonEnable = ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0 && GeckoToolbarController.hasErrors(getToolIndex());
        // Swing components are updated on the event dispatch thread, so the changes are queued
        // there rather than applied from the timer thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                inButton.setEnabled(enable);
                outButton.setEnabled(enable);
                resetButton.setEnabled(enable);
                resetButton.setVisible(resetButtonEnable);
            }
        });
    }

    /**
     * Refreshes the tool checker and starts polling the button state every 200 ms.
     */
    @Override
    public void openView() {
        open = true;

        // If getLatestOrConfig returns null, the checker from the constructor or an earlier open
        // is kept.
        ToolChecker tc = ToolChecker.getLatestOrConfig();
        if (tc != null)
            this.toolChecker = tc;

        update();

        uiTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The program state is queried on each tick before isLoadedProgramRunning is read
                // below.
                PlayingProgram.query();
                final boolean isGeckoAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0;
                // For example, with a gecko count of 1 and a program running this passes false,
                // disabling all three buttons.
                setEnableButtons(isGeckoAvailable && !PlayingProgram.isLoadedProgramRunning());
            }
        };
        // A delay of 0 runs the first check at once, and the 200 ms period repeats it until the
        // timer is cancelled.
        uiTimer.schedule(task, 0, 200);

    }

    /**
     * Stops the periodic button state task.
     */
    @Override
    public void closeView() {

        // The null check covers closeView being called before any openView.
        if (uiTimer != null)
            uiTimer.cancel();

        open = false;
    }

    @Override
    public void update() {
    }

    /**
     * Stacks the title above the button section on the Y axis. Revalidate and repaint lay out and
     * draw the children added to the panel the framework passed in.
     */
    private void build(JPanel panel) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        addTitle(panel);

        JPanel buttonPanel = style.createSection(0, 0.5f, 0.0f, style.spacing_between_components);
        buildButtonPanel(buttonPanel);
        panel.add(buttonPanel);
        panel.revalidate();
        panel.repaint();
    }

    private void addTitle(JPanel panel) {
        JPanel titlePanel = style.createSection(1, 0.5f, 0.0f, 0, 0);
        JLabel titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(
                Font.BOLD, style.toolbar_header_fontsize));
        titleLabel.setText(getTitle());
        titlePanel.add(Box.createVerticalStrut(5));
        titlePanel.add(titleLabel);
        panel.add(titlePanel);
    }

    private void buildButtonPanel(JPanel panel) {

        Image imageIn = U.getImage(IMAGE_PATH + "pad_in.png");
        Image imageOut = U.getImage(IMAGE_PATH + "pad_out.png");
        Image imageReset = U.getImage(IMAGE_PATH + "reset_errors.png");

        inButton = new JButton(new ImageIcon(imageIn));
        outButton = new JButton(new ImageIcon((imageOut)));
        resetButton = new JButton(new ImageIcon((imageReset)));

        // Starts hidden; the polling task shows it once the reset condition holds.
        resetButton.setVisible(false);

        panel.add(inButton);
        panel.add(outButton);
        panel.add(resetButton);

        inButton.addActionListener(inAction);
        outButton.addActionListener(outAction);
        resetButton.addActionListener(resetAction);
    }

    @Override
    public ControllerProvider getProvider() {
        return provider;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getTitle() {
        return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("devices.geckogripper");
    }

    @Override
    public ToolChecker getToolChecker() {
        return toolChecker;
    }

    @Override
    public ApiProvider getApi() {
        return api;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    /**
     * Returns 2 when dualQc() is true and 0 otherwise. All three button actions and the reset
     * check use this index.
     */
    private int getToolIndex() {
        return getToolChecker().dualQc()? 2 : 0;
    }
}
