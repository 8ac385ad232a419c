package com.valrovio.shared.impl.packages.vg.gui.commands.grip.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekAndAutoLevelCapability;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.packages.vg.gui.data.VgGripData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Card for {@link VgGripController}
 */

public class VgGripTargetCard extends CardView
{
    public static final String IMAGE_PATH = "/images/commands/rg/";


    private JButton playButton = new JButton(new ImageIcon(U.getImage(IMAGE_PATH + "play_icon.png")));

    private final Style style;
    private final NodeView page;
    /**
     * Check boxes for channels A and B
     */
    private final CheckBox[] grip = new CheckBox[2];
    /**
     * Check boxes for channels A and B
     */
    private final CheckBox[] requireGrip = new CheckBox[2];
    /**
     * List of all GUI elements which should be updated simultaneously
     */
    private final List<IUpdatable> updatableList = new ArrayList<>();
    /**
     * Board game used for calculating sizes of elements
     * We want a lot of y lines to compress more elements in same card
     */
    private final Dimension debugBorderSpacing = new Dimension(1,1);
    /**
     * The row heights requested through calculatePanelSizeInCard (4 channel + 5 slider + 3 delay +
     * 3 bottom) add up to the 15 grid rows, so a new section needs rows taken from the others or a
     * taller grid.
     */
    private final Dimension cardGrid = new Dimension(1, 15);
    private final Dimension cardSpan = new Dimension(1, 3);
    private final Dimension cardSize;
    private final Dimension cardSpacing = new Dimension(5, 0);
    private JSlider vacuumSlider;
    private Timer guiTimer;
    private CheckBox seekCheckbox;
    private JLabel seekCheckboxLabel;
    private DoubleInput delayInput;
    private SliderInput sliderInput;

    public VgGripTargetCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        // getTitle() is called before the constructor finishes, so it must not rely on fields that
        // are still unset.
        this.view = style.createSmallView(getTitle(), this.cardSpan.height);
        cardSize = style.getSizeInCardGrid(cardGrid.width, cardGrid.height, cardGrid, cardSpan);
        view.setLayout(new VerticalFlowLayout(.5f, .5f, cardSpacing));

        // Initialize section panels which will be added to card
        JPanel targetPanel     = new JPanel();
        JPanel channelPanel    = createChannelPanel();
        JPanel sliderPanel     = createLabeledSlider();
        JPanel delayPanel      = createDelayPanel();
        JPanel bottomPanel     = createBottomPanel();

        // configure panel which contains the section panels above
        targetPanel.setLayout(new VerticalFlowLayout(0,0, style.zeroDim));

        // configure more cards size for DEBUG panel border
        if (Common.debug() && Common.isCB3()) {
            // Each section panel is sized before this point, so the extra 5 px (5 × 1 px of debug
            // border) only enlarges the outer target panel and not the rows inside it.
            this.cardSize.height+=5*debugBorderSpacing.height;
        }

        targetPanel.setPreferredSize(cardSize);

        // add section panels to target panel, any more panels here and you must add above in cardSize.height
        targetPanel.add(channelPanel);
        targetPanel.add(sliderPanel);
        targetPanel.add(delayPanel);
        targetPanel.add(bottomPanel);

        // finalize and add target panel to card
        this.add(Style.setDebugBorder(targetPanel));
    }


    @Override
    public String getTitle() {
        return I18n.getString("vgp.target");
    }


    @Override
    public void update() {
        // sliderInput is not in updatableList, so it needs its own refresh.
        sliderInput.update(); // can update through event instead?
        updateSeekCheckboxLabel();
        updateChannelCheckboxes();
        for (IUpdatable updatable : updatableList) {
            updatable.update();
        }

        // Delayed grip and seek exclude each other: with delay on, only the delay time is editable
        // and seek is locked.
        boolean isDelayOn = getController().getData().isDelayOn();
        delayInput.setEnabled(isDelayOn);
        seekCheckbox.setEnabled(!isDelayOn);
    }

    public void startGuiTimer() {
        this.guiTimer = new java.util.Timer();
        // The first run is immediate and then repeats every 200 ms on the timer's own thread,
        // until cancelGuiTimer is called.
        this.guiTimer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       VgGripController controller = getController();

                                       // A missing controller counts as an invalid command, which
                                       // keeps the play button disabled.
                                       boolean isCommandValid = controller != null ? controller.isDefined() : false;
                                       boolean isRobotAndDeviceReady = VgUtil.isProgramRunningWithTool();

                                       playButton.setEnabled(isRobotAndDeviceReady && isCommandValid);
                                   }
                               }
                , 0, 200);
    }

    public void cancelGuiTimer() {
        // A cancelled Timer can't take new tasks, so startGuiTimer builds a new one each time.
        this.guiTimer.cancel();
    }

    private String getSeekText() {
        String text = null;
        SeekAndAutoLevelCapability capability = SeekCapability.getSeekAndAutoLevelCapability();

        // The capability must not be null, because switching on a null enum throws
        // NullPointerException. Any value not listed here gives null text, the same as NONE.
        switch (capability) {
            case SEEK_AND_AUTO_LEVEL:
                text = I18n.getString("vg.seek_and_auto_level");
                break;
            case SEEK_ONLY:
                text = I18n.getString("vg.seek");
                break;
            case NONE:
                text = null;
                break;
            default:
                text = null;
        }

        return text;
    }

    private void updateSeekCheckboxLabel() {
        final String seekCheckBoxText = getSeekText();

        // SwingUtilities is required for gui changes when gui slider is set here.
        Runnable uiUpdate = new Runnable() {
            @Override
            public void run() {
                boolean available = false;
                // Null text means seek is unavailable, so the label keeps its old text and both
                // label and checkbox are hidden.
                if (seekCheckBoxText != null) {
                    seekCheckboxLabel.setText(seekCheckBoxText);
                    available = true;
                }

                seekCheckboxLabel.setVisible(available);
                seekCheckbox.getComp().setVisible(available);
            }
        };

        // On the event dispatch thread the change is applied at once. From any other thread it is
        // queued and shows up later.
        if (SwingUtilities.isEventDispatchThread()) {
            uiUpdate.run();
        } else {
            // Update gui slider
            SwingUtilities.invokeLater(uiUpdate);
        }
    }

    /**
     * Creates a panel with information about which channel is use for a specific program
     */
    private JPanel createChannelPanel() {
        // Grid used to split the panel into a label column and one column per channel
        final Dimension panelGrid = new Dimension(10,3);
        // Find total required height for this panel wilt panelGrid and borders dimensions
        Dimension panelSize = calculatePanelSizeInCard(4);
        // Size for Add Label column
        Dimension labelSize = Style.calculateSizeInGrid(new Dimension(5, 1), panelGrid, this.debugBorderSpacing, panelSize);
        // Size for rest of columns
        Dimension gridSize = Style.calculateSizeInGrid(new Dimension(1, 1), panelGrid, this.debugBorderSpacing, panelSize);

        // Outer panel and inner rows
        JPanel channelPanel = new JPanel();
        channelPanel.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
        // Adds 2 px on top of the grid height for the checkbox.
        panelSize.height+=2; // Maybe calculation can handle this space needed by the checkbox
        channelPanel.setPreferredSize(panelSize);

        // Fill each row with corresponding components. I.e. labels, checkboxes
        JPanel channelRow = style.createSection(0, 0f, 0.5f, style.zeroDim);
        JLabel channelLabel = new JLabel(I18n.getString("vgp.channel"));
        // The label takes 5 of the 10 grid columns, and each channel cell takes 1.
        channelLabel.setPreferredSize(labelSize);
        JLabel chALabel = new JLabel(VgGripData.CHANNEL_NAME[0]);
        chALabel.setPreferredSize(gridSize);
        JLabel chBLabel = new JLabel(VgGripData.CHANNEL_NAME[1]);
        chBLabel.setPreferredSize(gridSize);
        channelRow.add(Style.setDebugBorder(channelLabel));
        channelRow.add(Style.setDebugBorder(chALabel));
        channelRow.add(Style.setDebugBorder(chBLabel));
        JPanel gripRow = style.createSection(0, 0f, 0.5f, style.zeroDim);
        JLabel gripLabel = new JLabel(I18n.getString("vgp.grip"));
        gripLabel.setPreferredSize(labelSize);
        Pair<Box, CheckBox> gripAPair = createCheckboxArea(VgGripData.CHANNEL_A);
        grip[0] = gripAPair.getValue1();
        gripAPair.getValue0().setPreferredSize(gridSize);
        Pair<Box, CheckBox> gripBPair = createCheckboxArea(VgGripData.CHANNEL_B);
        grip[1] = gripBPair.getValue1();
        gripBPair.getValue0().setPreferredSize(gridSize);
        gripRow.add(Style.setDebugBorder(gripLabel));
        gripRow.add(Style.setDebugBorder(gripAPair.getValue0()));
        gripRow.add(Style.setDebugBorder(gripBPair.getValue0()));
        JPanel requireRow = style.createSection(0, 0f, 0.5f, style.zeroDim);
        JLabel requireLabel = new JLabel(I18n.getString("vgp.require_grip"));
        requireLabel.setPreferredSize(labelSize);
        Pair<Box, CheckBox> requireGripAPair = createCheckboxArea(VgGripData.CHANNEL_A_REQ);
        requireGrip[0] = requireGripAPair.getValue1();
        requireGripAPair.getValue0().setPreferredSize(gridSize);
        Pair<Box, CheckBox> requireGripBPair = createCheckboxArea(VgGripData.CHANNEL_B_REQ);
        requireGrip[1] = requireGripBPair.getValue1();
        requireGripBPair.getValue0().setPreferredSize(gridSize);
        requireRow.add(Style.setDebugBorder(requireLabel));
        requireRow.add(Style.setDebugBorder(requireGripAPair.getValue0()));
        requireRow.add(Style.setDebugBorder(requireGripBPair.getValue0()));

        // Registered here so that update() refreshes them from the data. updateChannelCheckboxes
        // refreshes the same four boxes again.
        updatableList.add(grip[0]);
        updatableList.add(grip[1]);
        updatableList.add(requireGrip[0]);
        updatableList.add(requireGrip[1]);

        // i is captured per handler: index 0 is channel A and index 1 is channel B, matching the
        // arrays filled above. (i + 1) % 2 in the handlers maps 0 to 1 and 1 to 0.
        for (int i = 0; i < 2; i++) {
            grip[i].getChange().add(createGripEventHandler(i));
            requireGrip[i].getChange().add(createRequireGripEventHandler(i));
        }

        // Fill outer panel with rows
        channelPanel.add(channelRow);
        channelPanel.add(gripRow);
        channelPanel.add(requireRow);

        return channelPanel;
    }



    /**
     * Slider to set target vacuum.
     */
    private JPanel createLabeledSlider() {
        JPanel panel = style.createSection(1, 0f, 0f, 0, 0);
        Dimension vacuumSliderSize = calculatePanelSizeInCard(5);

        Unit vacuumUnit = Units.PRESSURE.getDefault();
        sliderInput = new SliderInput(page, style,
                VgGripData.TARGET_VACUUM.getKey(), vacuumUnit, VgGripData.TARGET_VACUUM.getDefault());
        sliderInput.setName(I18n.getString("vg.vacuum"));
        sliderInput.setResolutionDecimal(vacuumUnit.getDefaultRoundingDecimals());
        sliderInput.setRoundingDecimal(vacuumUnit.getDefaultRoundingDecimals());
        sliderInput.setMinMax(0.0, VgGripData.TARGET_VACUUM.getMax().doubleValue()); // hard coded limiter
        sliderInput.setMinMax(VgGripData.TARGET_VACUUM.getMin().doubleValue(), VgGripData.TARGET_VACUUM.getMax().doubleValue());
        sliderInput.setPreferredSize(vacuumSliderSize);
        panel.add(sliderInput.getComp());

        return panel;
    }

    /**
     * Creates a panel with option to enable a dormant time to set
     */
    private JPanel createDelayPanel() {
        JPanel delayPanel = new JPanel();
        Dimension spacing = new Dimension(0, 5);  // With debug needs this to fit objects
        Dimension delayPanelSize = calculatePanelSizeInCard(3);
        delayPanel.setLayout(new VerticalFlowLayout(0f, 0f, spacing));

        // Add Delay checkbox
        CheckBox checkBox = new CheckBox(page, style, VgGripData.DELAY_ON.getKey(), VgGripData.DELAY_ON.getDefault());
        updatableList.add(checkBox);

        // The checkbox area gets 2/5 of the panel height, using integer division. For example, 52
        // px gives 20.
        Dimension cbAreaSize = new Dimension(delayPanelSize.width, (delayPanelSize.height*2)/5);
        Triplet<Box, CheckBox, JLabel> delayCb = style.createCheckboxArea(checkBox, I18n.getString("vg.delayed_grip"), cbAreaSize);

        delayInput = new DoubleInput(page, style, Units.TIME.getDefault(), VgGripData.DELAY_TIME);
        Pair<JPanel, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(delayInput, style.number_input_size);
        delayInput.setInputFieldWidth(style, 0.5);
        updatableList.add(delayInput);

        delayPanel.add(delayCb.getValue0());
        delayPanel.add(doubleInputArea.getValue0());

        checkBox.getChange().add(new EventHandler<Boolean>() {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> aEvent, Boolean eventData) {
                Boolean checked = eventData;
                // Checking delay clears seek, but unchecking it leaves seek as it is. update()
                // then applies the enabled states.
                if (checked) {
                    seekCheckbox.set(false);
                }

                update();
            }
        });

        return Style.setDebugBorder(delayPanel);
    }

    /**
     * Adds panel with optional seek checkbox and test application play button/hand
     */
    private JPanel createBottomPanel() {
        Dimension bottomPanelSize = calculatePanelSizeInCard(3);
        Dimension panelGrid = new Dimension(4,3); // blocks for calculating space sizes
        // In the 4 × 3 grid, the seek area covers 3 columns by 2 rows and the play area covers 1
        // column by all 3 rows.
        Dimension seekAreaSize = Style.calculateSizeInGrid(new Dimension(3,2), panelGrid, debugBorderSpacing, bottomPanelSize);
        Dimension playAreaSize = Style.calculateSizeInGrid(new Dimension(1,3), panelGrid, debugBorderSpacing, bottomPanelSize);

        JPanel panel = new JPanel();
        panel.setLayout(new HorizontalFlowLayout(0,0, style.zeroDim));
        panel.setPreferredSize(bottomPanelSize);

        // Add Seek checkbox
        seekCheckbox = new CheckBox(page, style, VgGripData.SEEK.getKey(), false);
        updatableList.add(seekCheckbox);
        // This text is only a placeholder. updateSeekCheckboxLabel replaces it with the localized
        // capability text on each update, or hides the area.
        Triplet<Box, CheckBox, JLabel> seekCheckboxArea = style.createCheckboxArea(seekCheckbox, "Seek",seekAreaSize);
        seekCheckboxLabel = seekCheckboxArea.getValue2();

        // Create play button
        JPanel playArea = new JPanel();
        playArea.setLayout(new HorizontalFlowLayout(1f,1f, style.zeroDim));
        playArea.setPreferredSize(playAreaSize);
        playButton.addActionListener(playButtonAction);
        playArea.add(playButton);

        // Add both areas and finalize
        panel.add(seekCheckboxArea.getValue0());
        panel.add(Style.setDebugBorder(playArea));

        return Style.setDebugBorder(panel);
    }

    /**
     * Calculates the size of a panel spanning the given number of card grid rows.
     * @param height number of blocks representing the card height (using cardGrid)
     * @return by scalling the card we can get the max size of panel, panels will then need to contain things inside using panelGrid.
     */
    private Dimension calculatePanelSizeInCard(int height) {
        return Style.calculateSizeInGrid(new Dimension(cardGrid.width, height), cardGrid, cardSpacing, cardSize);
    }



    private Pair<Box, CheckBox> createCheckboxArea(DataElement<Boolean> dataElement) {
        CheckBox channelCheckBox = new CheckBox(page, style, dataElement.getKey(), dataElement.getDefault());
        // The checkbox box has a fixed 16 × 16 px size instead of a grid-derived size.
        return style.createCheckboxArea(channelCheckBox, new Dimension(16, 16));
    }

    /**
     * Create event handler so that if grip checkbox is changed, the require grip state of the channel is updated.
     *
     * @param channelIndex Channel to create handler for.
     * @return Event handler.
     */
    EventHandler<Boolean> createGripEventHandler(final int channelIndex)
    {
        return new EventHandler<Boolean>() {
            @Override public void handle(Object sender, ISubscribable<Boolean> event, Boolean eventData) {
                Boolean checked = eventData;

                // Update require grip state of the channel specified by channelIndex
                if (checked) {
                    // Copy "require grip" from the other channel if that channel is enabled
                    int otherIndex = (channelIndex + 1) % 2;
                    // If the other channel is enabled, this channel takes its require-grip value
                    // so both channels agree. If no controller is available, require grip is left
                    // alone.
                    VgGripController controller = getController();

                    if (controller != null) {
                        if (controller.getData().getChannels()[otherIndex]) {
                            requireGrip[channelIndex].set(controller.getData().getRequireChannels()[otherIndex]);
                        } else {
                            // On enabling channel, require grip state should reset
                            requireGrip[channelIndex].set(true);
                        }
                    }
                } else {
                    // A channel that does not grip can't require grip.
                    requireGrip[channelIndex].set(false);
                }

                // Refreshes the whole page, not only this card, because channel changes affect
                // controller state shown elsewhere.
                page.update();
            }
        };
    }

    /**
     * Create event handler so that if require grip checkbox is changed, grip and the other channel's require grip are updated.
     *
     * @param channelIndex Channel to create handler for.
     * @return Event handler.
     */
    EventHandler<Boolean> createRequireGripEventHandler(final int channelIndex)
    {
        return new EventHandler<Boolean>() {
            @Override public void handle(Object sender, ISubscribable<Boolean> event, Boolean eventData) {
                Boolean checked = eventData;

                // If require grip is checked, then grip must be checked.
                if (checked) {
                    // Checking require grip forces grip on, but unchecking it leaves grip
                    // unchanged.
                    grip[channelIndex].set(checked);
                }

                // Update other channel enabled and grip states if need to
                int otherIndex = (channelIndex + 1) % 2;
                VgGripController controller = getController();

                if (controller != null) {
                    // Only an enabled other channel is kept in sync. A disabled one keeps its
                    // require-grip value until its grip is checked again.
                    if (controller.getData().getChannels()[otherIndex]) {
                        // Keep the other enabled channel's require grip in sync with this one
                        requireGrip[otherIndex].set(checked);
                    }
                }

                page.update();
            }
        };
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when createBottomPanel registers it from the constructor.
     */
    private ActionListener playButtonAction = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e) {
            ScriptProgram scriptProgram = new ScriptProgram("OnRobot_VG_Grip");
            VgGripController vgGripController = getController();

            // The installation script goes in first, then the grip command, then the play-button
            // delay. A send failure is only logged and nothing is retried.
            InstallController.getInstance().generateScript(scriptProgram);
            vgGripController.generateScript(scriptProgram);
            vgGripController.generateDelayForPlayButton(scriptProgram);

            if (!Communicate.sendScript(scriptProgram)) {
                Log.warning("VG Grip Play script cannot be sent!");
            }
        }
    };

    private VgGripController getController() {
        VgGripController controller = null;

        try {
            // Any failure here is logged and turns into a null return, so callers have to check
            // for null before using the controller.
            controller = (VgGripController) page.getProvider().get();
        } catch(ClassCastException cce) {
            Log.severe("Failed to cast controller as " + VgGripController.class + "!", cce);
        } catch(Exception e) {
            Log.severe(e);
        }

        return controller;
    }

    private void updateVacuumSlider() {
        // The cast drops the fractional part, so 55.7 becomes 55.
        Integer targetVacuum = (int) getController().getData().getTargetVacuum();
        vacuumSlider.setValue(targetVacuum.intValue());
    }

    private void updateChannelCheckboxes() {
        for (int i = 0; i < 2; ++i)
        {
            grip[i].update();
            requireGrip[i].update();
        }
    }
}
