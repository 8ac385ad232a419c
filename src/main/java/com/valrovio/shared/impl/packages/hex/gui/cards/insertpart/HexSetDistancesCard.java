/*
 * Shows a card that sets how far a part insertion moves, in one of two modes chosen by the data's
 * absolute flag. The relative mode has minimum and maximum distance inputs. The absolute mode lets
 * the user teach a start pose and an end pose, and then pick a succeed radius with a slider as a
 * percentage of the distance between them. Every read and write goes through a fresh
 * InsertPartData over the page's model, and each write is recorded through undo/redo. update()
 * pulls the model back into the widgets, and the mode buttons also fire a static event that tells
 * listeners whether the approach speed panel should be visible.
 */
package com.valrovio.shared.impl.packages.hex.gui.cards.insertpart;

import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * The right half of mainPanel is swapped between relativePanel and absolutePanel. Both panels are
 * built once in the constructor and kept, so their widgets keep their state while they are hidden.
 */
public class HexSetDistancesCard extends CardView {
    private static final String SET_DISTANCES = I18n.getString("hex.insertpart.set.distances");
    private static final String SET_START_END = I18n.getString("hex.insertpart.set.start.end");
    private static final double inputWidthMultiplierLong = 0.75;
    private String title;
    private final NodeView page;
    private final Style style;
    private final Dimension viewSize;
    private final JPanel leftBtnPanel;
    private final JButton absoluteBtn;
    private final JButton relativeBtn;
    private final int hgap;
    private final int vgap;
    /**
     * These pose functions call getData() each time they run, so a click reads or writes the model
     * as it is at that moment rather than a copy captured at construction.
     */
    private PoseSetFunction setStartPose = new PoseSetFunction() {
        @Override
        public void setPose(Pose pose) {
            getData().setStartPose(pose);
        }
    };
    private PoseSetFunction setEndPose = new PoseSetFunction() {
        @Override
        public void setPose(Pose pose) {
            getData().setFinishPose(pose);
        }
    };
    private PoseGetFunction getStartPose = new PoseGetFunction() {
        @Override
        public Pose getPose() {
            return getData().getStartPose();
        }
    };
    private PoseGetFunction getEndPose = new PoseGetFunction() {
        @Override
        public Pose getPose() {
            return getData().getFinishPose();
        }
    };
    private final JButton startPosSetBtn;
    private final JButton endPosSetBtn;
    private final JButton startPosMoveBtn;
    private final JButton endPosMoveBtn;
    /**
     * Holds the start-to-end distance in SI units. calculateSucceedRadius reads its lengthInSi, so
     * it has to be updated before succeedRadiusOutput.
     */
    private ValueOutput distanceOutput;
    private ValueOutput succeedRadiusOutput;
    /**
     * The warning icon and a blank label of the same size are shown alternately by
     * checkWaypointDistanceOk, so the column keeps its height whichever one is visible.
     */
    private JLabel warningLabel;
    private JLabel warningHiddenLabel;
    private final JPanel relativePanel;
    private final JPanel absolutePanel;
    /**
     * Must be computed before getRelativePanel and getAbsolutePanel run, because both size their
     * panels from it; until then it is 0.
     */
    private int rightPanelWidth;
    private final JPanel mainPanel;
    private JSlider succeedRadiusSlider;
    /**
     * The DoubleInputs of the relative rows, added by createRelativePanelRow and refreshed from
     * the model on each update().
     */
    private List<IUpdatable> updatables = new ArrayList<>();
    /**
     * Shared by every instance. The absolute button fires it with true and the relative button
     * with false; update() never fires it.
     */
    public static GeneralEvent<Boolean> setApproachSpeedPanelVisibility = new GeneralEvent<>();

    public HexSetDistancesCard(NodeView page) {
        this.page = page;
        style = page.getStyle();
        title = SET_DISTANCES;
        view = style.createSmallView(getTitle(), style.getCardSize(2, 2));
        hgap = 10;
        vgap = 15;
        viewSize = view.getPreferredSize();
        // The usable content height leaves room for a vertical gap above and below.
        viewSize.height -= 2 * vgap;

        mainPanel = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, Component.TOP_ALIGNMENT, 0, 0);

        startPosSetBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.POS_START_SAVE));
        startPosSetBtn.setBackground(Style.ur_blue);
        startPosMoveBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.POS_START));
        endPosSetBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.POS_END_SAVE));
        endPosSetBtn.setBackground(Style.ur_blue);
        endPosMoveBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.POS_END));


        distanceOutput =
                new ValueOutput(I18n.getString("hex.insertpart.distance"), 0.1,
                        Units.LENGTH.getDefault());

        succeedRadiusOutput =
                new ValueOutput(I18n.getString("hex.insertpart.succeed.radius"), 0.025,
                        Units.LENGTH.getDefault());

        relativeBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.RELATIVE_SELECTED));
        absoluteBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.ABSOLUTE_IDLE));

        // The vertical gap of the mode-button column is capped so both buttons fit. For example, a
        // height of 200 with 80-pixel buttons gives (200-160)/2 = 20, so the gap is min(15, 20) =
        // 15; with 90-pixel buttons it drops to 10.
        int leftBtnPanelVGapMax = (viewSize.height - 2 * relativeBtn.getPreferredSize().height) / 2;
        Dimension leftPanelGap = new Dimension(hgap + 5, leftBtnPanelVGapMax > vgap ? vgap : leftBtnPanelVGapMax);
        leftBtnPanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT,
                leftPanelGap.width, leftPanelGap.height);

        warningLabel = new JLabel(HexInsertPartResources.WARNING);
        warningHiddenLabel = new JLabel();
        warningHiddenLabel.setPreferredSize(new Dimension(HexInsertPartResources.WARNING.getIconWidth(), HexInsertPartResources.WARNING.getIconHeight()));

        leftBtnPanel.add(relativeBtn);
        leftBtnPanel.add(absoluteBtn);
        leftBtnPanel.setPreferredSize(new Dimension(leftBtnPanel.getPreferredSize().width, viewSize.height));



        // The right panel takes whatever width remains after the button column and its horizontal
        // gaps on both sides, minus 2 more pixels.
        rightPanelWidth = viewSize.width
                - leftBtnPanel.getPreferredSize().width
                - 2 * leftPanelGap.width - 2;

        // The slider works in whole numbers, so the min and max of RADIUS_SLIDER are truncated to
        // int.
        succeedRadiusSlider = new JSlider(InsertPartData.RADIUS_SLIDER.getMin().intValue(),
                InsertPartData.RADIUS_SLIDER.getMax().intValue());
        succeedRadiusSlider.setInverted(true);

        // The buttons, slider, outputs and rightPanelWidth must already exist here, because both
        // builders add or size them.
        relativePanel = getRelativePanel();
        absolutePanel = getAbsolutePanel();

        setActionListeners();


        // The card starts on the relative panel; the first update() switches to the absolute panel
        // if the model says so.
        add(mainPanel);
        mainPanel.add(leftBtnPanel);
        mainPanel.add(relativePanel);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void update() {
        // The distance check runs before the slider refresh, so a change event fired by the slider
        // computes the radius from the current distance.
        checkIfWaypointsSet();
        checkWaypointDistanceOk();
        updateRightPanel();
        updateRelativeInputs();
        updateAbsolutePanelValues();
    }

    private void updateRelativeInputs() {
        for (IUpdatable  updatable : updatables) {
            updatable.update();
        }
    }

    private void updateAbsolutePanelValues() {
        // The stored radius is truncated to int, for example 12.7 becomes 12. setValue notifies
        // the change listener only when the value differs, and that listener then refreshes the
        // output and records the value again.
        succeedRadiusSlider.setValue(Double.valueOf(getData().getSliderRadius()).intValue());
        succeedRadiusSlider.repaint();
    }

    private void switchPanel(JPanel panelToAdd, ImageIcon absIcon, ImageIcon relIcon, String cardTitle) {
        // Index 1 is always the right-hand panel, because mainPanel holds only the button column
        // at 0 and one right panel at 1.
        mainPanel.remove(1);
        mainPanel.add(panelToAdd);
        absoluteBtn.setIcon(absIcon);
        relativeBtn.setIcon(relIcon);

        ViewTitleUpdater.updateBorderTitle(this.view, cardTitle);

        // Changing children does not re-lay out the panel by itself, so revalidate and repaint are
        // needed for the swap to show.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    private void updateRightPanel() {
        // Reads the mode from the model, so an undo or redo of setIsAbsolute is reflected on the
        // next update().
        if ( getData().getIsAbsolute() ) {
            switchPanel(absolutePanel,
                    HexInsertPartResources.ABSOLUTE_SELECTED, HexInsertPartResources.RELATIVE_IDLE,
                    SET_START_END);
        } else {
            switchPanel(relativePanel,
                    HexInsertPartResources.ABSOLUTE_IDLE, HexInsertPartResources.RELATIVE_SELECTED,
                    SET_DISTANCES);
        }
    }

    private void setIsAbsolute(boolean value) {
        // Wraps the write in a recorded change so the mode switch can be undone; the value is
        // captured by the anonymous class.
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                getData().setIsAbsolute(value);
            }
        });
    }

    private void setActionListeners() {
        startPosSetBtn.addActionListener(new PoseSetActionListener(setStartPose));
        endPosSetBtn.addActionListener(new PoseSetActionListener(setEndPose));
        startPosMoveBtn.addActionListener(new MoveToPoseActionListener(getStartPose));
        endPosMoveBtn.addActionListener(new MoveToPoseActionListener(getEndPose));

        relativeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The model is written, listeners are told, and the panel is switched at once,
                // without waiting for update().
                setIsAbsolute(false);
                setApproachSpeedPanelVisibility.fire(false);
                switchPanel(relativePanel,
                        HexInsertPartResources.ABSOLUTE_IDLE, HexInsertPartResources.RELATIVE_SELECTED,
                        SET_DISTANCES);
            }
        });

        absoluteBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                setIsAbsolute(true);
                setApproachSpeedPanelVisibility.fire(true);
                switchPanel(absolutePanel,
                        HexInsertPartResources.ABSOLUTE_SELECTED, HexInsertPartResources.RELATIVE_IDLE,
                        SET_START_END);
            }
        });

        succeedRadiusSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                // Runs on every slider movement: the radius label updates right away, and the new
                // integer value is stored through undo/redo.
                succeedRadiusOutput.updateLength(calculateSucceedRadius());
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().setSliderRadius(succeedRadiusSlider.getValue());
                    }
                });
            }
        });
    }

    // The slider value is a percentage of the start-to-end distance
    private double calculateSucceedRadius() {
        // For example, with a distance of 0.05 m and a slider value of 20, the radius is 0.05 * 20
        // / 100 = 0.01 m. A NaN distance, meaning no poses are set, gives NaN, which is shown as
        // "N/A".
        return distanceOutput.lengthInSi * succeedRadiusSlider.getValue() / 100d;
    }

    /**
     * Each component counts its preferred width plus the gap plus 1 pixel, and one trailing gap is
     * added. Widths 50, 60, 60 and 50 with a gap of 10 give 61+71+71+61+10 = 274.
     */
    private int calculateWidth(List<? extends JComponent> components, int gap)  {
        int width = 0;
        for (JComponent comp : components) {
            width += comp.getPreferredSize().width + gap + 1;
        }
        return width + gap;
    }

    private JPanel getRelativePanel() {
        JPanel relativePanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, hgap, vgap);
        // Two rows share the height; each row is half of it minus two vertical gaps.
        relativePanel.setPreferredSize((new Dimension(rightPanelWidth, viewSize.height)));
        JPanel firstRow = createRelativePanelRow(InsertPartData.MIN_DISTANCE, HexInsertPartResources.INSERTPART_DIST_MIN);
        JPanel secondRow = createRelativePanelRow(InsertPartData.MAX_DISTANCE, HexInsertPartResources.INSERTPART_DIST_MAX);
        relativePanel.add(firstRow);
        relativePanel.add(secondRow);
        return relativePanel;
    }

    private JPanel createRelativePanelRow(DataElement<Double> dataElement, ImageIcon imageIcon) {
        Dimension areaDim = new Dimension(140, 50);
        int rowHeight = viewSize.height / 2 - 2*vgap;
        JPanel row = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, 0, 0);
        row.setPreferredSize(new Dimension(rightPanelWidth - 2*hgap, rowHeight));

        // Each input is bound directly to its DataElement and is shown in the default length unit.
        DoubleInput distanceInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), dataElement);
        distanceInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        // Registered so that update() reloads the value after an undo, redo or model change.
        updatables.add(distanceInput);
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>>
                distanceArea = style.createDoubleInputArea(distanceInput, I18n.getString(dataElement.getKey()), areaDim);

        // Applies the card's text font to the pair's label, to the input's component and to the
        // trailing label of the inner triplet.
        distanceArea.getValue1().getValue1().setFont(style.getTextFont());
        distanceArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        distanceArea.getValue2().getValue2().setFont(style.getTextFont());

        row.add(new JLabel(imageIcon));
        row.add(Box.createHorizontalStrut(25));
        row.add(distanceArea.getValue0());
        return row;

    }

    private JPanel getAbsolutePanel() {
        JPanel absolutePanel = style.createSection(
                BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, hgap, 0);
        absolutePanel.setPreferredSize(new Dimension(rightPanelWidth, viewSize.height));

        // The absolute panel runs left to right: the start image, the start set/move buttons, the
        // distance and radius column, the end set/move buttons, and the end image.
        JPanel leftImgPanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, 0, vgap);
        leftImgPanel.setPreferredSize(new Dimension(HexInsertPartResources.INSERTPART_POSE_START.getIconWidth(), viewSize.height));

        leftImgPanel.add(new JLabel(HexInsertPartResources.INSERTPART_POSE_START));

        JPanel startPosPanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, 0, vgap);
        startPosPanel.setPreferredSize(new Dimension(startPosMoveBtn.getPreferredSize().width, viewSize.height));
        startPosPanel.add(startPosSetBtn);
        startPosPanel.add(startPosMoveBtn);

        JPanel endPosPanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, 0, vgap);
        endPosPanel.setPreferredSize(new Dimension(endPosMoveBtn.getPreferredSize().width, viewSize.height));
        endPosPanel.add(endPosSetBtn);
        endPosPanel.add(endPosMoveBtn);

        JPanel rightImgPanel = style.createSection(BoxLayout.Y_AXIS, Component.LEFT_ALIGNMENT, Component.CENTER_ALIGNMENT, 0, vgap);
        rightImgPanel.setPreferredSize(new Dimension(HexInsertPartResources.INSERTPART_POSE_END.getIconWidth(), viewSize.height));
        rightImgPanel.add(new JLabel(HexInsertPartResources.INSERTPART_POSE_END));

        JPanel successRatioPanel = style.createSection(BoxLayout.Y_AXIS, Component.CENTER_ALIGNMENT, Component.LEFT_ALIGNMENT, 0, 0);

        // The middle column gets whatever width the four side columns leave, as measured by
        // calculateWidth.
        int successPanelWidth = rightPanelWidth - calculateWidth(
                Arrays.asList(leftImgPanel, startPosPanel, endPosPanel, rightImgPanel), hgap);
        Dimension successRatioPanelSize = new Dimension(successPanelWidth, viewSize.height);
        successRatioPanel.setPreferredSize(successRatioPanelSize);

        // The slider is kept 5 pixels narrower than its column.
        Dimension sliderSize = new Dimension(successRatioPanelSize.width - 5 , 30);
        succeedRadiusSlider.setPreferredSize(sliderSize);

        successRatioPanel.add(warningLabel);
        successRatioPanel.add(warningHiddenLabel);
        successRatioPanel.add(distanceOutput.panel);
        successRatioPanel.add(Box.createVerticalStrut(vgap));
        successRatioPanel.add(succeedRadiusOutput.panel);
        successRatioPanel.add(Style.setDebugBorder(succeedRadiusSlider));

        absolutePanel.add(leftImgPanel);
        absolutePanel.add(startPosPanel);
        absolutePanel.add(Style.setDebugBorder(successRatioPanel));
        absolutePanel.add(endPosPanel);
        absolutePanel.add(rightImgPanel);

        return absolutePanel;
    }

    private void checkIfWaypointsSet() {
        // A move button is enabled only when its pose is stored, which matches the null check in
        // MoveToPoseActionListener.
        boolean startPoseSet = getData().getStartPose() != null;
        startPosMoveBtn.setEnabled(startPoseSet);

        boolean finishPoseSet = getData().getFinishPose() != null;
        endPosMoveBtn.setEnabled(finishPoseSet);

    }

    private void checkWaypointDistanceOk() {
        Pose startPose = getData().getStartPose();
        Pose endPose = getData().getFinishPose();
        boolean distanceOk = true;
        // Both poses are needed. Otherwise both outputs show "N/A" and distanceOk stays true, so
        // no warning appears.
        if ( startPose != null && endPose != null ) {
            double distance = calculateDistance(startPose, endPose);
            // Start and end closer than 2 mm (orientation ignored) count as too close
            distanceOk = !startPose.epsilonEquals(endPose, 0.002, Length.Unit.M, 360, Angle.Unit.DEG);
            // The distance is updated before the radius because calculateSucceedRadius reads
            // distanceOutput.lengthInSi.
            distanceOutput.updateLength(distance);
            succeedRadiusOutput.updateLength(calculateSucceedRadius());
        } else {
            distanceOutput.updateLength(Double.NaN);
            succeedRadiusOutput.updateLength(Double.NaN);
        }
        // Runs after updateLength: the alert text overwrites the number just written, and in the
        // normal case only the colour is reset, since the number is already current.
        if ( distanceOk) {
            setDefaultDistanceLabel();
        } else {
            setDistanceOutputLabelAlert();
        }
        warningHiddenLabel.setVisible(distanceOk);
        warningLabel.setVisible(!distanceOk);

    }

    private class PoseSetActionListener implements ActionListener {

        PoseSetFunction poseSetFunction;

        public PoseSetActionListener(PoseSetFunction poseSetFunction) {
            this.poseSetFunction = poseSetFunction;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // The view is closed while the user picks a position, and it is reopened on both
            // cancel and OK.
            page.closeView();
            page.getApi().getUiApi().getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
                @Override
                public void onCancel() {
                    page.openView();
                }

                @Override
                public void onOk(final Pose pose, JointPositions jointPositions) {
                    // The chosen pose is written through the set function inside a recorded
                    // change, so it can be undone.
                    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            poseSetFunction.setPose(pose);
                        }
                    });
                    // Refreshes the move-button states and the distance and radius, which now
                    // reflect the new pose.
                    update();
                    page.openView();
                }
            });
        }
    }

    private class MoveToPoseActionListener implements ActionListener {
        PoseGetFunction poseGetFunction;

        public MoveToPoseActionListener(PoseGetFunction poseGetFunction) {
            this.poseGetFunction = poseGetFunction;
        }
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // The pose is read when clicked; with no stored pose nothing happens.
            Pose targetPose = poseGetFunction.getPose();
            if (targetPose != null) {
                RobotMovement rm = page.getApi().getUiApi().getUserInteraction().getRobotMovement();
                rm.requestUserToMoveRobot(targetPose, new RobotMovementCallback() {

                    @Override
                    public void onComplete(MovementCompleteEvent event) {

                    }
                });
            }

        }
    }

    /**
     * Shows a label above a value and its unit. It keeps the last value in SI units so other code
     * can compute from it.
     */
    private class ValueOutput {
        Double lengthInSi;
        Unit unit;
        String labelText;
        JPanel panel;
        final JLabel valueLabel;

        private final String numberFormat;


        public ValueOutput(String labelText, Double lengthInSi, Unit unit) {
            this.lengthInSi = lengthInSi;
            this.unit = unit;
            this.labelText = labelText;
            Font font = style.getTextFont();

            // The format is chosen once from the unit: no decimals for millimetres and one decimal
            // otherwise. With millimetres, 0.1 m is shown as "100".
            numberFormat = unit.equals(com.valrovio.shared.impl.units.length.Length.MILLIMETER) ? "%.0f" : "%.1f";

            panel = style.createSection(BoxLayout.Y_AXIS, Component.CENTER_ALIGNMENT, Component.RIGHT_ALIGNMENT, 0, 0);
            JPanel valueAndUnit = style.createSection(BoxLayout.X_AXIS, Component.LEFT_ALIGNMENT, Component.TOP_ALIGNMENT, 0, 0);


            JLabel outputLabel = new JLabel(labelText);
            outputLabel.setFont(font);

            // The initial value is formatted with the same rule as later updates.
            this.valueLabel = new JLabel(getFormattedValue(lengthInSi));
            valueLabel.setFont(font);

            JLabel unitLabel = new JLabel(unit.getAbbreviation());
            unitLabel.setFont(font.deriveFont(Font.BOLD));

            valueAndUnit.add(valueLabel);
            valueAndUnit.add(Box.createHorizontalStrut(5));
            valueAndUnit.add(unitLabel);

            panel.add(outputLabel);
            panel.add(valueAndUnit);
        }

        /**
         * Stores the SI value before changing the text, so calculateSucceedRadius sees the new
         * number.
         */
        void updateLength(Double lengthInSi) {
            this.lengthInSi = lengthInSi;
            valueLabel.setText(getFormattedValue(lengthInSi));
        }

        String getFormattedValue(Double value) {
            // NaN marks an unavailable value and is shown as "N/A"; any other value is converted
            // from SI into the output's unit.
            return (Double.isNaN(value)) ? "N/A" : String.format(numberFormat, unit.fromSiToUnit(value));
        }
    }

    private InsertPartData getData() {
        // A new wrapper is made on every call, so each read and write goes to the page's current
        // model and nothing is cached in this card.
        return new InsertPartData(page.getApi().getModel());
    }

   private interface PoseSetFunction {
        public void setPose(Pose pose);
    }

    private interface PoseGetFunction {
        public Pose getPose();
    }

    /**
     * The straight-line distance between the two positions in metres, ignoring orientation. Start
     * (0,0,0) and end (0.03,0.04,0) give 0.05.
     */
    private double calculateDistance(Pose start, Pose end) {
        Position startPosition = start.getPosition();
        Position endPosition = end.getPosition();
        return Math.sqrt(
                Math.pow(startPosition.getX(Length.Unit.M) - endPosition.getX(Length.Unit.M), 2) +
                        Math.pow(startPosition.getY(Length.Unit.M) - endPosition.getY(Length.Unit.M), 2) +
                        Math.pow(startPosition.getZ(Length.Unit.M) - endPosition.getZ(Length.Unit.M), 2)
        );
    }

    private void setDistanceOutputLabelAlert() {
        distanceOutput.valueLabel.setForeground(Color.RED);
        // The alert text replaces the number and depends on whether the output unit is
        // millimetres.
        String text = distanceOutput.unit.equals(com.valrovio.shared.impl.units.length.Length.MILLIMETER) ? "<2" : "<0.08";
        distanceOutput.valueLabel.setText(text);
    }

    private void setDefaultDistanceLabel() {
        // Only the colour is reset, because the caller has already written the current value text.
        distanceOutput.valueLabel.setForeground(Color.BLACK);
    }

}
