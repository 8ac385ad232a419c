/*
 * Builds a settings card for force control with two sliders (keep force, keep torque), an "auto"
 * checkbox beside each, a vibration indicator image and a start/stop button that runs a force
 * control test on the robot. Slider moves write into ForceControlData through recorded undoable
 * changes, while update() pulls values back from that data into the sliders, checkboxes and
 * labels. The sliderValueUpdatingFromDataModel flag marks when those model-driven writes are
 * happening, so they are not recorded again as user edits. inputEnabledUpdate() sets which
 * controls are enabled from the axis flags in the data and the robot's program running state, and
 * a RobotStateWatcher event calls it again whenever that state changes. The build order matters:
 * the control and auto areas must exist before the test area, because building the test area
 * already calls inputEnabledUpdate(), which touches the checkboxes, sliders and labels.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Triplet;

/**
 * Lays the card out on a 12 by 14 grid that spans 2 by 2 page cells: the control area takes 7
 * columns, the auto area 2 and the test area 3, so the three areas fill all 12 columns side by
 * side.
 */
public class SimpleForceControlCard extends CardView
{
    // General page data
    protected NodeView page;
    protected Style style;

    // Card layout
    protected Dimension cardSpan = new Dimension(2, 2);
    /**
     * Vertically the control area splits its 14 rows into keep force (5), keep torque (5) and
     * vibration indicator (4); each 5-row block is a 2-row label row over a 3-row slider row.
     */
    protected final Dimension cardGrid = new Dimension(12, 14);

    private static final String COMMON_IMAGE_PATH = "/images/common/";
    private static final String FT_IMAGE_PATH = "/images/packages/ft/control/";
    /**
     * Worked out once when the class loads, so the image folder follows the robot series reported
     * at that time.
     */
    private static final String ROBOT_SPECIFIC_IMAGE_PATH = FT_IMAGE_PATH + (Common.isESeries() ? "eseries/" : "cbseries/");

    /**
     * Pixel height of one line of the default label font. It is measured in buildControlArea
     * before any row is built, and the label rows then use it in place of their grid height.
     */
    private int textHeight;

    // GUI elements area definitions:
    private Dimension testAreaGridDim = new Dimension(3, 8);

    // GUI elements:
    protected JPanel controlArea;
    protected JPanel pidArea;
    protected JLabel keepForceLabel, keepTorqueLabel;
    protected JPanel testArea;

    protected CheckBox autoForceCheckBox, autoTorqueCheckBox;
    protected JSlider keepForceSlider, keepTorqueSlider;
    /**
     * True only while sliderValueUpdate() copies model values into the sliders, so the change
     * listeners ignore those programmatic setValue calls instead of recording them as undoable
     * user edits.
     */
    protected boolean sliderValueUpdatingFromDataModel = false;
    protected JLabel vibrationIconLabel;
    protected ImageIcon startDeviceIcon, stopDeviceIcon;

    protected JButton startDeviceButton;
    protected JButton advancedButton;
    /**
     * Components that refresh themselves from the data model; update() calls each one.
     * createAutoCheckbox fills it with the two auto checkboxes.
     */
    protected ArrayList<IUpdatable> updateList = new ArrayList<>();

    /**
     * Set when a test script is sent successfully. It is cleared when the watcher reports that no
     * program is running, not when the stop script is sent.
     */
    protected Boolean isForceTestRunning = false;
    protected int programStoppedCounter = 0;
    protected boolean isProgramRunning = false;
    protected boolean isPidSettingsVisible = false;
    /**
     * Pixel struts above and below the start button. The constructor lowers them to 28 and 8 on
     * CB3 robots.
     */
    protected int startButtonTopStrut = 30;
    protected int testAreaMiddleStrut = 23;
    protected final int labelRowGridHeight = 2;
    protected final int sliderRowGridHeight = 3;
    protected Timer timer = new Timer();
    protected RobotStateWatcher robotWatcher = RobotStateWatcher.instance();

    protected static final int TORQUE_TEXT_WITH_ADJUSTMENT = 12;
    /**
     * Extra pixels added to the widths computed from the grid: 12 for the keep torque text column
     * and 15 for the whole control area.
     */
    protected static final int LEFT_AREA_EXTENSION = 15;

    public SimpleForceControlCard(NodeView page)
    {
        this.page = page;
        this.style = page.getStyle();

        Dimension cardSize = this.style.getCardSize(this.cardSpan.width, this.cardSpan.height);
        this.view = this.style.createSmallView(this.getTitle(), cardSize);
        this.setLayout(new HorizontalFlowLayout(0.5f, 0.0f, this.style.zeroDim));

        // The strut values must be changed before buildGui(), because buildTestArea reads them
        // only once, when it adds the struts.
        if (Common.isCB3())
        {
            startButtonTopStrut = 28;
            testAreaMiddleStrut = 8;
        }

        // Must run before the listener is registered: the handler calls inputEnabledUpdate(),
        // which needs the start button and sliders to exist.
        buildGui();

        this.robotWatcher.getProgramRunningStateChanged().add(onProgramRunningStateChange);
    }

    protected void buildGui()
    {
        // Order matters: buildControlArea measures textHeight and creates the sliders and labels,
        // and buildTestArea's call to inputEnabledUpdate() also needs the checkboxes made by
        // buildAutoTuneArea.
        add(buildControlArea());
        add(buildAutoTuneArea());
        add(buildTestArea());
    }

    protected JComponent buildControlArea()
    {
        // Measure the height of a line of label text
        JLabel testLabel = new JLabel("test");
        Font labelFont = testLabel.getFont();
        // Any text works here; only the line height of the label font is used.
        this.textHeight = testLabel.getFontMetrics(labelFont).getHeight();

        Dimension leftAreaGridDim = new Dimension(7, this.cardGrid.height);
        Dimension leftAreaDim = this.style.getSizeInCardGrid(leftAreaGridDim.width, leftAreaGridDim.height, this.cardGrid, this.cardSpan);

        this.controlArea = new JPanel();
        // Widens the 7-column area by a fixed 15 pixels, beyond its share of the grid.
        leftAreaDim.width += LEFT_AREA_EXTENSION;

        this.controlArea.setPreferredSize(leftAreaDim);
        this.controlArea.setLayout(new VerticalFlowLayout(0.5f, 0.0f, this.style.zeroDim));

        // Sliders take 5 of the 7 columns, leaving 1 column for the "soft" label on the left and 1
        // for the "strict" label on the right.
        Dimension sliderSize = style.getSizeInCardGrid(5, sliderRowGridHeight, cardGrid, cardSpan);

        buildKeepForceArea(this.controlArea, sliderSize);
        buildKeepTorqueArea(this.controlArea, sliderSize);
        addVibrationIndicator(this.controlArea, sliderSize);

        return Style.setDebugBorder(this.controlArea);
    }

    protected JComponent buildAutoTuneArea()
    {
        Dimension autoAreaGridDim = new Dimension(2, this.cardGrid.height);
        Dimension leftAreaDim = this.style.getSizeInCardGrid(autoAreaGridDim.width, autoAreaGridDim.height, this.cardGrid, this.cardSpan);

        JPanel autoArea = new JPanel();
        autoArea.setPreferredSize(leftAreaDim);
        autoArea.setLayout(new VerticalFlowLayout(0.5f, 0.0f, this.style.zeroDim));

        // The struts and checkboxes copy the control area's row heights (2-row label, then 3-row
        // slider), so each checkbox lines up with its slider: force in rows 2 to 4, torque in rows
        // 7 to 9.
        autoArea.add(Box.createVerticalStrut(gridHeightToPixelHeigh(labelRowGridHeight)));
        autoArea.add(createAutoCheckbox(sliderRowGridHeight, false /* AutoForce*/));

        autoArea.add(Box.createVerticalStrut(gridHeightToPixelHeigh(labelRowGridHeight)));
        autoArea.add(createAutoCheckbox(sliderRowGridHeight, true /* isAutoTorque */));

        return Style.setDebugBorder(autoArea);
    }

    /**
     * Shared by both sliders. When the mouse is released after a drag, the whole page is
     * refreshed, which re-reads the data and updates the enabled states.
     */
    private MouseAdapter mouseReleasedUpdater = new MouseAdapter()
    {
        @Override
        public void mouseReleased(java.awt.event.MouseEvent e)
        {
            page.update();
        }
    };

    private void buildKeepForceArea(JPanel parentArea, Dimension sliderSize)
    {
        Dimension keepForceAreaGridDim = new Dimension(7, 5);
        Dimension keepForceAreaDim = this.style.getSizeInCardGrid(keepForceAreaGridDim.width, keepForceAreaGridDim.height, this.cardGrid, this.cardSpan);

        JPanel keepForceArea = new JPanel();
        keepForceArea.setPreferredSize(keepForceAreaDim);
        // 1. Title
        Dimension firstRowGridDim = new Dimension(keepForceAreaGridDim.width, labelRowGridHeight);
        Dimension firstRowDim = this.style.getSizeInCardGrid(firstRowGridDim.width, firstRowGridDim.height, this.cardGrid, this.cardSpan);
        // The row keeps the full grid width, but its height is cut to one line of text rather than
        // the 2 grid rows.
        firstRowDim.height = this.textHeight;

        JPanel firstRow = new JPanel();
        firstRow.setPreferredSize(firstRowDim);
        firstRow.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, this.style.zeroDim));

        // A 2-column blank panel that pushes the keep force label to the right, so the title
        // starts roughly over the slider instead of over the "soft" label.
        JPanel spacingPanel = new JPanel();
        Dimension spacingDim = this.style.getSizeInCardGrid(2, firstRowGridDim.height, this.cardGrid, this.cardSpan);
        spacingPanel.setPreferredSize(spacingDim);

        this.keepForceLabel = new JLabel();

        firstRow.add(Style.setDebugBorder(spacingPanel));
        firstRow.add(Style.setDebugBorder(this.keepForceLabel));

        // 2. Slider with labels
        Dimension secondRowGridDim = new Dimension(keepForceAreaGridDim.width, sliderRowGridHeight);
        Dimension secondRowDim = this.style.getSizeInCardGrid(secondRowGridDim.width, secondRowGridDim.height, this.cardGrid, this.cardSpan);

        JPanel secondRow = new JPanel();
        secondRow.setPreferredSize(secondRowDim);
        secondRow.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, this.style.zeroDim));

        Dimension labelDim = this.style.getSizeInCardGrid(1, secondRowGridDim.height, this.cardGrid, this.cardSpan);

        JLabel softLabel = new JLabel(I18n.getString("ft.control.forcecontrol.soft"));
        softLabel.setPreferredSize(labelDim);
        softLabel.setFont(this.style.getTextFont());

        JLabel strictLabel = new JLabel(I18n.getString("ft.control.forcecontrol.strict"));
        strictLabel.setPreferredSize(labelDim);
        strictLabel.setFont(this.style.getTextFont());

        this.keepForceSlider = new JSlider();
        this.keepForceSlider.setPreferredSize(sliderSize);
        this.keepForceSlider.setMinimum(ForceControlData.FT_CONTROL_KEEP_FORCE.getMin().intValue());
        this.keepForceSlider.setMaximum(ForceControlData.FT_CONTROL_KEEP_FORCE.getMax().intValue());

        // With snapping and a tick spacing of 1, the slider only takes whole values between the
        // min and max of FT_CONTROL_KEEP_FORCE.
        this.keepForceSlider.setSnapToTicks(true);
        this.keepForceSlider.setMajorTickSpacing(1);
        this.keepForceSlider.putClientProperty("JSlider.isFilled", true);

        this.keepForceSlider.addMouseListener(mouseReleasedUpdater);
        this.keepForceSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // Skips model-driven updates from sliderValueUpdate(); otherwise every refresh
                // would add a spurious undo step.
                if (sliderValueUpdatingFromDataModel)
                {
                    return;
                }

                // Recording the change through the platform's undo/redo makes the data write
                // undoable. The slider value is read inside executeChanges, at the time the change
                // runs.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges()
                {

                    @Override
                    public void executeChanges()
                    {
                        int force = keepForceSlider.getValue();
                        getData().setKeepForce(force);

                        // Refreshes only the label here; enabling and the other widgets are
                        // refreshed when the mouse release calls page.update().
                        updateForceLabel(force);
                    }
                });
            }
        });

        secondRow.add(Style.setDebugBorder(softLabel));
        secondRow.add(Style.setDebugBorder(this.keepForceSlider));
        secondRow.add(Style.setDebugBorder(strictLabel));

        keepForceArea.add(Style.setDebugBorder(firstRow));
        keepForceArea.add(Style.setDebugBorder(secondRow));

        parentArea.add(Style.setDebugBorder(keepForceArea));
    }

    private void buildKeepTorqueArea(JPanel parentArea, Dimension sliderSize)
    {
        Dimension keepTorqueAreaGridDim = new Dimension(7, 5);
        Dimension keepForceAreaDim = this.style.getSizeInCardGrid(keepTorqueAreaGridDim.width, keepTorqueAreaGridDim.height, this.cardGrid, this.cardSpan);

        JPanel keepTorqueArea = new JPanel();
        keepTorqueArea.setPreferredSize(keepForceAreaDim);
        // 1. Title
        Dimension firstRowGridDim = new Dimension(keepTorqueAreaGridDim.width, labelRowGridHeight);
        Dimension firstRowDim = this.style.getSizeInCardGrid(firstRowGridDim.width, firstRowGridDim.height, this.cardGrid, this.cardSpan);

        JPanel firstRow = new JPanel();
        firstRowDim.height = this.textHeight;
        firstRow.setPreferredSize(firstRowDim);
        firstRow.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, this.style.zeroDim));

        Dimension columnDim = this.style.getSizeInCardGrid(2, firstRowGridDim.height, this.cardGrid, this.cardSpan);
        columnDim.height = this.textHeight;

        // The title row is split into 2 + 3 + 2 columns: soft icon, keep torque text column and
        // strict icon, together the area's 7 columns.
        Dimension torqueLabelDim = this.style.getSizeInCardGrid(3, firstRowGridDim.height, this.cardGrid, this.cardSpan);
        torqueLabelDim.height = this.textHeight;

        JPanel keepTorqueColumn = new JPanel();
        // The text column is 12 pixels wider than its 3 grid columns so the torque text has room.
        torqueLabelDim.width += TORQUE_TEXT_WITH_ADJUSTMENT;

        keepTorqueColumn.setPreferredSize(torqueLabelDim);
        keepTorqueColumn.setLayout(new VerticalFlowLayout(0.0f, 1.0f, this.style.zeroDim));

        this.keepTorqueLabel = new JLabel();

        keepTorqueColumn.add(Style.setDebugBorder(this.keepTorqueLabel));

        // The icons are scaled to exactly the 2-column by one-text-line cell, so they stay as high
        // as the label between them.
        ImageIcon softIcon = new ImageIcon(U.getScaledImage(ROBOT_SPECIFIC_IMAGE_PATH + "keep_path_soft.png", columnDim.width, columnDim.height));
        JLabel softIconLabel = new JLabel(softIcon);

        ImageIcon strictIcon = new ImageIcon(U.getScaledImage(ROBOT_SPECIFIC_IMAGE_PATH + "keep_path_strict.png", columnDim.width, columnDim.height));
        JLabel strictIconLabel = new JLabel(strictIcon);

        firstRow.add(Style.setDebugBorder(softIconLabel));
        firstRow.add(Style.setDebugBorder(keepTorqueColumn));
        firstRow.add(Style.setDebugBorder(strictIconLabel));

        // 2. Slider with labels
        JPanel secondRow = new JPanel();
        Dimension secondRowGridDim = new Dimension(keepTorqueAreaGridDim.width, sliderRowGridHeight);
        Dimension secondRowDim = this.style.getSizeInCardGrid(secondRowGridDim.width, secondRowGridDim.height, this.cardGrid, this.cardSpan);

        secondRow.setPreferredSize(secondRowDim);
        secondRow.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, this.style.zeroDim));

        Dimension labelDim = this.style.getSizeInCardGrid(1, secondRowGridDim.height, this.cardGrid, this.cardSpan);

        JLabel softLabel = new JLabel(I18n.getString("ft.control.forcecontrol.soft"));
        softLabel.setPreferredSize(labelDim);
        softLabel.setFont(this.style.getTextFont());

        JLabel strictLabel = new JLabel(I18n.getString("ft.control.forcecontrol.strict"));
        strictLabel.setPreferredSize(labelDim);
        strictLabel.setFont(this.style.getTextFont());

        this.keepTorqueSlider = new JSlider();
        this.keepTorqueSlider.setPreferredSize(sliderSize);
        this.keepTorqueSlider.setMinimum(ForceControlData.FT_CONTROL_KEEP_TORQUE.getMin().intValue());
        this.keepTorqueSlider.setMaximum(ForceControlData.FT_CONTROL_KEEP_TORQUE.getMax().intValue());

        this.keepTorqueSlider.setSnapToTicks(true);
        this.keepTorqueSlider.setMajorTickSpacing(1);
        this.keepTorqueSlider.putClientProperty("JSlider.isFilled", true);

        this.keepTorqueSlider.addMouseListener(mouseReleasedUpdater);
        this.keepTorqueSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                if (sliderValueUpdatingFromDataModel)
                {
                    return;
                }

                page.getApi().getUndoRedo().recordChanges(new UndoableChanges()
                {

                    @Override
                    public void executeChanges()
                    {
                        int torque = keepTorqueSlider.getValue();
                        getData().setKeepTorque(torque);

                        updateTorqueLabel(torque);
                    }
                });
            }
        });

        secondRow.add(Style.setDebugBorder(softLabel));
        secondRow.add(Style.setDebugBorder(this.keepTorqueSlider));
        secondRow.add(Style.setDebugBorder(strictLabel));

        keepTorqueArea.add(Style.setDebugBorder(firstRow));
        keepTorqueArea.add(Style.setDebugBorder(secondRow));

        parentArea.add(Style.setDebugBorder(keepTorqueArea));
    }

    /**
     * Builds one auto checkbox panel, 2 columns by heightGridDim rows. isAutoTorque picks which
     * field and data key the checkbox is bound to: the torque one when true, the force one when
     * false.
     */
    private JComponent createAutoCheckbox(int heightGridDim, boolean isAutoTorque)
    {
        JPanel checkBoxPanel = new JPanel();
        Dimension checkboxPanelDim = this.style.getSizeInCardGrid(2, heightGridDim, this.cardGrid, this.cardSpan);

        checkBoxPanel.setPreferredSize(checkboxPanelDim);
        checkBoxPanel.setLayout(new HorizontalFlowLayout(1.0f, 0.0f, this.style.zeroDim));

        Dimension checkboxDim = this.style.getSizeInCardGrid(2, heightGridDim, this.cardGrid, this.cardSpan);

        Box autoCheckBoxArea;

        if (isAutoTorque)
        {
            // The CheckBox is bound to the data key and default value of the auto-torque setting;
            // it is added to updateList so update() refreshes it from the model.
            this.autoTorqueCheckBox = new CheckBox(this.page, this.style, ForceControlData.FT_CONTROL_KEEP_TORQUE_AUTO.getKey(), ForceControlData.FT_CONTROL_KEEP_TORQUE_AUTO.getDefault());

            this.updateList.add(this.autoTorqueCheckBox);
            Triplet<Box, CheckBox, JLabel> checkBoxArea = this.style.createCheckboxArea(this.autoTorqueCheckBox, I18n.getString("ft.control.forcecontrol.auto"), checkboxDim);
            autoCheckBoxArea = checkBoxArea.getValue0();

            JLabel checkBoxLabel = checkBoxArea.getValue2();
            checkBoxLabel.setFont(this.style.getTextFont());
        }
        else
        {
            this.autoForceCheckBox = new CheckBox(this.page, this.style, ForceControlData.FT_CONTROL_KEEP_FORCE_AUTO.getKey(), ForceControlData.FT_CONTROL_KEEP_FORCE_AUTO.getDefault());

            this.updateList.add(this.autoForceCheckBox);
            Triplet<Box, CheckBox, JLabel> checkBoxArea = this.style.createCheckboxArea(this.autoForceCheckBox, I18n.getString("ft.control.forcecontrol.auto"), checkboxDim);
            autoCheckBoxArea = checkBoxArea.getValue0();

            JLabel checkBoxLabel = checkBoxArea.getValue2();
            checkBoxLabel.setFont(this.style.getTextFont());
        }

        // Forces the box returned by createCheckboxArea to the full panel size, so that with the
        // right-aligned layout both checkboxes sit in the same place.
        autoCheckBoxArea.setPreferredSize(checkboxDim);
        checkBoxPanel.add(Style.setDebugBorder(autoCheckBoxArea));

        return Style.setDebugBorder(checkBoxPanel);
    }

    private void addVibrationIndicator(JPanel parentArea, Dimension sliderSize)
    {
        Dimension indicatorAreaGridDim = new Dimension(7, 4);
        Dimension indicatorAreaSize = this.style.getSizeInCardGrid(indicatorAreaGridDim.width, indicatorAreaGridDim.height, this.cardGrid, this.cardSpan);
        // Each of the two rows gets half of the 4 grid rows for its width calculation, but its
        // height is then cut to one text line.
        Dimension indicatorAreaRowSize = this.style.getSizeInCardGrid(indicatorAreaGridDim.width, indicatorAreaGridDim.height / 2, this.cardGrid, this.cardSpan);
        indicatorAreaRowSize.height = this.textHeight;

        JPanel indicatorArea = new JPanel();
        indicatorArea.setPreferredSize(indicatorAreaSize);

        JPanel firstRow = new JPanel();

        firstRow.setPreferredSize(indicatorAreaRowSize);
        firstRow.setLayout(new HorizontalFlowLayout(0.0f, 1.0f, this.style.zeroDim));

        JPanel spacingPanel = new JPanel();
        Dimension spacingDim = this.style.getSizeInCardGrid(2, 1, this.cardGrid, this.cardSpan);
        spacingDim.height = this.textHeight;
        spacingPanel.setPreferredSize(spacingDim);

        firstRow.add(Style.setDebugBorder(spacingPanel));

        JLabel vibrationProbabilityLabel = new JLabel(I18n.getString("ft.control.forcecontrol.vibrationprob"));
        vibrationProbabilityLabel.setFont(this.style.getTextFont());

        firstRow.add(Style.setDebugBorder(vibrationProbabilityLabel));

        JPanel secondRow = new JPanel();
        secondRow.setPreferredSize(indicatorAreaRowSize);
        secondRow.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, this.style.zeroDim));

        Dimension labelDim = this.style.getSizeInCardGrid(1, indicatorAreaGridDim.height / 2, this.cardGrid, this.cardSpan);
        labelDim.height = this.textHeight;
        JLabel lowLabel = new JLabel(I18n.getString("ft.control.forcecontrol.low"));
        lowLabel.setPreferredSize(labelDim);
        lowLabel.setFont(this.style.getTextFont());

        JLabel highLabel = new JLabel(I18n.getString("ft.control.forcecontrol.high"));
        highLabel.setPreferredSize(labelDim);
        highLabel.setFont(this.style.getTextFont());

        ImageIcon vibrationIcon = new ImageIcon(U.getImage(ROBOT_SPECIFIC_IMAGE_PATH + "vibration.png"));
        this.vibrationIconLabel = new JLabel(vibrationIcon);

        secondRow.add(Style.setDebugBorder(lowLabel));
        secondRow.add(Style.setDebugBorder(this.vibrationIconLabel));
        secondRow.add(Style.setDebugBorder(highLabel));

        indicatorArea.add(Style.setDebugBorder(firstRow));
        indicatorArea.add(Style.setDebugBorder(secondRow));

        parentArea.add(Style.setDebugBorder(indicatorArea));
    }

    protected JComponent buildTestArea()
    {
        Dimension testAreaDim = this.style.getSizeInCardGrid(this.testAreaGridDim.width, this.testAreaGridDim.height, this.cardGrid, this.cardSpan);

        this.testArea = new JPanel();
        // Adds a fixed 80 pixels to the 8-row test area height, beyond its grid size.
        int testAreaDimExpansion = 80;
        testAreaDim.height += testAreaDimExpansion;
        this.testArea.setPreferredSize(testAreaDim);
        this.testArea.setLayout(new VerticalFlowLayout(0.5f, 0.0f, this.style.zeroDim));

        loadDeviceButtonIcons();

        this.startDeviceButton = new JButton();
        // Called here so the button shows the right icon and enabled state before the card is
        // first displayed.
        inputEnabledUpdate();

        // Acts on mouse release rather than on an ActionListener, so it fires when the mouse is
        // released over the button.
        this.startDeviceButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent e)
            {
                testButtonAction();
            }
        });

        this.testArea.add(Box.createVerticalStrut(this.startButtonTopStrut));
        this.testArea.add(Style.setDebugBorder(this.startDeviceButton));
        this.testArea.add(Box.createVerticalStrut(this.testAreaMiddleStrut));

        return Style.setDebugBorder(this.testArea);
    }

    private void testButtonAction()
    {
        // The robot must be in its normal state before a test can be started or stopped; otherwise
        // the user only gets a dialog, and the enabled states are not refreshed.
        if (!this.robotWatcher.isRobotNormal())
        {
            BasicDialog.show("ft.control.forcecontrol.turnonrobot");
        }
        else
        {
            // Only acts when no program is running or when this card's own test is running. If
            // another program is running, the click does nothing apart from the refresh below.
            if (!this.isProgramRunning || this.isForceTestRunning)
            {
                Log.severe("" + this.isForceTestRunning);
                if (this.isForceTestRunning)
                {
                    // Stopping sends a separate stop script. isForceTestRunning stays true until
                    // the watcher reports that no program is running, so the button keeps its stop
                    // icon until then.
                    ScriptProgram sp = new ScriptProgram("OnRobot_StopControl");
                    sp.addStopL(10.0);
                    if (!Communicate.sendScript(sp))
                    {
                        Log.warning("Force Test Stop script cannot be sent!");
                    }
                }
                else
                {
                    try
                    {
                        // If getController() returns null, the call below throws, and the catch
                        // block only logs it; isForceTestRunning is then left unchanged.
                        ForceControlController hexFtCtrl = getController();
                        InstallController install = InstallController.getInstance();

                        ScriptProgram sp = new ScriptProgram("OnRobot_Force_Control_Test");
                        // The installation script is written into the program before the
                        // controller's test script, so the test code runs after the installation
                        // setup in the same program.
                        install.generateScript(sp);
                        hexFtCtrl.generateControlTestScript(sp);

                        boolean success = Communicate.sendScript(sp);
                        if (success)
                        {
                            // The flag follows whether sending succeeded, not whether the program
                            // actually started; the watcher event clears it again when no program
                            // is running.
                            this.isForceTestRunning = true;
                        }
                        else
                        {
                            this.isForceTestRunning = false;
                            Log.warning("Force Test Play script cannot be sent!");
                        }
                    }
                    catch (Exception e)
                    {
                        Log.severe(e);
                    }
                }
            }

            // Runs after both the start and the stop branches, so the button icon and enabled
            // states match the flag updated above.
            inputEnabledUpdate();
        }
    }

    private void loadDeviceButtonIcons()
    {
        this.startDeviceIcon = new ImageIcon(U.getImage(COMMON_IMAGE_PATH + "start_idle_60x74.png"));
        this.stopDeviceIcon = new ImageIcon(U.getImage(COMMON_IMAGE_PATH + "stop_idle_60x74.png"));
    }

    /**
     * Refreshes the card from the data model in a fixed order: slider values and labels first,
     * then the bound checkboxes, then the enabled states, which read the axis flags.
     */
    @Override
    public void update()
    {
        sliderValueUpdate();

        for (IUpdatable updatable : this.updateList)
        {
            updatable.update();
        }

        inputEnabledUpdate();
    }

    private void sliderValueUpdate()
    {
        // Raised around both setValue calls so the sliders' change listeners return early; it is
        // lowered only at the end, so any exception in between would leave it set.
        this.sliderValueUpdatingFromDataModel = true;

        int force = getData().getKeepForce();
        this.keepForceSlider.setValue(force);
        updateForceLabel(force);

        int torque = getData().getKeepTorque();
        this.keepTorqueSlider.setValue(torque);
        updateTorqueLabel(torque);

        this.sliderValueUpdatingFromDataModel = false;
    }

    @Override
    public String getTitle()
    {
        return I18n.getString("ft.control.forcecontrol.title");
    }

    /**
     * Shows "keep force: N%" in black only when the value is above zero and at least one
     * translational axis is on; otherwise it shows the off text in red. For example, force 0 with
     * an axis on still reads as off.
     */
    private void updateForceLabel(int force)
    {
        boolean isForceControlOn = getData().getAnyTranslationalAxisOn();
        if (force > 0 && isForceControlOn)
        {
            this.keepForceLabel.setText(I18n.getString("ft.control.forcecontrol.keepforce") + ": " + force + "%");
            this.keepForceLabel.setForeground(Color.BLACK);
            this.keepForceLabel.setFont(this.style.getTextFont());
        }
        else
        {
            this.keepForceLabel.setText(I18n.getString("ft.control.forcecontrol.keepforce") + ": " + I18n.getString("ft.control.forcecontrol.keepforce.off"));
            this.keepForceLabel.setForeground(Color.RED);
            this.keepForceLabel.setFont(this.style.getTextFont());
        }
    }

    private void updateTorqueLabel(int torque)
    {
        // Uses the rotational axis flag for torque, the same way updateForceLabel uses the
        // translational one; a torque of 0 always shows the off text.
        boolean isTorqueControlOn = getData().getAnyRotationalAxisOn();
        if (torque > 0 && isTorqueControlOn)
        {
            this.keepTorqueLabel.setText(I18n.getString("ft.control.forcecontrol.keeptorque") + ": " + torque + "%");
            this.keepTorqueLabel.setForeground(Color.BLACK);
            this.keepTorqueLabel.setFont(this.style.getTextFont());
        }
        else
        {
            this.keepTorqueLabel.setText(I18n.getString("ft.control.forcecontrol.keeptorque") + ": " + I18n.getString("ft.control.forcecontrol.keeptorque.off"));
            this.keepTorqueLabel.setForeground(Color.RED);
            this.keepTorqueLabel.setFont(this.style.getTextFont());
        }
    }

    /**
     * Enables or disables the auto checkbox, slider and label of one group together, so the whole
     * group follows the same axis flag.
     */
    private void setForceSliderEnabled(boolean value)
    {
        this.autoForceCheckBox.getComp().setEnabled(value);
        this.keepForceSlider.setEnabled(value);
        this.keepForceLabel.setEnabled(value);
    }

    private void setTorqueSliderEnabled(boolean value)
    {
        this.autoTorqueCheckBox.getComp().setEnabled(value);
        this.keepTorqueSlider.setEnabled(value);
        this.keepTorqueLabel.setEnabled(value);
    }

    protected void inputEnabledUpdate()
    {
        this.isProgramRunning = this.robotWatcher.isProgramRunning();
        // The button stays enabled while this card's test runs so it can be used to stop it; it is
        // also enabled when no program is running, or when Common.screenshot() returns true.
        boolean enableTestButton = this.isForceTestRunning || !this.isProgramRunning || Common.screenshot();

        this.startDeviceButton.setEnabled(enableTestButton);
        // The icon follows the test flag alone: the stop icon while a test is marked as running,
        // the start icon otherwise.
        if (this.isForceTestRunning)
        {
            this.startDeviceButton.setIcon(this.stopDeviceIcon);
        }
        else
        {
            this.startDeviceButton.setIcon(this.startDeviceIcon);
        }

        // With no translational axis on, the force controls are disabled; the torque group follows
        // the rotational axes in the same way.
        boolean enableForceSlider = getData().getAnyTranslationalAxisOn();
        setForceSliderEnabled(enableForceSlider);

        boolean enableTorqueSlider = getData().getAnyRotationalAxisOn();
        setTorqueSliderEnabled(enableTorqueSlider);
    }

    /**
     * Turns a number of grid rows into pixels by sizing a 1-column cell; only the height is used.
     */
    private int gridHeightToPixelHeigh(int gridHeight)
    {
        Dimension dim = this.style.getSizeInCardGrid(1, gridHeight, this.cardGrid, this.cardSpan);
        return dim.height;
    }

    /**
     * Listens for program start and stop changes. Once no program is running, any test started
     * here must have ended, so the flag is cleared before the controls are refreshed.
     */
    EventHandler<Boolean> onProgramRunningStateChange = new EventHandler<Boolean>()
    {
        @Override
        public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg)
        {
            // The watcher is queried again instead of using arg, so the check sees the current
            // state.
            if (!robotWatcher.isProgramRunning())
            {
                isForceTestRunning = false;
            }

            inputEnabledUpdate();
        }
    };

    /**
     * Returns null when the page provider's object is not a ForceControlController or getting it
     * throws; both cases are only logged.
     */
    private ForceControlController getController()
    {
        try
        {
            return (ForceControlController)this.page.getProvider().get();
        }
        catch (ClassCastException e)
        {
            Log.severe("Failed to cast controller as ForceControlController!", e);
        }
        catch (Exception e)
        {
            Log.severe(e);
        }

        return null;
    }

    protected ForceControlData getData()
    {
        ForceControlController controller = getController();
        // When no controller is available, a new ForceControlData is built over the API model, so
        // callers always get a data object back.
        return controller != null ? controller.getData() : new ForceControlData(this.page.getApi().getModel());
    }
}
