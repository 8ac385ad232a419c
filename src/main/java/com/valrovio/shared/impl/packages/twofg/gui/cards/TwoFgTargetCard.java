/*
 * Builds the target card of a two-finger gripper node: a width input for external and for internal
 * grip, a play button, and, if the page enables them, force and speed sliders. Only one width
 * input is visible at a time, because both sit in a CardLayout panel, and update() switches
 * between them to match the node's external/internal selection. When either width is edited, the
 * other grip's width is derived from it and written to the node. Slider changes are written to the
 * node data through the undo/redo API. openView() reloads the sliders from the node, and
 * setEnableButtons() gates the controls on the connected tool and on whether the width is valid.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripNodeData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgLimits;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.TwoFgViewAction;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgControllerBase;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgViewFeatures;
import com.valrovio.shared.impl.packages.twofg.gui.popup.TwoFgInvalidWidthDialog;
import com.valrovio.shared.impl.packages.twofg.gui.toolbar.TwoFgToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.force.Force;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Also acts as a TwoFgViewAction, so the owning view drives it through openView, update and the
 * enable calls.
 */
public class TwoFgTargetCard extends CardView implements TwoFgViewAction {

    /**
     * Card keys for extIntCardPanel; the same constants must be used when adding the panels and in
     * the show() call in update().
     */
    private static final String INTGRIPPANEL = "INTGRIPPANEL";
    private static final String EXTGRIPPANEL = "EXTGRIPPANEL";
    final NodeView page;
    private final Style style;
    private DoubleInput extGripTargetWidthInput;
    private DoubleInput intGripTargetWidthInput;

    private JSlider forceSlider;
    private JLabel forceValueLabel;
    private JLabel minForceLabel;
    private JLabel maxForceLabel;
    /**
     * Span and grid passed to style.getSizeInCardGrid to size the slider rows; cardGrid has 2
     * columns, so a width of 2 fills the row.
     */
    private Dimension cardSpan = new Dimension(1, 2);
    private Dimension cardGrid = new Dimension(2, 10);
    private JButton playButton;
    /**
     * Created once when the class loads, from the look-and-feel default font of a JLabel; used for
     * the bold value labels.
     */
    final static Font font = (new JLabel()).getFont();
    final static Font boldFont = font.deriveFont(Font.BOLD);
    private TwoFgViewFeatures twoFgViewFeatures;
    private JSlider speedSlider;
    private JLabel speedValueLabel;
    private JLabel minSpeedLabel;
    private JLabel maxSpeedLabel;

    /**
     * Build order fixes the vertical order of the rows. When a feature flag is off, its slider and
     * labels stay null, so every later use checks the same flag first.
     */
    public TwoFgTargetCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        // The page must implement TwoFgViewFeatures, or this cast throws ClassCastException.
        this.twoFgViewFeatures = (TwoFgViewFeatures)page;

        view = style.createSmallView(getTitle(), 2);
        this.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));


        createWidthAndPlayArea();
        if(twoFgViewFeatures.isFeatureTargetForceEnabled()) {
            createForceArea();
        }

        if(twoFgViewFeatures.isFeatureTargetSpeedEnabled()) {
            this.add(Spacing.vgap(5));
            createSpeedSliderArea();
        }
    }

    /**
     * Builds the speed rows: a name/value label row, the slider, and a row with the min and max
     * labels. The value label stays empty until the first change or openView().
     */
    private void createSpeedSliderArea() {
        Dimension fullsize = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        Dimension halflong = new Dimension(fullsize.width/2, fullsize.height);
        JPanel toprow = style.createSection(0, 0.0f, .5f, 0, 0);
        JPanel topleft = style.createSection(0, 0.0f, .5f, 0, 0);
        topleft.add(new JLabel(I18n.getString("general.speed")));
        topleft.setPreferredSize(halflong);
        JPanel topright = style.createSection(0, 1.0f, .5f, 0, 0);
        speedValueLabel = new JLabel();
        speedValueLabel.setFont(boldFont);
        topright.add(speedValueLabel);
        topright.setPreferredSize(halflong);
        toprow.add(topleft);
        toprow.add(topright);
        this.add(toprow);

        speedSlider = new JSlider();
        speedSlider.setPreferredSize(new Dimension(fullsize.width, 2 * fullsize.height));
        // Index 0 is the minimum and index 1 the maximum; the same layout is assumed for the force
        // limits.
        int[] limits = TwoFgGripNodeData.getSpeedLimits();
        speedSlider.setMinimum(limits[0]);
        speedSlider.setMaximum(limits[1]);
        speedSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        // Starts at the maximum only as a placeholder; updateTargetSpeed() later sets the node's
        // stored speed.
        speedSlider.setValue(limits[1]);
        this.add(speedSlider);
        speedSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The label follows every movement, but the data is written only once the drag
                // ends. A drag therefore records one undo step, not one per intermediate value.
                final int speed = speedSlider.getValue();
                updateSpeedLabel(speed);
                JSlider source = (JSlider) e.getSource();
                if (!source.getValueIsAdjusting()) {
                    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            getData().setSpeed(speed);
                        }
                    });
                }
            }
        });

        JPanel speedMinMaxPanel = style.createSection(0, 0.0f, .5f, style.zeroDim);

        JPanel speedMinPanel = style.createSection(0, 0.0f, .5f, style.zeroDim);
        speedMinPanel.setPreferredSize(halflong);
        JPanel speedMaxPanel = style.createSection(0, 1.0f, .5f, style.zeroDim);
        speedMaxPanel.setPreferredSize(halflong);
        // Range labels carry no "%" sign; only the value label gets the unit.
        minSpeedLabel = new JLabel(speedToString(limits[0], false));
        maxSpeedLabel = new JLabel(speedToString(limits[1], false));
        speedMinPanel.add(minSpeedLabel);
        speedMaxPanel.add(maxSpeedLabel);
        speedMinMaxPanel.add(speedMinPanel);
        speedMinMaxPanel.add(speedMaxPanel);
        this.add(speedMinMaxPanel);
    }

    /**
     * Returns a width-change handler for one of the two inputs. The handler writes only the
     * opposite grip's width, offset by the fingertips on both sides. Example with a fingertip
     * offset of 2 mm and an external width of 0.05 m: 50 mm + 1·2·4 mm = 58 mm internal. The
     * result is clamped to the internal range and stored as 0.058 m. For an internal edit the sign
     * is -1, so the external width comes out smaller.
     */
    private EventHandler<Double> makeWidthInputEventHandler(final boolean isExtGrip) {
        final EventHandler<Double> h = new EventHandler<Double>() {

            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double width_m) {
                double width_mm = width_m * 1000;
                // take the offset into account and set opposite gripper width
                double otherGripWidth_mm;
                try {
                    // Both the offset and the clamp below query the device and may throw
                    // TwoFgRpcException.
                    double fingertipWidth_mm = 2.0 * TwoFgCommon.getFingertipOffset_mm(getToolIndex());
                    final int sign = (isExtGrip ? 1 : -1);
                    otherGripWidth_mm = width_mm + sign * 2 * fingertipWidth_mm;
                    // clamp the opposite width to its valid range
                    final boolean isOtherGrip = !isExtGrip;
                    otherGripWidth_mm = TwoFgToolbarController.getWidthValueClamped(otherGripWidth_mm, isOtherGrip, getToolIndex());
                } catch (TwoFgRpcException e) {
                    // If the device cannot be reached, a dialog is shown and nothing is written,
                    // so the opposite width keeps its old value.
                    DeviceUnavailableDialog.show();
                    return;
                }
                // The data model stores metres, while the offset arithmetic above works in
                // millimetres.
                final double otherWidth_m = otherGripWidth_mm / 1000;
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        if (isExtGrip) {
                            getData().setInternalGripTargetWidth_m(otherWidth_m);
                        } else {
                            getData().setExternalGripTargetWidth_m(otherWidth_m);
                        }
                    }
                });
            }
        };
        return h;
    }

    /**
     * Detaches every listener and returns them, so a programmatic setValue can run without firing
     * the handlers that write data and record undo steps; addAllChangeListeners puts them back.
     */
    private static ChangeListener[] removeAllChangeListeners(JSlider jSlider) {
        ChangeListener[] listeners = jSlider.getChangeListeners();
        for (ChangeListener listener : listeners) {
            jSlider.removeChangeListener(listener);
        }
        return listeners;
    }

    private static void addAllChangeListeners(JSlider jSlider, ChangeListener[] listeners) {
        for (ChangeListener listener : listeners) {
            jSlider.addChangeListener(listener);
        }
    }

    /**
     * The warning icon goes into the panel that holds the number and its unit, which is the first
     * element of the area's third element, so it appears beside the value.
     */
    private void addWidthWarningLabelToInputArea(final JLabel warning,
                                           Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> areaTriple) {
        final Triplet<JPanel, DoubleInput, JLabel> numberWithUnitTriplet = areaTriple.getValue2();
        final JPanel numberWithUnitPanel = numberWithUnitTriplet.getValue0();
        numberWithUnitPanel.add(warning);
    }

    private void createWidthAndPlayArea() {
        //Layout definition for this area
        //|------------------------------|------------|
        //| extIntCardPanel (IntExt Card Panel)| PlayButton |
        //|------------------------------|------------|
        final Dimension rowCardGrid = new Dimension(3,10);
        // rowCardGrid has 3 columns: the width input takes 2 of them and the play button takes 1.
        final Dimension panelSizeLeft = style.getSizeInCardGrid(2, 3, rowCardGrid, cardSpan);
        final Dimension panelSizeRight = style.getSizeInCardGrid(1, 3, rowCardGrid, cardSpan);


        final JPanel row = style.createSection(0, 0.0f, .5f, style.zeroDim);
        final JPanel rightPanel = style.createSection(1, 1.0f, .5f, style.zeroDim);

        // The icon is scaled to 20 px high; the -1 is passed as the width argument.
        final ImageIcon warningIcon = new ImageIcon(U.getScaledImage("/images/common/warning.png", -1, 20));

        // Both warning labels start hidden, and update() shows one when the active width is out of
        // range. Clicking either label opens the invalid-width dialog.
        illegalExtGripWidthLabel = new JLabel(warningIcon);
        illegalExtGripWidthLabel.setVisible(false);
        illegalExtGripWidthLabel.addMouseListener(illegalWidthIconAction);
        illegalIntGripWidthLabel = new JLabel(warningIcon);
        illegalIntGripWidthLabel.setVisible(false);
        illegalIntGripWidthLabel.addMouseListener(illegalWidthIconAction);

        // Both inputs start at 0.0 in the default length unit until their update() loads the node
        // values.
        extGripTargetWidthInput = new DoubleInput(page, style,
                "twofg.external-grip.target-width", Units.LENGTH.getDefault(), 0.0);
        intGripTargetWidthInput = new DoubleInput(page, style,
                "twofg.internal-grip.target-width", Units.LENGTH.getDefault(), 0.0);

        final Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput,JLabel>> tripExtGripArea =
                style.createDoubleInputArea(extGripTargetWidthInput, I18n.getString("twofg.target.width")
                        , panelSizeLeft);

        addWidthWarningLabelToInputArea(illegalExtGripWidthLabel, tripExtGripArea);


        final JPanel extGripWidthInputPanel = tripExtGripArea.getValue0();
        final Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> tripIntGripArea =
                style.createDoubleInputArea(intGripTargetWidthInput, I18n.getString("twofg.target.width")
                        , panelSizeLeft);
        final JPanel intGripWidthInputPanel = tripIntGripArea.getValue0();

        addWidthWarningLabelToInputArea(illegalIntGripWidthLabel, tripIntGripArea);

        // Each input gets a handler that knows which grip it edits, so an edit in either one
        // rewrites the other.
        extGripTargetWidthInput.getChange().add(makeWidthInputEventHandler(true));
        intGripTargetWidthInput.getChange().add(makeWidthInputEventHandler(false));

        // CardLayout shows the first added card, the external panel, until update() selects a card
        // from the node's grip mode.
        this.extIntCardPanel = new JPanel();
        extIntCardPanel.setLayout(new CardLayout());
        extIntCardPanel.add(extGripWidthInputPanel,EXTGRIPPANEL);
        extIntCardPanel.add(intGripWidthInputPanel,INTGRIPPANEL);

        final JPanel leftPanel = new JPanel();
        leftPanel.add(extIntCardPanel);

        final Image playImage = U.getImage("/images/commands/rg/play_icon.png");
        playButton = new JButton(new ImageIcon(playImage));
        playButton.addActionListener(playButtonAction);
        rightPanel.add(playButton);
        rightPanel.setPreferredSize(panelSizeRight);


        row.add(leftPanel);
        row.add(rightPanel);
        this.add(row);

    }

    /**
     * Same layout as the speed area, but the limits depend on the tool index, and the labels show
     * force in the user's default force unit.
     */
    private void createForceArea() {
        Dimension fullsize = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        Dimension halflong = new Dimension(fullsize.width/2, fullsize.height);
        JPanel toprow = style.createSection(0, 0.0f, .5f, 0, 0);
        JPanel topleft = style.createSection(0, 0.0f, .5f, 0, 0);
        topleft.add(new JLabel(I18n.getString("general.force")));
        topleft.setPreferredSize(halflong);
        JPanel topright = style.createSection(0, 1.0f, .5f, 0, 0);
        forceValueLabel = new JLabel();
        forceValueLabel.setFont(boldFont);
        topright.add(forceValueLabel);
        topright.setPreferredSize(halflong);
        toprow.add(topleft);
        toprow.add(topright);
        this.add(toprow);

        forceSlider = new JSlider();
        forceSlider.setPreferredSize(new Dimension(fullsize.width, 2 * fullsize.height));
        // The slider gets no explicit value here; updateTargetForce() sets the stored force when
        // the view opens.
        final int[] limits = TwoFgCommon.getForceLimits(getToolIndex());
        forceSlider.setMinimum(limits[0]);
        forceSlider.setMaximum(limits[1]);
        forceSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        this.add(forceSlider);
        forceSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                final int force = forceSlider.getValue();
                updateForceLabel(force);
                JSlider source = (JSlider)e.getSource();
                if (!source.getValueIsAdjusting()) {
                    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            getData().setForce(force);
                        }
                    });
                }
            }
        });
        JPanel forceMinMaxPanel = style.createSection(0, 0.0f, .5f, style.zeroDim);

        JPanel forceMinPanel = style.createSection(0, 0.0f, .5f, style.zeroDim);
        forceMinPanel.setPreferredSize(halflong);
        JPanel forceMaxPanel = style.createSection(0, 1.0f, .5f, style.zeroDim);
        forceMaxPanel.setPreferredSize(halflong);

        minForceLabel = new JLabel(forceToSysUnit(limits[0], false));
        maxForceLabel = new JLabel(forceToSysUnit(limits[1], false));
        forceMinPanel.add(minForceLabel);
        forceMaxPanel.add(maxForceLabel);
        forceMinMaxPanel.add(forceMinPanel);
        forceMinMaxPanel.add(forceMaxPanel);
        this.add(forceMinMaxPanel);
    }

    /**
     * Builds one script: the installation part first, then this node's commands. The whole script
     * is sent to the robot for an immediate run. The provider's object must be a
     * TwoFgControllerBase.
     */
    ActionListener playButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            TwoFgControllerBase twoFgContrl = (TwoFgControllerBase) page.getProvider().get();
            InstallController install = InstallController.getInstance();
            ScriptProgram sp = new ScriptProgram();
            install.generateScript(sp);
            twoFgContrl.generateScript(sp);
            Communicate.sendScript(sp);
        }
    };
    private MouseListener illegalWidthIconAction = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            TwoFgInvalidWidthDialog.show();
        }
    };

    private JPanel extIntCardPanel;
    private JLabel illegalExtGripWidthLabel;
    private JLabel illegalIntGripWidthLabel;


    /**
     * Reads the selection from the model on each call, so it always reflects the current node
     * state and is never cached.
     */
    private boolean isExternalGrip() {
        return getExtIntSelectionData().get().isExternally();
    }

    /**
     * Returns {min, max} in millimetres for the current grip direction, taken from the cached
     * limits of this card's tool.
     */
    private double[] getLimits() throws TwoFgRpcException {
        int toolIndex = getToolIndex();
        final TwoFgGripperSetup data = TwoFgGripperSetup.getInstance();
        final TwoFgLimits limits = data.getCachedLimits(toolIndex);
        double min;
        double max;
        if(isExternalGrip()) {
            min = limits.getExtGripMin();
            max = limits.getExtGripMax();
        }else {
            min = limits.getIntGripMin();
            max = limits.getIntGripMax();
        }
        return new double[]{min, max};
    }

    /**
     * Only the sliders are refreshed here; the width inputs are refreshed by update().
     */
    @Override
    public void openView() {
        if(twoFgViewFeatures.isFeatureTargetForceEnabled()) {
            updateTargetForce();
        }

        if(twoFgViewFeatures.isFeatureTargetSpeedEnabled()) {
            updateTargetSpeed();
        }
    }

    @Override
    public void closeView() {
    }

    /**
     * Refreshes both inputs, then validates only the active one. Example: with limits {10, 80} mm,
     * the validator is set to 0.01–0.08 m, and an input of 0.09 m becomes 90 mm, which fails the
     * range check, so its warning icon is shown.
     */
    @Override
    public void update() {
       extGripTargetWidthInput.update();
       intGripTargetWidthInput.update();
        try {
            final double[] limits = getLimits();
            final DoubleInput actualNumberInput = isExternalGrip() ? extGripTargetWidthInput : intGripTargetWidthInput;
            actualNumberInput.setValidatorSI(limits[0] / 1000, limits[1] / 1000);
            final JLabel actualIllegalWidthWarningLabel = isExternalGrip() ? illegalExtGripWidthLabel : illegalIntGripWidthLabel;
            final CardLayout cl = (CardLayout)(extIntCardPanel.getLayout());
            // DoubleInput.get() returns metres; it is converted to millimetres to compare with the
            // limits.
            final double d = actualNumberInput.get() * 1000;
            final boolean validWidth = TwoFgCommon.isInValidRange(d, limits);
            // The visibility and card change run later on the Swing event thread. isExternalGrip()
            // is read again there, so the card follows the model state at that moment.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    actualIllegalWidthWarningLabel.setVisible(!validWidth);
                    cl.show(extIntCardPanel, isExternalGrip() ? EXTGRIPPANEL : INTGRIPPANEL);
                }
            });
        } catch (TwoFgRpcException e) {
            // If the limits cannot be read, the warning and the visible card stay as they were.
            Log.severe(e);
        }
    }


    /**
     * Formats a newton value in the default force unit without the unit suffix, the same output as
     * forceToSysUnit(forceN, false).
     */
    private String intForceToSysUnit(int forceN) {
        Unit defaultForceUnit = Units.FORCE.getDefault();
        return Measurement.from(Force.NEWTON, forceN).formatAs(defaultForceUnit);
    }


    /**
     * Reads the node data and limits on the calling thread and applies them on the event thread.
     * The range is set before the value, so the stored force is not clamped into the old range.
     * Listeners are detached meanwhile, so loading a value records no undo step.
     */
    private void updateTargetForce() {
        final TwoFgGripNodeData data = getData();
        final int force = data.getForce();
        final int forceLim[] = TwoFgCommon.getForceLimits(getToolIndex());
        Runnable guiUpdate = new Runnable() {
            @Override
            public void run() {
                ChangeListener[] listeners = removeAllChangeListeners(forceSlider);
                forceSlider.setMinimum(forceLim[0]);
                forceSlider.setMaximum(forceLim[1]);
                minForceLabel.setText(intForceToSysUnit(forceLim[0]));
                maxForceLabel.setText(intForceToSysUnit(forceLim[1]));
                forceSlider.setValue(force);
                updateForceLabel(force);
                addAllChangeListeners(forceSlider, listeners);
            }
        };
        SwingUtilities.invokeLater(guiUpdate);
    }

    /**
     * Same loading pattern as updateTargetForce, using the fixed speed limits from
     * TwoFgGripNodeData.
     */
    private void updateTargetSpeed() {
        final TwoFgGripNodeData data = getData();
        final int speed = data.getSpeed();
        final int speedLim[] = TwoFgGripNodeData.getSpeedLimits();
        Runnable guiUpdate = new Runnable() {
            @Override
            public void run() {
                ChangeListener listeners[] = removeAllChangeListeners(speedSlider);
                speedSlider.setMinimum(speedLim[0]);
                speedSlider.setMaximum(speedLim[1]);
                // Range labels are written here as plain integers.
                minSpeedLabel.setText(speedLim[0]+"");
                maxSpeedLabel.setText(speedLim[1]+"");
                speedSlider.setValue(speed);
                updateSpeedLabel(speed);
                addAllChangeListeners(speedSlider, listeners);
            }
        };
        SwingUtilities.invokeLater(guiUpdate);
    }

    /**
     * Uses the same range check as update(), and returns false when the limits cannot be read,
     * which keeps the play button disabled.
     */
    private boolean isTargetWidthValid() {
        try {
            final double[] limits = getLimits();
            final DoubleInput actualNumberInput = isExternalGrip() ? extGripTargetWidthInput : intGripTargetWidthInput;
            final double d = actualNumberInput.get() * 1000;
            final boolean validWidth = TwoFgCommon.isInValidRange(d, limits);
            return validWidth;
        } catch (TwoFgRpcException e) {
            Log.severe(e);
        }
        return false;
    }

    /**
     * Applied on the event thread. Inputs and sliders need enable and a latest active tool that
     * reports at least one twofg. The play button needs enable and a valid width, but not that
     * tool check.
     */
    public void setEnableButtons(final boolean enable) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boolean isActive = ToolChecker.isLatestActive() && ToolChecker.getLatest().twofg()>0;
                extGripTargetWidthInput.setEnabled(isActive && enable);
                intGripTargetWidthInput.setEnabled(isActive && enable);
                playButton.setEnabled(enable && isTargetWidthValid());
                if(twoFgViewFeatures.isFeatureTargetForceEnabled()) {
                    forceSlider.setEnabled(isActive && enable);
                }
                if(twoFgViewFeatures.isFeatureTargetSpeedEnabled()) {
                    speedSlider.setEnabled(isActive && enable);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return I18n.getString("twofg.target");
    }

    /**
     * Returns a new wrapper over the current model on each call, so reads and writes always go to
     * the live node data.
     */
    private TwoFgGripNodeData getData() {
        return new TwoFgGripNodeData(page.getApi().getModel());
    }

    private ExternalInternalSelectDataModel getExtIntSelectionData() {
        return new ExternalInternalSelectDataModel(page.getApi().getModel());
    }



    /**
     * Converts a newton value to the default force unit. addUnit selects printableAs, which adds
     * the unit for the value label, or formatAs, which gives the bare number for the range labels.
     */
    private static String forceToSysUnit(int force, boolean addUnit) {
        Measurement m = Measurement.from(Force.NEWTON, force);
        Unit defUnit = Units.FORCE.getDefault();
        return addUnit ? m.printableAs(defUnit) : m.formatAs(defUnit);
    }

    void updateForceLabel(int force){
        forceValueLabel.setText(forceToSysUnit(force, true));
    }

    /**
     * Formats with 0 decimals, for example 75 with addUnit gives "75 %".
     */
    private static String speedToString(int speed_percentage, boolean addUnit) {
        return U.toString(speed_percentage, 0) + (addUnit ? " %" : "");
    }

    void updateSpeedLabel(int speed) {
        speedValueLabel.setText(speedToString(speed, true));
    }

    /**
     * Tool index of this page's gripper; it selects the force limits, the cached width limits and
     * the fingertip offset.
     */
    private int getToolIndex() {
        return TwoFgCommon.getToolIndex(page);
    }
}
