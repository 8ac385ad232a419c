/*
 * Builds the Swing card where a path-from-shape node's path type is chosen: meander or spiral, a
 * direction for each, sharp or curved corners for meander, and a closing circle for spiral. Both
 * variants also get a distance input and a read-only pad size and overlap panel. All widgets for
 * both variants are built once in the constructor, and update() shows only the set that matches
 * the stored path type. update() reads the current data, selects the matching radio buttons,
 * refreshes the bound inputs and passes path type, rows, columns and direction to the waypoint
 * card. Each radio action records its change through the node's undo/redo API, clears the
 * controller's path data, sets one data flag and then calls update().
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromshape;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape.CbPathFromShapeController;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * A two-by-two card laid out on a ten-by-six cell grid. Its Swing view is created in buildGui, and
 * buildGui runs from the constructor.
 */
public class CbPathFromShapePathTypeCard extends CardView {

    // The page is needed so we can access the model of the node (in order to change values)
    final NodeView page;
    // Waypoint card that is updated with the path type, rows, columns and direction
    private final CbPathFromShapeOnWaypointsCard waypointCard;
    // Styling used to size and create the card's widgets
    private Style style;
    // the number of columns and rows of the card
    private final Dimension cardSpan = new Dimension(2, 2);
    // The resolution of the card, in number of cells. Used to calculate the available space to design content
    private final Dimension cardGrid = new Dimension(10, 6);
    /**
     * Classpath folder prefix. Each icon path is this prefix joined to a file name.
     */
    private static final String IMAGE_PATH = "/images/packages/ft/pathfromshape/";

    /* <<<===================================== Main Card Widgets =====================================>>> */
    private JRadioButton[] typeRadioButtons = new JRadioButton[2];
    private ButtonGroup typeRadioGroup;
    // Pad size variables
    private final Dimension padSizeInfoGridDim = new Dimension(5, 3);
    /**
     * Pad diameter in the current length display unit, set by initialize(). The overlap shown is
     * this value minus the distance, never less than zero.
     */
    private double padSize;
    private double padOverlap;
    private Font boldFont;

    /* <<<===================================== Spiral Card Widgets =====================================>>> */
    private int distanceLeftBorder = 37;
    private JPanel spiralTopArea;
    private JPanel spiralBottomArea;
    private JRadioButton[] spiralDirectionRadioButtons = new JRadioButton[2];
    private ButtonGroup spiralDirectionRadioGroup;
    private CheckBox closingCircleCheckbox;
    /**
     * Icons swapped by the closing-circle checkbox handler to show whether the closing circle is
     * on.
     */
    private ImageIcon closingDefaultIcon;
    private ImageIcon closingSelectedIcon;
    /**
     * Spiral distance field. It is bound to the same data key as meanderDistanceInput, and its
     * unit is also used for the overlap label text.
     */
    private NumberInput spiralDistanceInput;
    /**
     * Overlap value labels for each variant. updatePadInfoPanel always writes the same text to
     * both.
     */
    private JLabel spiralOverlapLabel;

    /* <<<===================================== Meander Card Widgets =====================================>>> */
    private JPanel directionColumnMeander; // Panel that contains the row/col selection
    private JPanel directionColumnSpiral; // Panel that contains the cw/ccw selection
    private JPanel meanderTopArea;
    private JPanel meanderBottomArea;
    private JRadioButton[] curveRadioButtons = new JRadioButton[2];
    private ButtonGroup curveRadioGroup;
    private JRadioButton[] meanderDirectionRadioButtons = new JRadioButton[2];
    private ButtonGroup meanderDirectionRadioGroup;
    private NumberInput meanderDistanceInput;
    private JLabel meanderOverlapLabel;


    /**
     * Style must be taken from the page before buildGui, because every size and widget below is
     * derived from it. After construction the widgets are built, but they show stored data only
     * once update() runs.
     */
    public CbPathFromShapePathTypeCard(NodeView page, CbPathFromShapeOnWaypointsCard waypointCard) {
        this.page = page;
        this.waypointCard = waypointCard;
        this.style = page.getStyle();
        buildGui();
    }

    private void buildGui() {
        initialize();

        // Initialize the View
        Dimension cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
        // Trims 10 pixels from the two-by-two card height before the view is created.
        cardSize.height -= 10;
        view = style.createSmallView(this.getTitle(), cardSize);

        // Define the layout
        setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

        // The top area will contain two columns, the left for the type selection and row/col choice and the right for a choice between corners when on the meander
        Dimension topAreaGridDim = new Dimension(10, 3);
        // Ten by three cells: three for the type choice, then six for whichever spiral or meander
        // area is visible.
        JPanel topArea = getPanelFromGridSize(topAreaGridDim);

        // Derive a bold font from the default label font
        Font defaultFont = new JLabel().getFont();
        boldFont = defaultFont.deriveFont(Font.BOLD);

        // The direction panels must exist before buildSpiralTopArea and buildmeanderTopArea run,
        // because those methods add them. Building them also fills the direction radio arrays and
        // groups that update() uses.
        directionColumnSpiral  = buildDirectionRadioPanel(true);
        directionColumnMeander = buildDirectionRadioPanel(false);

        // Both top areas are added, and both stay visible until the first update() hides the one
        // that does not match the stored path type.
        buildTypeChoiceArea(topArea);
        buildSpiralTopArea(topArea);
        buildmeanderTopArea(topArea);

        this.add(topArea);

        // The spiral bottom area must be built first. buildPadInfoPanel reads
        // spiralDistanceInput's unit, even when it builds the meander panel.
        buildSpiralBottomArea();
        buildmeanderBottomArea();

        // Must run last, because it reads meanderDistanceInput and writes both overlap labels. It
        // replaces the placeholder overlap text set during building.
        updatePadInfoPanel();
    }

    /* <<<===================================== Initialization Methods =====================================>>> */
    private void initialize()
    {
        // 0.127 SI length converted to the display unit. It agrees with the fixed "127 mm" pad
        // label.
        padSize = Conversion.fromSI(0.127,  Conversion.Unit.Length);
    }

    /* <<<===================================== Type Choice Methods =====================================>>> */
    private void buildTypeChoiceArea(JPanel parentPanel) {
        Dimension areaGridDim = new Dimension(3, 3);
        JPanel area = getPanelFromGridSize(areaGridDim);
        area.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, new Dimension(5,  0)));

        // Icon height is one column by three rows of the card grid, minus the button padding on
        // both sides, so each type icon fits its autosized button.
        Dimension iconSize = getDimensionWithPaddingMargin(style.getSizeInCardGrid(1, 3, cardGrid, cardSpan));

        ImageIcon meanderSelectedIcon = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_selected.png", -1, iconSize.height));
        ImageIcon meanderUnselectedIcon = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_idle.png", -1, iconSize.height));

        typeRadioButtons[0] = new JRadioButton();
        // The meander button gets pathTypeRadioButtonAction(false). A click stores the spiral flag
        // as false.
        radioIconButtonSetup(typeRadioButtons[0], meanderSelectedIcon, meanderUnselectedIcon, pathTypeRadioButtonAction(false));
        // The array keeps the instance returned by getAutosizedIconButton. Only that instance is
        // put in the group and added to the panel.
        typeRadioButtons[0] = style.getAutosizedIconButton(typeRadioButtons[0], true);

        // Disabled and rollover states reuse the selected and unselected icons
        ImageIcon spiralSelectedIcon = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_selected.png", -1, iconSize.height));
        ImageIcon spiralUnselectedIcon = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_idle.png", -1, iconSize.height));

        typeRadioButtons[1] = new JRadioButton();

        radioIconButtonSetup(typeRadioButtons[1], spiralSelectedIcon, spiralUnselectedIcon, pathTypeRadioButtonAction(true));
        typeRadioButtons[1] = style.getAutosizedIconButton(typeRadioButtons[1], true);

        // Grouping makes the two type buttons mutually exclusive. update() sets the selection from
        // the data rather than from the click.
        typeRadioGroup = new ButtonGroup();
        typeRadioGroup.add(typeRadioButtons[0]);
        typeRadioGroup.add(typeRadioButtons[1]);

        area.add(typeRadioButtons[0]);
        area.add(typeRadioButtons[1]);

        parentPanel.add(area);
    }

    /* <<<===================================== Spiral Card Methods =====================================>>> */
    private void buildSpiralTopArea(JPanel parentPanel) {
        // The area has a horizontal flow layout so that we can add the two columns
        Dimension areaGridDim = new Dimension(6, 3);
        // Both the spiral and meander top areas are added; update() decides which one is visible
        Dimension closingColumnGridDim = new Dimension(3, 3);

        spiralTopArea = getPanelFromGridSize(areaGridDim);
        spiralTopArea.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

        // Create the column and set up the layout
        JPanel closingColumn = getPanelFromGridSize(closingColumnGridDim);
        closingColumn.setLayout(new VerticalFlowLayout(0.5f, 0f, style.zeroDim));

        // The checkbox is bound to the closing-circle data key with its default, and
        // closingCircleCheckbox.update() in update() refreshes it from the data.
        this.closingCircleCheckbox = new CheckBox(page, style, CbTrajectoryAndPathData.SHAPE_ADD_CLOSING_CIRCLE.getKey(), CbTrajectoryAndPathData.SHAPE_ADD_CLOSING_CIRCLE.getDefault());
        Dimension checkBoxDimension = style.getSizeInCardGrid(closingColumnGridDim.width, 1, cardGrid, cardSpan);
        // createCheckboxArea returns a pair-like result, and its first value is the Box holding
        // the checkbox and its label.
        Box checkBoxArea = (Box) style.createCheckboxArea(closingCircleCheckbox, I18n.getString("cb.pathfromshape.pathtype.closingcircle"), checkBoxDimension).getValue0();
        checkBoxArea.setPreferredSize(checkBoxDimension);

        closingDefaultIcon = new ImageIcon(U.getImage( IMAGE_PATH + "OSS_Box_Close_Circle_Default.png"));
        closingSelectedIcon = new ImageIcon(U.getImage( IMAGE_PATH + "OSS_Box_Close_Circle_Selected.png"));
        JLabel closingIconLabel = new JLabel(closingDefaultIcon);

        // The handler runs on each checkbox change. It does not go through recordChanges, unlike
        // the radio button actions.
        closingCircleCheckbox.getChange().add(
                new EventHandler<Boolean>() {
                    @Override
                    public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
                        // A changed closing-circle setting discards the path data held by the
                        // controller before the icon is swapped.
                        clearControllerPathData();

                        if(arg) {
                            closingIconLabel.setIcon(closingSelectedIcon);
                        } else {
                            closingIconLabel.setIcon(closingDefaultIcon);
                        }
                    }
                });

        // Add all widgets to their corresponding areas
        closingColumn.add(Style.setDebugBorder(checkBoxArea));
        closingColumn.add(Style.setDebugBorder(closingIconLabel));

        spiralTopArea.add(Style.setDebugBorder(directionColumnSpiral));
        spiralTopArea.add(Style.setDebugBorder(closingColumn));

        // The spiral top area sits beside the type choice area. Its visibility is set only in
        // update().
        parentPanel.add(Style.setDebugBorder(spiralTopArea));
    }

    /* <<<===================================== Meander Card Methods =====================================>>> */
    private void buildmeanderTopArea(JPanel parentPanel) {
        // The area has a horizontal flow layout so that we can add the two columns
        Dimension areaGridDim = new Dimension(6, 3);
        // Both the spiral and meander top areas are added; update() decides which one is visible
        Dimension secondColumnGridDim = new Dimension(3, 3);

        meanderTopArea = getPanelFromGridSize(areaGridDim);
        meanderTopArea.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

        // Second column contains a horizontal layout so that we can put sharp/curved images side-by-side
        JPanel secondColumn = getPanelFromGridSize(secondColumnGridDim);
        // Horizontal layout puts the sharp and curved columns side by side, each half of this
        // column's preferred width.
        secondColumn.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));

        curveRadioGroup = new ButtonGroup();
        // Integer division, so an odd width such as 121 gives two 60-pixel columns.
        JPanel sharpColumn = getPanelFromSize(new Dimension(secondColumn.getPreferredSize().width / 2, secondColumn.getPreferredSize().height));
        sharpColumn.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
        ImageIcon sharpIcon = new ImageIcon(U.getImage(IMAGE_PATH + "shape_meander_corner_sharp.png"));
        JLabel sharpIconLabel = new JLabel(sharpIcon);
        // The preferred size is pinned to the icon's pixel size so the vertical layout reserves
        // room for the full image.
        sharpIconLabel.setPreferredSize(new Dimension(sharpIcon.getIconWidth(), sharpIcon.getIconHeight()));
        curveRadioButtons[0] = new JRadioButton(I18n.getString("cb.pathfromshape.pathtype.sharp"));
        // Sharp maps to curvedRadioButtonAction(false) and curved to true. update() uses the same
        // order: index 0 is sharp and index 1 is curved.
        curveRadioButtons[0].addActionListener(curvedRadioButtonAction(false));
        sharpColumn.add(sharpIconLabel);
        sharpColumn.add(curveRadioButtons[0]);
        curveRadioGroup.add(curveRadioButtons[0]);

        JPanel curvedColumn = getPanelFromSize(new Dimension(secondColumn.getPreferredSize().width / 2, secondColumn.getPreferredSize().height));
        curvedColumn.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
        ImageIcon curvedIcon = new ImageIcon(U.getImage(IMAGE_PATH + "shape_meander_corner_curved.png"));
        JLabel curvedIconLabel = new JLabel(curvedIcon);
        curvedIconLabel.setPreferredSize(new Dimension(curvedIcon.getIconWidth(), curvedIcon.getIconHeight()));
        curveRadioButtons[1] = new JRadioButton(I18n.getString("cb.pathfromshape.pathtype.curved"));
        curveRadioButtons[1].addActionListener(curvedRadioButtonAction(true));
        curvedColumn.add(curvedIconLabel);
        curvedColumn.add(curveRadioButtons[1]);
        curveRadioGroup.add(curveRadioButtons[1]);

        secondColumn.add(sharpColumn);
        secondColumn.add(curvedColumn);

        meanderTopArea.add(directionColumnMeander);
        meanderTopArea.add(secondColumn);
        // Added after the spiral top area in the same parent. update() hides one of the two so
        // only one occupies the row.
        parentPanel.add(meanderTopArea);
    }

    /* <<<===================================== CW/CCW & ROW/COL Methods =====================================>>> */

    public JPanel buildDirectionRadioPanel(boolean isSpiral)
    {
        Dimension columnGridDim = new Dimension(3, 3);
        Dimension iconSize = getDimensionWithPaddingMargin(style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
        // Compound assignment on an int truncates the result, so a width of 41 becomes 61, not
        // 61.5. Icons are scaled to this width, and a height of -1 keeps their aspect ratio.
        iconSize.width *= 1.5;
        JPanel directionColumn = getPanelFromGridSize(columnGridDim);
        directionColumn.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

        JLabel directionLabel = new JLabel(I18n.getString("cb.pathfromshape.pathtype.direction"));

        Dimension radioRowDim = new Dimension(columnGridDim.width, 2);
        JPanel radioRow = getPanelFromGridSize(radioRowDim);

        if(isSpiral) {
            // The pressed and selected icons are the same, as there is no concept of a user holding down on the icon, they are pressed and selected at the same time
            ImageIcon lefRotIconUnselected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_direction_cntrclockwise_idle.png", iconSize.width, -1));
            ImageIcon lefRotIconSelected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_direction_cntrclockwise_selected.png", iconSize.width, -1));

            ImageIcon rightRotIconUnselected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_direction_clockwise_idle.png", iconSize.width, -1));
            ImageIcon rightRotIconSelected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_spiral_direction_clockwise_selected.png", iconSize.width, -1));

            spiralDirectionRadioButtons[0] = new JRadioButton();
            spiralDirectionRadioButtons[1] = new JRadioButton();

            // Index 0 (counter-clockwise) stores the direction flag as false and index 1
            // (clockwise) stores it as true. The meander row and column buttons write the same
            // flag.
            radioIconButtonSetup(spiralDirectionRadioButtons[0], lefRotIconSelected, lefRotIconUnselected, directionRadioButtonAction(false));
            spiralDirectionRadioButtons[0] = style.getAutosizedIconButton(spiralDirectionRadioButtons[0], true);
            radioIconButtonSetup(spiralDirectionRadioButtons[1], rightRotIconSelected, rightRotIconUnselected, directionRadioButtonAction(true));
            spiralDirectionRadioButtons[1] = style.getAutosizedIconButton(spiralDirectionRadioButtons[1], true);

            spiralDirectionRadioGroup = new ButtonGroup();
            spiralDirectionRadioGroup.add(spiralDirectionRadioButtons[0]);
            spiralDirectionRadioGroup.add(spiralDirectionRadioButtons[1]);
            // Initial selection only. update() replaces it with the stored direction.
            spiralDirectionRadioGroup.setSelected(spiralDirectionRadioButtons[0].getModel(), true);

            radioRow.add(Style.setDebugBorder(spiralDirectionRadioButtons[0]));
            radioRow.add(Style.setDebugBorder(spiralDirectionRadioButtons[1]));
        }
        else
        {
            // The pressed and selected icons are the same, as there is no concept of a user holding down on the icon, they are pressed and selected at the same time
            ImageIcon lefRotIconUnselected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_direction_row_idle.png", iconSize.width, -1));
            ImageIcon lefRotIconSelected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_direction_row_selected.png", iconSize.width, -1));

            ImageIcon rightRotIconUnselected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_direction_col_idle.png", iconSize.width, -1));
            ImageIcon rightRotIconSelected = new ImageIcon(U.getScaledImage(IMAGE_PATH + "shape_meander_direction_col_selected.png", iconSize.width, -1));

            meanderDirectionRadioButtons[0] = new JRadioButton();
            meanderDirectionRadioButtons[1] = new JRadioButton();

            // Row maps to index 0 and a false direction flag, and column maps to index 1 and true,
            // the same as the spiral buttons.
            radioIconButtonSetup(meanderDirectionRadioButtons[0], lefRotIconSelected, lefRotIconUnselected, directionRadioButtonAction(false));
            meanderDirectionRadioButtons[0] = style.getAutosizedIconButton(meanderDirectionRadioButtons[0], true);
            radioIconButtonSetup(meanderDirectionRadioButtons[1], rightRotIconSelected, rightRotIconUnselected, directionRadioButtonAction(true));
            meanderDirectionRadioButtons[1] = style.getAutosizedIconButton(meanderDirectionRadioButtons[1], true);

            meanderDirectionRadioGroup = new ButtonGroup();
            meanderDirectionRadioGroup.add(meanderDirectionRadioButtons[0]);
            meanderDirectionRadioGroup.add(meanderDirectionRadioButtons[1]);
            meanderDirectionRadioGroup.setSelected(meanderDirectionRadioButtons[0].getModel(), true);

            radioRow.add(Style.setDebugBorder(meanderDirectionRadioButtons[0]));
            radioRow.add(Style.setDebugBorder(meanderDirectionRadioButtons[1]));
        }

        directionColumn.add(Style.setDebugBorder(directionLabel));
        directionColumn.add(Style.setDebugBorder(radioRow));

        return directionColumn;
    }

    /* <<<===================================== Path distance/size Methods =====================================>>> */

    private void buildSpiralBottomArea() {
        Dimension areaGridDim = new Dimension(10, 3);

        // Ten by three cells, the full card width. It is added directly under the top area, and
        // update() toggles its visibility.
        spiralBottomArea = getPanelFromGridSize(areaGridDim);
        spiralBottomArea.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));

        buildDistanceArea(spiralBottomArea, true);

        buildPadSizeArea(spiralBottomArea, true);
        add(spiralBottomArea);
    }

    private void buildmeanderBottomArea() {
        Dimension areaGridDim = new Dimension(10, 3);

        // Same layout as the spiral bottom area. It gets its own input, icon and overlap label
        // because a Swing component can have only one parent.
        meanderBottomArea = getPanelFromGridSize(areaGridDim);
        meanderBottomArea.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));
        buildDistanceArea(meanderBottomArea, false);

        buildPadSizeArea(meanderBottomArea, false);
        add(meanderBottomArea);
    }

    /*<<===================================== Helper methods =====================================>>> */
    private void radioIconButtonSetup(JRadioButton button, ImageIcon selectedIcon, ImageIcon unselectedIcon, ActionListener actionListener) {
        // Idle, disabled and rollover use the unselected icon, and every selected state uses the
        // selected icon, so the image changes only with selection and never on hover.
        button.setIcon(unselectedIcon);
        button.setDisabledIcon(unselectedIcon);
        button.setRolloverIcon(unselectedIcon);
        button.setPressedIcon(selectedIcon);
        button.setSelectedIcon(selectedIcon);
        button.setRolloverSelectedIcon(selectedIcon);
        button.setDisabledSelectedIcon(selectedIcon);

        // The listener is attached to the button passed in, before any replacement by
        // getAutosizedIconButton.
        button.addActionListener(actionListener);
    }

    private JPanel getPanelFromGridSize(Dimension gridDimension)
    {
        // Converts a width and height in cells to a pixel size, using the card's ten-by-six grid
        // and its two-by-two span.
        Dimension areaDim = style.getSizeInCardGrid(gridDimension.width, gridDimension.height, cardGrid, cardSpan);
        JPanel area = new JPanel();
        area.setPreferredSize(areaDim);
        return area;
    }

    private JPanel getPanelFromSize(Dimension dimension)
    {
        JPanel area = new JPanel();
        area.setPreferredSize(dimension);
        return area;
    }

    /**
     * Refreshes every widget from the current data and must be called after any change to that
     * data. The radio actions call it after recording, so the UI follows the stored values rather
     * than the click.
     */
    @Override
    public void update() {
        // The spiral flag selects index 1 and meander index 0, matching the order of
        // typeRadioButtons.
        int pathTypeIndex = getData().getShapePathIsSpiral() ? 1 : 0;
        typeRadioGroup.setSelected(typeRadioButtons[pathTypeIndex].getModel(), true);

        // Both branches derive the index from the same direction flag: 0 for false and 1 for true.
        // It is passed to the waypoint card along with the type, rows and columns.
        int directionRadioIndex = 0;
        if(pathTypeIndex == 0){
            spiralTopArea.setVisible(false);
            spiralBottomArea.setVisible(false);
            meanderTopArea.setVisible(true);
            meanderBottomArea.setVisible(true);
            // The curved flag picks curveRadioButtons[1], and sharp picks index 0.
            int curvedRadioIndex = getData().getShapeAngularPathIsCurved() ? 1 : 0;
            curveRadioGroup.setSelected(curveRadioButtons[curvedRadioIndex].getModel(), true);

            directionRadioIndex = getData().getShapeDirectionIsRight() ? 1 : 0;
            meanderDirectionRadioGroup.setSelected(meanderDirectionRadioButtons[directionRadioIndex].getModel(), true);
        }
        else{
            meanderTopArea.setVisible(false);
            meanderBottomArea.setVisible(false);
            spiralTopArea.setVisible(true);
            spiralBottomArea.setVisible(true);

            directionRadioIndex = getData().getShapeDirectionIsRight() ? 1 : 0;
            spiralDirectionRadioGroup.setSelected(spiralDirectionRadioButtons[directionRadioIndex].getModel(), true);
        }

        // The waypoint card is refreshed on every update with the spiral flag, row and column
        // counts, and the direction index.
        waypointCard.update(getData().getShapePathIsSpiral(), getData().getShapeRows(), getData().getShapeCols(), directionRadioIndex);

        // These bound widgets reload their own values from the model. The overlap text is then
        // recomputed from the refreshed distance.
        closingCircleCheckbox.update();
        spiralDistanceInput.update();
        meanderDistanceInput.update();
        updatePadInfoPanel();
    }

    private void buildDistanceArea(JPanel parentPanel, boolean isSpiral) {
        // Two columns by three rows for the distance field, next to the distance icon.
        Dimension distanceInputColumnGridDim = new Dimension(2, 3);

        String imageName;
        if(isSpiral) {
            imageName = "shape_spiral_distance.png";
        } else {
            imageName = "shape_meander_distance.png";
        }

        // The spiral and meander variants differ only in this icon and in which distance field is
        // created.
        ImageIcon distanceIcon = new ImageIcon(U.getImage(IMAGE_PATH + imageName));
        JLabel distanceIconLabel = new JLabel(distanceIcon);

        // Set up the number input. If the area panel is set to the appropriate dimension, it should resize according to its size
        JPanel distanceInputColumn = getPanelFromGridSize(distanceInputColumnGridDim);
        distanceInputColumn.setLayout(new VerticalFlowLayout(0.5f, 0.5f, new Dimension(0, 10)));
        Dimension inputSize = style.getSizeInCardGrid(distanceInputColumnGridDim.width, 1, cardGrid, cardSpan);
        JPanel distanceInputPanel;

        if(isSpiral)
        {
            // The same SHAPE_DISTANCE key, unit and default are used for both distance fields, so
            // both edit one stored value.
            spiralDistanceInput = new NumberInput(page, style, CbTrajectoryAndPathData.SHAPE_DISTANCE.getKey(), Conversion.Unit.Length, CbTrajectoryAndPathData.SHAPE_DISTANCE.getDefault());
            spiralDistanceInput.setInputFieldWidth(style, 0.5);
            // The validator uses the data's SI bounds, values are limited to positive numbers and
            // rounded to two decimals.
            spiralDistanceInput.setValidatorSI(CbTrajectoryAndPathData.SHAPE_DISTANCE.getMin(), CbTrajectoryAndPathData.SHAPE_DISTANCE.getMax());
            spiralDistanceInput.setPositiveOnly(true);
            spiralDistanceInput.setRoundingDecimal(2); // 2 decimal places should be enough
            // A distance edit discards the controller's path data and recomputes the overlap
            // labels.
            spiralDistanceInput.getChange().add(new EventHandler<Double>() {
                @Override
                public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                    clearControllerPathData();
                    updatePadInfoPanel();
                }
            });
            // The first value of the returned pair is the panel that holds the field with the "d"
            // label.
            distanceInputPanel = (JPanel)style.createNumberInputArea(spiralDistanceInput, "d", inputSize).getValue0();
        }
        else
        {
            meanderDistanceInput = new NumberInput(page, style, CbTrajectoryAndPathData.SHAPE_DISTANCE.getKey(), Conversion.Unit.Length, CbTrajectoryAndPathData.SHAPE_DISTANCE.getDefault());
            meanderDistanceInput.setValidatorSI(CbTrajectoryAndPathData.SHAPE_DISTANCE.getMin(), CbTrajectoryAndPathData.SHAPE_DISTANCE.getMax());
            meanderDistanceInput.setInputFieldWidth(style, 0.5);
            meanderDistanceInput.setPositiveOnly(true);
            meanderDistanceInput.setRoundingDecimal(2); // 2 decimal places should be enough
            meanderDistanceInput.getChange().add(new EventHandler<Double>() {
                @Override
                public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                    clearControllerPathData();
                    updatePadInfoPanel();
                }
            });
            distanceInputPanel = (JPanel)style.createNumberInputArea(meanderDistanceInput, "d", inputSize).getValue0();
        }

        distanceInputColumn.add(distanceInputPanel);

        // Add a left border of the appropriate size
        distanceIconLabel.setBorder(BorderFactory.createEmptyBorder(0, distanceLeftBorder, 0, 0));

        parentPanel.add(distanceIconLabel);
        parentPanel.add(distanceInputColumn);
    }

    private void buildPadSizeArea(JPanel parentPanel, boolean forSpiralCard) {
        // Create pad icon and panel
        ImageIcon padSizeIcon = new ImageIcon(U.getImage(IMAGE_PATH + "shape_pad_overlap.png"));
        JLabel padSizeIconLabel = new JLabel(padSizeIcon);

        parentPanel.add(Style.setDebugBorder(padSizeIconLabel));

        buildPadInfoPanel(parentPanel, forSpiralCard);
    }

    /* <<<===================================== Action performed for radio button =====================================>>> */
    private ActionListener pathTypeRadioButtonAction(Boolean isSpiralType)
    {
        // A click runs the change inside recordChanges, so clearing the path data, setting the
        // flag and resizing the waypoints undo as one step. update() then runs outside the
        // recorded block to redraw.
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        clearControllerPathData();
                        // The flag must be stored before updateWaypointNodes, which reads the
                        // waypoint count from the data.
                        getData().setShapePathIsSpiral(isSpiralType);
                        updateWaypointNodes();
                    }
                });
                update();
            }
        };
    }

    private ActionListener directionRadioButtonAction(Boolean isDirectionRight)
    {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Records clearing the path data and setting the direction flag as one undoable
                // change. The spiral and meander direction buttons share this action.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        clearControllerPathData();
                        getData().setShapeDirectionIsRight(isDirectionRight);
                    }
                });
                update();
            }
        };
    }

    private ActionListener curvedRadioButtonAction(Boolean isCurved)
    {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Records clearing the path data and setting the curved-corner flag as one
                // undoable step, then refreshes the card.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        clearControllerPathData();
                        getData().setShapeAngularPathIsCurved(isCurved);
                    }
                });
                update();
            }
        };
    }

    @Override
    public String getTitle() {
        // Also used as the view title when buildGui creates the view.
        return I18n.getString("cb.pathfromshape.pathtype.title");
    }

    /**
     * Uses the controller's data when the utility finds one for this page. Otherwise it wraps the
     * node model in a new data object, so reads and writes still reach the model.
     */
    private CbTrajectoryAndPathData getData()
    {
        CbTrajectoryAndPathController controller = getController();
        // With no controller, every call builds a fresh wrapper, and any state held only by a
        // wrapper is not kept between calls.
        return controller != null ? controller.getData() : new CbTrajectoryAndPathData(page.getApi().getModel());
    }

    private void updateWaypointNodes()
    {
        try
        {
            CbTrajectoryAndPathData data = getData();
            // The page's provider is expected to supply the path-from-shape controller. If it does
            // not, the cast failure is logged and the waypoints are left unchanged.
            CbPathFromShapeController controller = (CbPathFromShapeController)page.getProvider().get();
            int numOfWaypoints = data.getNumOfWaypoints();
            // The controller resizes its waypoint nodes to the count derived from the current
            // data.
            controller.updateWaypoints(numOfWaypoints);
        }
        catch(ClassCastException e)
        {
            Log.severe("Failed to cast controller as PathFromShapeController!", e);
        }
        catch(Exception e)
        {
            Log.severe(e);
        }
    }

    private void buildPadInfoPanel(JPanel parentPanel, boolean forSpiralCard) {
        // Initialize pad information panel
        JPanel padInfoPanel = new JPanel();
        // The panel is five by three cells, and each of its two rows is five cells wide by one
        // high, with two cells for the title text.
        Dimension padInfoDim = style.getSizeInCardGrid(padSizeInfoGridDim.width, padSizeInfoGridDim.height, cardGrid, cardSpan);
        padInfoPanel.setPreferredSize(padInfoDim);
        padInfoPanel.setLayout(new VerticalFlowLayout( 0, 0.5f, style.zeroDim));

        // Initialize each information row, and some common widget types that will be the same for each row
        Dimension padSizeInfoRowDim = style.getSizeInCardGrid(padSizeInfoGridDim.width, 1, cardGrid, cardSpan);
        Dimension padInfoTitleCellDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);

        // Start with the Pad Size
        JPanel padSizePanel = new JPanel();
        padSizePanel.setPreferredSize(padSizeInfoRowDim);
        padSizePanel.setLayout(new HorizontalFlowLayout(0, 0.5f,  style.zeroDim));

        JLabel padSizeLabel = new JLabel(I18n.getString("cb.pathfromshape.pathtype.padsize"));
        padSizeLabel.setPreferredSize(padInfoTitleCellDim);

        // Fixed label text. It is not converted when the display unit changes, unlike the overlap
        // value.
        int padSizeInMm = 127;
        JLabel padSizeValLabel = new JLabel(padSizeInMm + " mm (5 in)");
        padSizeValLabel.setFont(boldFont);

        padSizePanel.add(Style.setDebugBorder(padSizeLabel));
        padSizePanel.add(Style.setDebugBorder(padSizeValLabel));

        // Now do the overlap
        JLabel padOverlapLabel = new JLabel(I18n.getString("cb.pathfromshape.pathtype.padoverlap"));
        padOverlapLabel.setPreferredSize(padInfoTitleCellDim);
        JPanel overlapPanel = new JPanel();
        overlapPanel.setPreferredSize(padSizeInfoRowDim);
        overlapPanel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));

        overlapPanel.add(Style.setDebugBorder(padOverlapLabel));

        // Placeholder text only. updatePadInfoPanel rewrites it at the end of buildGui and on
        // every update or distance change.
        String overlapValString = String.format("%.2f", padOverlap);
        // Reads the spiral field's unit for both variants, which is why the spiral bottom area is
        // built before the meander one.
        String unitString = Conversion.getDefaultUnit(spiralDistanceInput.getUnit());
        if(forSpiralCard)
        {
            spiralOverlapLabel = new JLabel(overlapValString + " " + unitString, SwingConstants.LEFT);
            spiralOverlapLabel.setFont(boldFont);
            overlapPanel.add(Style.setDebugBorder(spiralOverlapLabel));
        }
        else
        {
            meanderOverlapLabel = new JLabel(overlapValString + " " + unitString, SwingConstants.LEFT);
            meanderOverlapLabel.setFont(boldFont);
            overlapPanel.add(Style.setDebugBorder(meanderOverlapLabel));
        }

        padInfoPanel.add(Style.setDebugBorder(padSizePanel));
        padInfoPanel.add(Style.setDebugBorder(overlapPanel));


        parentPanel.add(Style.setDebugBorder(padInfoPanel));
    }

    private  void updatePadInfoPanel() {
        // Overlap is the pad size minus the distance, clamped at zero and shown with two decimals.
        // For example, with padSize 127 and a distance of 100 in the same unit, the labels show
        // 27.00. A distance of 150 gives max(0, -23), shown as 0.00.
        String padOverlapVal = String.format("%.2f", Math.max(0, padSize - meanderDistanceInput.getInUnit()));
        String unitString = Conversion.getDefaultUnit(meanderDistanceInput.getUnit());

        meanderOverlapLabel.setText(padOverlapVal + " " + unitString);
        // Both labels always get the same value, so the text is already correct when update()
        // switches path type.
        spiralOverlapLabel.setText(padOverlapVal + " " + unitString);
    }

    private Dimension getDimensionWithPaddingMargin(Dimension originalDim)
    {
        // Copies the input, so the caller's Dimension is not changed. It then removes padding from
        // both sides of each axis: with a padding of 5, a 60 by 90 size becomes 50 by 80.
        Dimension chippedDimension = new Dimension(originalDim);
        chippedDimension.width -= 2 * style.default_button_padding_size;
        chippedDimension.height -= 2 * style.default_button_padding_size;
        return chippedDimension;
    }

    private void clearControllerPathData() {
        // Delegates to the shared utility instance, which finds this page's controller data and
        // clears it. Every change handler on the card calls this before storing a new value.
        CbTrajectoryDataUtility.getInstance().clearControllerData(page);
    }

    private CbTrajectoryAndPathController getController() {
        // May return null when the utility finds no controller, and getData handles that case.
        return CbTrajectoryDataUtility.getInstance().getController(page);
    }
}
