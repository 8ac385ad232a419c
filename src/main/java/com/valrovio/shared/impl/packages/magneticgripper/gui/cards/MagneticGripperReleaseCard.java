/*
 * Offers a card with a fixed "target strength 0%" text and a play button from the shared component
 * factory. The play button is enabled only when the robot state is normal, no program is running,
 * a strength reading of 0 or more is available and calibration is not in progress. Screenshot mode
 * overrides these checks and enables the button. setEnabled also requires a positive count from
 * the latest tool checker's mg10 value; update applies only the shared conditions.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MagneticGripperReleaseCard extends CardView implements IEnableDisable {

    private final Style style;

    private final IGuiCommon page;
    private JButton playButton;
    private Dimension cardSpan = new Dimension(1,1);
    private Dimension cardGrid = new Dimension(4,1);

    public MagneticGripperReleaseCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();
        view = page.getStyle().createSmallView(getTitle());
        // Items are right-aligned and vertically centred, so the play button sits at the card's
        // right edge.
        view.setLayout(new HorizontalFlowLayout(1.0f, 0.5f, style.spacing_in_cards));
        buildUI();
    }

    private void buildUI() {
        addDescription();
        addPlayButton();
    }

    void addDescription() {
        JPanel descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new VerticalFlowLayout(0, 0.5f, style.zeroDim));
        // The description takes 3 of the 4 columns, leaving the last one for the play button.
        descriptionPanel.setPreferredSize(style.getSizeInCardGrid(3,1, cardGrid, cardSpan));
        descriptionPanel.add(new JLabel(I18n.getString("mg.target.strength")));
        descriptionPanel.add(new JLabel("0%"));
        add(descriptionPanel);
    }

    void addPlayButton() {
        playButton = ComponentFactory.getPlayButton(page, "OnRobot_MagneticGripper");
        add(playButton);
    }

    @Override
    public void update() {
        updatePlayEnabled();
    }

    @Override
    public String getTitle() {
        return I18n.getString("mg.execute.title");
    }

    @Override
    public void setEnabled(boolean enable) {
        // These checks are combined with the caller's flag before the shared conditions are
        // applied.
        enable = enable && !RobotStateWatcher.instance().isProgramRunning() && !RobotStateWatcher.instance().isLoadedProgramRunning() && ToolChecker.getLatest().mg10() > 0;
        if (playButton!=null)
            playButton.setEnabled(enable && getPlayEnabledConditional());
    }

    private boolean getPlayEnabledConditional() {
        boolean enabled = true;
        RobotStateWatcher watcher = RobotStateWatcher.instance();
        MagneticGripperRpc rpc = new MagneticGripperRpc();
        // Without a state watcher the robot-state checks are skipped and the flag stays true.
        if(watcher != null) {
            enabled = watcher.isRobotNormal()
                    && !watcher.isProgramRunning()
                    && !watcher.isLoadedProgramRunning();
        }

        if(rpc != null) {
            int toolIndex = MagneticGripperCommon.getToolIndex(page, page.getToolChecker());
            // A strength reading of -1 or lower means no valid reading, which blocks the play
            // button.
            enabled = enabled && rpc.mg_get_magnet_strength_percent(toolIndex) > -1;
            enabled = enabled && !MagneticGripperToolbarController.calibrationInProgress();
        }

        // In screenshot mode the button is enabled whatever the checks return.
        return enabled || Common.screenshot();
    }

    private void updatePlayEnabled() {
        // Unlike setEnabled, this refresh applies only the shared conditions and not the
        // program-running or tool-count checks.
        if (playButton!=null)
            playButton.setEnabled(getPlayEnabledConditional());
    }

    @Override
    public boolean isEnabled() {
        // playButton is assigned during construction, so it is available here.
        return playButton.isEnabled();
    }

}
