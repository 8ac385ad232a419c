/*
 * Builds and refreshes a Swing card for a centering search step: a clickable image on the left
 * and, on the right, two rows of parameter inputs plus a bottom row of variable dropdowns.
 * Construction sizes every panel from the page Style and a 15 by 3 internal card grid, and
 * registers each input in shared lists: updateList for refresh, allInputs for enabling, and
 * advancedOptions, translationalInputs and rotationalInputs for visibility. update() fills the
 * variable dropdowns, refreshes each registered input, then applies visibility and card selection.
 * All state is read and written through getData(), and clicks that change data are recorded as
 * undoable changes.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.search;

import com.valrovio.shared.impl.packages.ft.data.CenteringData;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.variable.Variable;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Card shown inside a NodeView page; components are built once in the constructor, and update()
 * brings them in line with the current CenteringData.
 */
public class CenterToolCard extends CardView {
    private NodeView page;
    private Style style;

    /**
     * The card covers 2 by 2 cells of the page; this span is passed to getCardSize and to every
     * getSizeInCardGrid call.
     */
    private Dimension cardSpan = new Dimension(2,2);
    /**
     * Internal grid of 15 columns by 3 rows: the image area takes 3 columns and the right area 12,
     * which together fill the 15.
     */
    private Dimension cardGrid = new Dimension(15,3);

    private static final String COMMON_IMAGE_PATH_ROOT = "/images/common/";
    private static final String HEX_IMAGE_PATH_ROOT = "/images/commands/hex/";

    /**
     * Spacing values are set in initVars; the three rad values only shape the angle dropdown area
     * built by createVariableDropdownAreaWithRad.
     */
    private int componentSpacing;
    private int radHorizontalSpacing;
    private int radVerticalSpacing;
    private int radAreaWidthChange;

    /**
     * Both sizes are filled in initVars: small from style.number_input_size, large 1.3 times as
     * wide with the same height.
     */
    private Dimension smallComboDim;
    private Dimension largeComboDim;

    /**
     * Passed to setInputFieldWidth for the distance, rotation, force, torque and speed inputs.
     */
    private double numInputWidthMultiplier = 0.75;

    private JButton advancedButton;
    /**
     * The two icons are swapped on advancedButton to show whether advanced options are on.
     */
    ImageIcon advancedButtonIcon;
    ImageIcon advancedButtonIconSelected;

    /**
     * Combos kept as fields because their element lists are replaced after construction, in
     * updateVisibility or updateUrVariableComboElements.
     */
    private ComboBoxUid<ITextComboElementUid> directionCombo;
    private ComboBoxUid<ITextComboElementUid> centerPoseCombo;
    private ComboBoxUid<ITextComboElementUid> aDistanceCombo;
    private ComboBoxUid<ITextComboElementUid> bDistanceCombo;
    private ComboBoxUid<ITextComboElementUid> angleCombo;

    /**
     * Only one of the two image buttons is visible at a time, chosen in setCardSelection.
     */
    private JButton centerLabelDefaultButton;
    private JButton centerLabelSelectedButton;

    /**
     * These lists are filled while the UI is built and only iterated afterwards; building the UI a
     * second time would register every component twice.
     */
    private ArrayList<JComponent> advancedOptions = new ArrayList<JComponent>();
    private ArrayList<JComponent> rotationalInputs = new ArrayList<JComponent>();
    private ArrayList<JComponent> translationalInputs = new ArrayList<JComponent>();
    private ArrayList<JComponent> allInputs = new ArrayList<JComponent>();
    private ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();

    /**
     * Order matters: style must be set before initVars reads number_input_size, and initVars must
     * run before buildUi because the combo dimensions and spacings are used while building.
     */
    public CenterToolCard(NodeView page) {
        this.page = page;
        this.style = this.page.getStyle();

        // The view gets the card size for the 2 by 2 span and the card title as both name and
        // titled border.
        this.view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
        this.view.setBorder(style.createTitledBorder(getTitle()));
        this.view.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.spacing_in_cards));
        initVars();
        buildUi();
    }

    private void initVars() {
        this.componentSpacing = 5;
        this.radHorizontalSpacing = 3;
        this.radVerticalSpacing = 1;
        this.radAreaWidthChange = 5;

        this.smallComboDim = new Dimension(style.number_input_size);
        // The int cast truncates, e.g. a small width of 101 gives 131.3, stored as 131.
        this.largeComboDim = new Dimension((int) (smallComboDim.width * 1.3), smallComboDim.height);

        // When Common.isCB3() returns true, the rad label moves further down (vertical strut 1 to
        // 3) and the angle area is narrowed by 2 pixels instead of 5.
        if (Common.isCB3()) {
            this.radHorizontalSpacing = 3;
            this.radVerticalSpacing = 3;
            this.radAreaWidthChange = 2;
        }
    }

    private void buildUi() {
        // Added left to right under the view's HorizontalFlowLayout: image area first, then the
        // right area.
        add(buildImageArea());
        add(buildRightArea());
    }

    private JComponent buildImageArea() {
        JPanel area = new JPanel();
        // Image area is 3 columns wide and spans all 3 rows; images are scaled to 20 pixels less
        // than the area width.
        Dimension areaDim = style.getSizeInCardGrid(3, cardGrid.height, cardGrid, cardSpan);
        int imageWidth = areaDim.width - 20;
        area.setPreferredSize(areaDim);

        // Default image is shown while the card is not selected, the selected image while it is;
        // both get the same click listener.
        centerLabelDefaultButton = new JButton();
        centerLabelDefaultButton.addMouseListener(getImageClickListener());
        Image centerImage = U.getScaledImage(HEX_IMAGE_PATH_ROOT + "HEX_Card_Centering_Default.png", imageWidth, -1);
        centerLabelDefaultButton.setIcon(new ImageIcon(centerImage));
        centerLabelDefaultButton = style.getAutosizedIconButton(centerLabelDefaultButton, true);
        area.add(Style.setDebugBorder(centerLabelDefaultButton));

        centerLabelSelectedButton = new JButton();
        centerLabelSelectedButton.addMouseListener(getImageClickListener());
        Image centerImageSelected = U.getScaledImage(HEX_IMAGE_PATH_ROOT + "HEX_Card_Centering_Selected.png", imageWidth, -1);
        centerLabelSelectedButton.setIcon(new ImageIcon(centerImageSelected));
        centerLabelSelectedButton = style.getAutosizedIconButton(centerLabelSelectedButton, true);
        area.add(Style.setDebugBorder(centerLabelSelectedButton));

        return Style.setDebugBorder(area);
    }

    /**
     * Clicking either image selects this card: it records setSearchPartSelected(false) as one
     * undoable change, refreshes the page, then updates the image and enabled state here. Clicking
     * when already selected writes the same value again.
     */
    private MouseAdapter getImageClickListener() {
        return new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Wrapping the data change in recordChanges makes the click undoable as one step.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().setSearchPartSelected(false);
                    }
                });
                page.update();
                updateCardSelection();
            }
        };
    }

    private JComponent buildRightArea() {
        JPanel area = new JPanel();
        // Right area is 12 columns by 3 rows, stacked vertically: parameters and advanced button
        // in the top 2 rows, variable dropdowns in the bottom row.
        Dimension areaDim = style.getSizeInCardGrid(12, cardGrid.height, cardGrid, cardSpan);
        area.setPreferredSize(areaDim);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));

        area.add(buildRightTopArea());
        area.add(buildRightBottomArea());

        return Style.setDebugBorder(area);
    }

    private JComponent buildRightTopArea() {
        JPanel area = new JPanel();
        // cardGrid.height - 1 gives 2 rows for the parameter rows and the advanced button beside
        // them.
        Dimension areaDim = style.getSizeInCardGrid(12, cardGrid.height-1, cardGrid, cardSpan);
        area.setPreferredSize(areaDim);
        area.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));

        area.add(buildParamArea());
        area.add(buildAdvancedSettingsButtonArea());

        return Style.setDebugBorder(area);
    }

    private JComponent buildRightBottomArea() {
        JPanel area = new JPanel();
        // Bottom row is 1 row high and holds the four variable dropdowns.
        Dimension areaDim = style.getSizeInCardGrid(12, 1, cardGrid, cardSpan);
        area.setPreferredSize(areaDim);
        area.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));

        // POSE VARIABLE
        centerPoseCombo = createVariableDropdown(CenteringData.CENTER_POSE_VARIABLE_SELECTED.getKey());
        JComponent centerPoseComboArea = createVariableDropdownArea(centerPoseCombo.getComp(), "ft.center.center.pose");

        // ADISTANCE VARIABLE
        aDistanceCombo = createVariableDropdown(CenteringData.A_DISTANCE_VARIABLE_SELECTED.getKey());
        JComponent aDistanceComboArea = createVariableDropdownArea(aDistanceCombo.getComp(), "ft.center.adist");
        // A and B distance dropdowns are hidden for rotational directions.
        translationalInputs.add(aDistanceComboArea);

        // BDISTANCE VARIABLE
        bDistanceCombo = createVariableDropdown(CenteringData.B_DISTANCE_VARIABLE_SELECTED.getKey());
        JComponent bDistanceComboArea= createVariableDropdownArea(bDistanceCombo.getComp(), "ft.center.bdist");
        translationalInputs.add(bDistanceComboArea);

        // ANGLE VARIABLE
        angleCombo = createVariableDropdown(CenteringData.ANGLE_VARIABLE_SELECTED.getKey());
        // The angle dropdown carries a rad unit label and is shown only for rotational directions.
        JComponent angleComboArea = createVariableDropdownAreaWithRad(angleCombo.getComp(), "ft.center.angle");
        rotationalInputs.add(angleComboArea);

        // A distance and angle are added side by side but are never visible together, so they take
        // turns in the same slot between the two struts.
        area.add(centerPoseComboArea);
        area.add(Box.createHorizontalStrut(componentSpacing));
        area.add(aDistanceComboArea);
        area.add(angleComboArea);
        area.add(Box.createHorizontalStrut(componentSpacing));
        area.add(bDistanceComboArea);

        // The whole bottom row is in advancedOptions, so it is hidden unless advanced options are
        // selected.
        advancedOptions.add(area);

        return Style.setDebugBorder(area);
    }

    private JComponent buildParamArea() {
        JPanel area = new JPanel();
        // 10 columns for the parameter rows, leaving 2 of the right area's 12 for the advanced
        // button.
        Dimension areaDim = style.getSizeInCardGrid(10, cardGrid.height-1, cardGrid, cardSpan);
        area.setPreferredSize(areaDim);

        area.add(buildFirstParamRow());
        area.add(buildSecondParamRow());

        return Style.setDebugBorder(area);
    }

    private JComponent buildFirstParamRow() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(10, 1, cardGrid, cardSpan);
        area.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Of the 3-column distance and rotation inputs, only one is visible at a time, so the
        // visible row takes 9 columns plus two struts and the 10-pixel widening of two areas.
        area.add(createFrameCombo());
        area.add(Box.createHorizontalStrut(componentSpacing));
        area.add(createSearchDirectionCombo());
        area.add(Box.createHorizontalStrut(componentSpacing));
        area.add(createMaxDistanceInput());
        area.add(createMaxRotationInput());

        return Style.setDebugBorder(area);
    }

    private JComponent buildSecondParamRow() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(10, 1, cardGrid, cardSpan);
        area.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Force and torque take turns, as do speed and angular velocity, so two 4-column areas are
        // visible at once in this row.
        area.add(createForceInput());
        area.add(createTorqueInput());
        area.add(Box.createHorizontalStrut(componentSpacing));
        area.add(createSpeedInput());
        area.add(createAngularVelocityInput());

        // The whole second row is an advanced option and hidden when advanced is off.
        advancedOptions.add(area);

        return Style.setDebugBorder(area);
    }

    private JComponent createFrameCombo() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Combo is bound to the FRAME_SELECTED data key and falls back to its default value; its
        // elements are the coordinate system list.
        ComboBoxUid<ITextComboElementUid> frameCombo = new ComboBoxUid<ITextComboElementUid>(page, style, CenteringData.FRAME_SELECTED.getKey(), CenteringData.FRAME_SELECTED.getDefault());
        frameCombo.changeElements(ForceControlData.FT_COORDINATE_SYSTEM_ARRAY);
        // Changing the frame triggers updateVisibility, which swaps the direction list between its
        // tool and base variants.
        frameCombo.getChange().add(new EventHandler<String>() {
            @Override
            public void handle(Object sender, ISubscribable<String> event, String arg) {
                updateVisibility();
            }
        });
        frameCombo.getComp().setPreferredSize(smallComboDim);
        // Registered for refresh through update() and for enabling and disabling by card
        // selection.
        updateList.add(frameCombo);
        allInputs.add(frameCombo.getComp());

        JLabel frameLabel = new JLabel(I18n.getString("ft.search.center.frame"));
        frameLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(frameLabel));
        area.add(Style.setDebugBorder(frameCombo.getComp()));

        return area;
    }

    private JComponent createSearchDirectionCombo() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        // Widened by 10 pixels; the distance input area gets the same widening.
        areaDim.width = areaDim.width+10;
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        directionCombo = new ComboBoxUid<ITextComboElementUid>(page, style, CenteringData.SEARCH_DIRECTION_SELECTED.getKey(), CenteringData.SEARCH_DIRECTION_SELECTED.getDefault());
        // Starts with the tool direction list; updateVisibility replaces it when the frame is not
        // "tool".
        directionCombo.changeElements(CenteringData.TOOL_SEARCH_DIRECTION_ARRAY);
        directionCombo.getChange().add(new EventHandler<String>() {
            @Override
            public void handle(Object sender, ISubscribable<String> event, String arg) {
                updateVisibility();
            }
        });
        directionCombo.getComp().setPreferredSize(smallComboDim);
        updateList.add(directionCombo);
        allInputs.add(directionCombo.getComp());

        JLabel searchDirLabel = new JLabel(I18n.getString("ft.search.searchdir"));
        searchDirLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(searchDirLabel));
        area.add(Style.setDebugBorder(directionCombo.getComp()));

        return area;
    }

    private JComponent createMaxDistanceInput() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        areaDim.width = areaDim.width+10;
        // The numeric part gets half the area height, leaving the other half for the label placed
        // above it.
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Bound to CenteringData.DISTANCE and shown in the default length unit.
        DoubleInput maxDistInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), CenteringData.DISTANCE);
        maxDistInput.setInputFieldWidth(style, numInputWidthMultiplier);
        updateList.add(maxDistInput);

        // The label passed to createDoubleInputArea is empty because this method places its own
        // label above; value0 is the panel to add and value2 holds the unit label that is
        // restyled.
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(maxDistInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        JLabel distanceLabel = new JLabel(I18n.getString("ft.search.distance"));
        distanceLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(distanceLabel));
        area.add(Style.setDebugBorder(inputPanel));
        // The whole area, label included, is hidden for rotational directions, while allInputs
        // only gets the input component so enabling leaves the label alone.
        translationalInputs.add(area);
        allInputs.add(maxDistInput.getComp());

        return area;
    }

    private JComponent createMaxRotationInput() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Bound to CenteringData.ANGULAR_DISTANCE in the default angle unit; shown only for
        // rotational directions.
        DoubleInput maxRotationInput = new DoubleInput(page, style, Units.ANGLE.getDefault(), CenteringData.ANGULAR_DISTANCE);
        maxRotationInput.setInputFieldWidth(style, numInputWidthMultiplier);
        updateList.add(maxRotationInput);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(maxRotationInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        JLabel rotationLabel = new JLabel(I18n.getString("ft.search.rotation"));
        rotationLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(rotationLabel));
        area.add(Style.setDebugBorder(inputPanel));
        rotationalInputs.add(area);
        allInputs.add(maxRotationInput.getComp());

        return area;
    }

    private JComponent createForceInput() {
        JPanel area = new JPanel();
        // 4 columns by 1 row; only used in the advanced second row.
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        DoubleInput forceInput = new DoubleInput(page, style, Units.FORCE.getDefault(), CenteringData.FORCE);
        forceInput.setInputFieldWidth(style, numInputWidthMultiplier);
        updateList.add(forceInput);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(forceInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        allInputs.add(forceInput.getComp());
        translationalInputs.add(area);

        JLabel contactForceLabel = new JLabel(I18n.getString("ft.search.contactforce"));
        contactForceLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(contactForceLabel));
        area.add(Style.setDebugBorder(inputPanel));

        return area;
    }

    private JComponent createTorqueInput() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Bound to CenteringData.TORQUE in the default torque unit; its area is hidden for
        // translational directions.
        DoubleInput forceInput = new DoubleInput(page, style, Units.TORQUE.getDefault(), CenteringData.TORQUE);
        forceInput.setInputFieldWidth(style, numInputWidthMultiplier);
        updateList.add(forceInput);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(forceInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        allInputs.add(forceInput.getComp());
        rotationalInputs.add(area);

        JLabel contactTorqueLabel = new JLabel(I18n.getString("ft.search.contacttorque"));
        contactTorqueLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(contactTorqueLabel));
        area.add(Style.setDebugBorder(inputPanel));

        return area;
    }

    private JComponent createSpeedInput() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Bound to CenteringData.VELOCITY in the default velocity unit; shown only for
        // translational directions.
        DoubleInput velocityInput = new DoubleInput(page, style, Units.VELOCITY.getDefault(), CenteringData.VELOCITY);
        velocityInput.setInputFieldWidth(style, numInputWidthMultiplier);
        updateList.add(velocityInput);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(velocityInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        JLabel tcpSpeedLabel = new JLabel(I18n.getString("ft.search.tcpspeed"));
        tcpSpeedLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(tcpSpeedLabel));
        area.add(Style.setDebugBorder(inputPanel));
        translationalInputs.add(area);
        allInputs.add(velocityInput.getComp());

        return area;
    }

    private JComponent createAngularVelocityInput() {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        // Bound to CenteringData.ANGULAR_VELOCITY in the default angular velocity unit; this input
        // keeps the width set by createDoubleInputArea.
        DoubleInput angularVelocityInput = new DoubleInput(page, style, Units.ANGULAR_VELOCITY.getDefault(), CenteringData.ANGULAR_VELOCITY);
        updateList.add(angularVelocityInput);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(angularVelocityInput, "", numInputDim);
        JPanel inputPanel = doubleInputArea.getValue0();
        Triplet<JPanel, DoubleInput, JLabel> inputPanelTriplet = doubleInputArea.getValue2();
        JLabel unitLabel = inputPanelTriplet.getValue2();
        unitLabel.setFont(style.getTextFont());

        JLabel tcpSpeedLabel = new JLabel(I18n.getString("ft.search.tcpspeed"));
        tcpSpeedLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(tcpSpeedLabel));
        area.add(Style.setDebugBorder(inputPanel));
        // Shown only for rotational directions, in place of the speed input.
        rotationalInputs.add(area);
        allInputs.add(angularVelocityInput.getComp());

        return area;
    }

    private JComponent buildAdvancedSettingsButtonArea() {
        JPanel area = new JPanel();
        // 2 columns by 2 rows, 2 pixels wider than the grid gives.
        Dimension areaDim = style.getSizeInCardGrid(2, cardGrid.height -1, cardGrid, cardSpan);
        areaDim.width = areaDim.width + 2;
        area.setPreferredSize(areaDim);

        area.add(buildAdvancedButton());

        return Style.setDebugBorder(area);
    }

    private JComponent buildAdvancedButton() {
        // Both icons are loaded once here; the button switches between them as the advanced
        // setting changes.
        advancedButtonIcon = new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_idle_60x30.png"));
        advancedButtonIconSelected = new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_selected_60x30.png"));

        advancedButton = new JButton();
        advancedButton.setIcon(advancedButtonIcon);
        advancedButton = style.getAutosizedIconButton(advancedButton);
        // Not focusable, so clicking it does not take keyboard focus from the inputs.
        advancedButton.setFocusable(false);
        advancedButton.setHorizontalAlignment(SwingConstants.CENTER);
        advancedButton.setVerticalAlignment(SwingConstants.CENTER);
        // In allInputs, so it is disabled together with the parameter inputs when the card is not
        // selected.
        allInputs.add(advancedButton);

        advancedButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // The toggle only runs while this card is selected, i.e. the search part is not
                // selected.
                if (!getData().isSearchPartSelected()) {
                    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            // Flips the stored advanced flag inside one undoable change, so undo
                            // turns it back.
                            getData().setAdvancedSelected(!getData().getAdvancedSelected());
                        }
                    });
                    // The flag is read back after recording, so the icon matches the stored state.
                    if (getData().getAdvancedSelected()) {
                        advancedButton.setIcon(advancedButtonIconSelected);
                    } else {
                        advancedButton.setIcon(advancedButtonIcon);
                    }
                    // Shows or hides the advanced rows and bottom dropdowns to match the new flag.
                    updateVisibility();
                }
            }
        });

        return Style.setDebugBorder(advancedButton);
    }

    /**
     * Variable combos start with no elements and the sentinel uid as default; elements are filled
     * on each update() from the variable model.
     */
    private ComboBoxUid<ITextComboElementUid> createVariableDropdown(String dataKey) {
        ComboBoxUid<ITextComboElementUid> variableCombo = new ComboBoxUid<ITextComboElementUid>(page, style, dataKey, "__DEFAULT__a5d6");
        variableCombo.getComp().setPreferredSize(largeComboDim);
        updateList.add(variableCombo);
        allInputs.add(variableCombo.getComp());
        return variableCombo;
    }

    private JComponent createVariableDropdownArea(JComponent combo, String i18nKey) {
        JPanel area = new JPanel();
        // Label above dropdown, 4 columns wide.
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        JLabel i18nKeyLabel = new JLabel(I18n.getString(i18nKey));
        i18nKeyLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(i18nKeyLabel));
        area.add(Style.setDebugBorder(combo));

        return area;
    }

    /**
     * Like createVariableDropdownArea but narrower by radAreaWidthChange (5 pixels, or 2 when
     * Common.isCB3() is true), with the dropdown and a rad label side by side.
     */
    private JComponent createVariableDropdownAreaWithRad(JComponent combo, String i18nKey) {
        JPanel area = new JPanel();
        Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
        areaDim.width = areaDim.width - radAreaWidthChange;
        area.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        area.setPreferredSize(areaDim);

        JLabel i18nKeyLabel = new JLabel(I18n.getString(i18nKey));
        i18nKeyLabel.setFont(style.getTextFont());

        area.add(Style.setDebugBorder(i18nKeyLabel));

        // comboBox
        JPanel areaComboBox = new JPanel();
        areaComboBox.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
        areaComboBox.add(Style.setDebugBorder(combo));
        areaComboBox.add(Box.createHorizontalStrut(radHorizontalSpacing));

        // rad label
        JPanel areaRad = new JPanel();
        areaRad.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        // The vertical strut pushes the rad label down by radVerticalSpacing pixels to line it up
        // with the dropdown text.
        areaRad.add(Box.createVerticalStrut(radVerticalSpacing));
        JLabel radLabel = new JLabel(I18n.getString("ft.center.angle.rad"));
        radLabel.setFont(style.getTextFont());
        areaRad.add(radLabel);
        areaComboBox.add(areaRad);

        area.add(areaComboBox);

        return area;
    }

    /**
     * Variable lists are replaced first so that each combo's own update afterwards works on the
     * current elements; visibility and selection are applied last.
     */
    @Override
    public void update() {
        updateUrVariableComboElements();
        for (IUpdatable toUpdate : updateList) {
            toUpdate.update();
        }
        updateVisibility();
        updateCardSelection();
    }

    private void updateCardSelection() {
        // The card counts as selected when the search part is not selected.
        boolean selected = !getData().isSearchPartSelected();
        setCardSelection(selected);
    }

    private void setCardSelection(boolean selected) {
        // Shows the image matching the state and enables or disables every registered input
        // together.
        centerLabelDefaultButton.setVisible(!selected);
        centerLabelSelectedButton.setVisible(selected);
        for (JComponent comp : allInputs) {
            comp.setEnabled(selected);
        }
    }

    /**
     * The pose dropdown lists global and feature variables, the other three global variables only;
     * each selection is checked again after its list changes.
     */
    private void updateUrVariableComboElements() {
        ITextComboElementUid[] globalVars = getUrVariableList(false);
        ITextComboElementUid[] globalAndFeatureVars = getUrVariableList(true);

        centerPoseCombo.changeElements(globalAndFeatureVars);
        updateVariableComboSelection(globalAndFeatureVars, centerPoseCombo);

        aDistanceCombo.changeElements(globalVars);
        updateVariableComboSelection(globalVars, aDistanceCombo);

        bDistanceCombo.changeElements(globalVars);
        updateVariableComboSelection(globalVars, bDistanceCombo);

        angleCombo.changeElements(globalVars);
        updateVariableComboSelection(globalVars, angleCombo);
    }

    // Falls back to the default entry when the stored variable no longer exists
    private void updateVariableComboSelection(ITextComboElementUid[] elements, ComboBoxUid<ITextComboElementUid> combo) {
        // Linear scan over the new elements; if the stored uid is null or not in the list, the
        // combo is set to the sentinel default.
        boolean valueFound = false;
        String currentValue = combo.get();
        for (ITextComboElementUid element : elements) {
            if (element.getUid().equals(currentValue)) {
                valueFound = true;
                break;
            }
        }
        if (!valueFound) {
            combo.set("__DEFAULT__a5d6");
        }
    }

    private ITextComboElementUid[] getUrVariableList(boolean includeFeatureVars) {
        ArrayList<Variable> variables = new ArrayList<Variable>();
        // Includes only GLOBAL variables, plus FEATURE variables when includeFeatureVars is true.
        variables.addAll(page.getApi().getAppApi().getVariableModel().get(new Filter<Variable>() {
            @Override
            public boolean accept(Variable element) {
                boolean isGlobal = element.getType().equals(Variable.Type.GLOBAL);
                boolean isFeature = element.getType().equals(Variable.Type.FEATURE);
                return isGlobal || (isFeature && includeFeatureVars);
            }
        }));

        // One extra slot for the sentinel entry shown as "-" at index 0, e.g. two global variables
        // give a three-entry array.
        ITextComboElementUid[] variableList = new ITextComboElementUid[variables.size()+1];
        variableList[0] = ComboElementFactory.createElement("__DEFAULT__a5d6", "-");
        int i=1;
        for (Variable var : variables) {
            // The display name is both the uid and the text, so the stored selection is the
            // display name; a variable whose name changes no longer matches and falls back to the
            // sentinel.
            String dispAndUniqueValue = var.getDisplayName();
            variableList[i] = ComboElementFactory.createElement(dispAndUniqueValue, dispAndUniqueValue);
            i++;
        }
        return variableList;
    }

    private void updateVisibility() {
        // A "tool" frame uses the tool direction list; any other frame uses the base list.
        if (getData().getFrameSelected().equals("tool")) {
            directionCombo.changeElements(CenteringData.TOOL_SEARCH_DIRECTION_ARRAY);
        } else {
            // When the direction "searchdir_rz" is selected, the direction is reset in an undoable
            // change before the base list is applied.
            if (getData().getSearchDirectionSelected().equals("searchdir_rz")) {
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().resetDirectionSelected();
                    }
                });
            }
            directionCombo.changeElements(CenteringData.BASE_SEARCH_DIRECTION_ARRAY);
        }
        // Refreshes the combo so it shows the stored direction within the newly set list.
        directionCombo.update();

        for (JComponent comp : advancedOptions) {
            comp.setVisible(getData().getAdvancedSelected());
        }

        // The translational flag decides which of each pair of inputs is shown.
        boolean isTranslational = getData().getDirectionTranslational();
        for (JComponent comp : rotationalInputs) {
            comp.setVisible(!isTranslational);
        }
        for (JComponent comp : translationalInputs) {
            comp.setVisible(isTranslational);
        }

        // Keeps the button icon in step with the stored flag, including after undo or redo.
        if (getData().getAdvancedSelected()) {
            advancedButton.setIcon(advancedButtonIconSelected);
        } else {
            advancedButton.setIcon(advancedButtonIcon);
        }
    }

    @Override
    public String getTitle() {
        return I18n.getString("ft.search.centertool.title");
    }

    /**
     * Reads data from the FtSearchController when one is available; otherwise each call builds a
     * new CenteringData over the provider's model.
     */
    private CenteringData getData() {
        FtSearchController controller = getController();
        return (controller != null) ? controller.getCenteringData() : new CenteringData(page.getProvider().getApi().getModel());
    }

    /**
     * Returns null after logging when the provider's object is not an FtSearchController or when
     * getting it throws.
     */
    private FtSearchController getController() {
        try {
            return (FtSearchController) this.page.getProvider().get();
        } catch (ClassCastException e) {
            Log.severe("Failed to cast controller as FtSearchController!", e);
        } catch (Exception e) {
            Log.severe(e);
        }
        return null;
    }
}
