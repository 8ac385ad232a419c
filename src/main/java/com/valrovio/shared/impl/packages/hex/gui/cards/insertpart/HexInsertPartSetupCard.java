/*
 * Builds a two-by-two card of Swing controls for editing insert-part search settings stored in
 * InsertPartData: a picture on the left and three rows of inputs on the right. The constructor
 * computes sizes from a 12 by 7 card grid, creates every control, and then places them. Each input
 * registers in updateList so that update() can pull current model values back into the view. The
 * spiral and rotate buttons flip flags in the model inside an undo-redo recording and then show or
 * hide their dependent panels. An advanced button swaps the right-hand rows between the search
 * settings and the gain, approach speed and timeout inputs, and keeps that mode in a field rather
 * than in the model.
 */
package com.valrovio.shared.impl.packages.hex.gui.cards.insertpart;

import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * Manage Hex Insert Part Setup Dialog.
 */
public class HexInsertPartSetupCard extends CardView {

    /**
     * Source of the style, the API used for undo-redo and model access, and the parent passed to
     * every input control.
     */
    private NodeView page;
    private Style style;

    /**
     * The card takes two by two cells of the page; every getSizeInCardGrid call below measures
     * against this span.
     */
    private static final Dimension cardSpan = new Dimension(2, 2);

    /**
     * Sub-grid of the card used for sizing. The left panel takes 2 of its 12 columns and the right
     * rows take the other 10, and each of the three right rows is 2 of its 7 rows tall.
     */
    private static final Dimension cardGrid = new Dimension(12, 7);

    private final int vgap = 15;

    /**
     * Preferred size of the card view, lowered in initSizes; the left panel uses its height.
     */
    Dimension viewSize;

    /**
     * Fraction of style.number_input_size width given to the rotate direction combo box.
     */
    private static final double comboboxWidthMultiplier = 0.5;
    /**
     * The short multiplier is used only by the rotate angle field; every other numeric field uses
     * the long one.
     */
    private static final double inputWidthMultiplierShort = 0.5;
    private static final double inputWidthMultiplierLong = 0.75;

    private static final int rightPanelWidthSpan = 10;

    private int leftPanelWidth;

    /**
     * Cell size passed to style.createDoubleInputArea for each numeric input; the advanced icon
     * panel also uses it.
     */
    private Dimension numInputElementSize;
    /**
     * Preferred size shared by every input panel in a row, so the three slots of a row line up.
     */
    private Dimension inputAreaSize;

    /**
     * Resource path of the initial left-hand picture; the advanced toggle later replaces it with
     * icons from HexInsertPartResources.
     */
    private static String pinInsertionPath = "/images/commands/hex/insertpart/hex_insertpart_setup_idle.png";

    //Window Panels
    private JPanel leftPanel;
    /**
     * Holds the top, middle and bottom rows, which the advanced toggle rearranges and then
     * revalidates through this panel.
     */
    private JPanel rightPanel;

    private JPanel rightTopPanel;
    private JPanel rightMiddlePanel;
    private JPanel rightBottomPanel;

    //Push force
    private JComponent pushForceComponent;
    private DoubleInput pushForceInput;

    //Search speed Linear
    private JComponent searchSpeedLinearComponent;
    private DoubleInput searchSpeedLinearInput;

    //Spiral search enabled
    private JComponent spiralEnableComponent;
    private JButton spiralEnabledButton;
    private ImageIcon spiralEnabledIcon;
    private ImageIcon spiralDisabledIcon;

    //Spiral search diameter
    private JComponent spiralDiameterComponent;
    private DoubleInput spiralDiameterInput;

    //Spiral search increment
    private JComponent spiralIncrementComponent;
    private DoubleInput spiralIncrementInput;

    //Rotate search enabled
    private JComponent rotateSearchEnabledComponent;
    private JButton rotateSearchEnabledButton;
    private ImageIcon rotateSearchEnabledIcon;
    private ImageIcon rotateSearchDisabledIcon;

    //Rotate search torque
    private JComponent rotateTorqueComponent;
    private DoubleInput rotateTorqueInput;

    //Rotate search angle direction
    private JComponent rotateAngleDirectionComponent;

    //Rotate search angle value
    private JComponent rotateAngleComponent;

    //Rotate search angle area
    private JComponent rotateAngleDirectionComboArea;
    private DoubleInput rotateAngleInput;

    /**
     * Every input and combo created on this card, refreshed in order by update() so that the
     * fields show current model values.
     */
    private ArrayList<IUpdatable> updateList = new ArrayList<>();

    /**
     * Panels shown only while spiral search is enabled. The enable button itself is not listed, so
     * it stays visible.
     */
    private ArrayList<JComponent> spiralSettings = new ArrayList<>();
    /**
     * Panels shown only while rotate search is enabled, toggled by updateTcpRotationEnabled.
     */
    private ArrayList<JComponent> rotateSearchSettings = new ArrayList<>();

    private JButton advancedBtn;
    /**
     * True while the right-hand rows show the advanced inputs. It starts false, which matches the
     * layout built by placeUiElements.
     */
    private boolean isAdvanced;
    /**
     * Approach speed input, whose visibility follows getIsAbsolute() from the model and also the
     * event raised by HexSetDistancesCard.
     */
    private JPanel approachSpeedInputPanel;
    private JPanel gainForceInputPanel;
    private JPanel gainForceOfTorqueInputPanel;
    private JPanel timeoutInputPanel;
    private JLabel leftPanelIcon;
    private boolean limitsAreSet;
    /**
     * Placeholder put in the search speed slot in advanced mode so that the advanced button keeps
     * its position as the third item of the top row.
     */
    private JPanel emptyPanel;

    public HexInsertPartSetupCard(final NodeView page) {

        this.page = page;
        style = this.page.getStyle();


        // The same translated title is used for the small view and for its titled border.
        view = style.createSmallView(
                getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));

        view.setBorder(style.createTitledBorder(
                getTitle()));

        view.setLayout(new HorizontalFlowLayout(
                0, 0, style.zeroDim));

        // Sizes must exist before buildUi, because every create method reads inputAreaSize,
        // numInputElementSize or leftPanelWidth.
        initSizes();
        buildUi();

        // Subscribes to a static event on HexSetDistancesCard, so another card can show or hide
        // the approach speed field while this card is displayed.
        HexSetDistancesCard.setApproachSpeedPanelVisibility.add(new EventHandler<Boolean>() {
            @Override
            public void handle(Object o, ISubscribable<Boolean> booleanISubscribable, Boolean aBoolean) {
                approachSpeedInputPanel.setVisible(aBoolean);
            }
        });

    }

    private void initSizes() {
        // Takes the view's preferred size and lowers its height by 30 pixels; the left panel is
        // given this reduced height.
        viewSize = view.getPreferredSize();
        viewSize.height -= 30;

        // Three columns by two rows of the 12 by 7 grid, the slot size for one input panel.
        inputAreaSize = style.getSizeInCardGrid(3, 2, cardGrid, cardSpan);


        leftPanelWidth = style.getSizeInCardGrid(2, 7, cardGrid, cardSpan).width;

        numInputElementSize = style.getSizeInCardGrid(4, 4, cardGrid, cardSpan);
    }

    /**
     * The order matters. Spiral increment is created before spiral diameter because the diameter
     * change handler uses spiralIncrementInput. The angle and direction components are created
     * before the combo area that embeds them. Push force and search speed must exist before the
     * top row, whose advanced panel reads their sizes.
     */
    private void buildUi() {

        pushForceComponent = createPushForceComponent();
        approachSpeedInputPanel = createDoubleInputArea(InsertPartData.APPROACH_SPEED, Units.VELOCITY, inputAreaSize);
        // Initial visibility comes from the model's absolute flag, the same check that update()
        // and the advanced toggle repeat.
        approachSpeedInputPanel.setVisible(getData().getIsAbsolute());
        gainForceInputPanel = createDoubleInputArea(InsertPartData.GAIN_OF_FORCE, Units.EMPTY, inputAreaSize);
        gainForceOfTorqueInputPanel = createDoubleInputArea(InsertPartData.GAIN_OF_TORQUE, Units.EMPTY, inputAreaSize);
        timeoutInputPanel = createDoubleInputArea(InsertPartData.TIMEOUT, Units.TIME, inputAreaSize);
        searchSpeedLinearComponent = createSearchSpeedLinearComponent();
        spiralEnableComponent = createSpiralEnabledComponent();
        spiralIncrementComponent = createSipralIncrementComponent();
        spiralDiameterComponent = createSpiralDiameterComponent();
        rotateTorqueComponent = createRotateTorqueComponent();
        rotateAngleComponent = createRotateAngleComponent();
        rotateAngleDirectionComponent = createRotateAngleDirectionComponent();
        rotateSearchEnabledComponent = createRotateSearchEnabledComponent();
        rotateAngleDirectionComboArea = createDirectionComboArea();
        emptyPanel = createEmptyPanel();

        placeUiElements();
    }


    /**
     * Builds the rows only after all components exist, then adds the left picture and the right
     * column to the card.
     */
    private void placeUiElements() {

        leftPanel = createLeftPanel();
        rightPanel = createRightPanel();

        add(leftPanel);
        add(rightPanel);

    }

    private JPanel createLeftPanel() {

        // Vertical flow layout with 0.4 alignments, which positions the single picture label
        // inside the left column.
        leftPanel = new JPanel(new VerticalFlowLayout(0.4f, 0.4f, style.zeroDim));

        leftPanel.setPreferredSize(new Dimension(leftPanelWidth, viewSize.height));

        Image image = U.getImage(pinInsertionPath);

        //Pin Insertion Picture
        leftPanelIcon = new JLabel();
        // The picture loads asynchronously into the label, so the label may be empty until loading
        // completes.
        U.loadIconAsync(image, leftPanelIcon);

        leftPanel.add(leftPanelIcon);

        return Style.setDebugBorder(leftPanel);
    }

    /**
     * Stacks the three rows top to bottom. The advanced toggle edits these rows by child index, so
     * their initial contents fix those indices.
     */
    private JPanel createRightPanel() {

        rightPanel = new JPanel(new VerticalFlowLayout(0f, 0f, style.zeroDim));

        rightTopPanel = createRightTopPanel();
        rightMiddlePanel = createRightMiddlePanel();
        rightBottomPanel = createRightBottomPanel();

        rightPanel.add(rightTopPanel);
        rightPanel.add(rightMiddlePanel);
        rightPanel.add(rightBottomPanel);

        return Style.setDebugBorder(rightPanel);
    }

    /**
     * Bottom row in normal mode: the rotate enable button at index 0, torque at 1 and the
     * angle/direction area at 2.
     */
    private JPanel createRightBottomPanel() {

        JPanel panel = new JPanel(new HorizontalFlowLayout(0f, 0f, style.zeroDim));

        Dimension panelSize = style.getSizeInCardGrid(rightPanelWidthSpan, 2, cardGrid, cardSpan);

        panel.setPreferredSize(panelSize);

        panel.add(rotateSearchEnabledComponent);
        panel.add(rotateTorqueComponent);
        panel.add(rotateAngleDirectionComboArea);

        return Style.setDebugBorder(panel);

    }

    /**
     * Top row: push force at index 0, search speed at index 1 (swapped for emptyPanel in advanced
     * mode) and the advanced button panel at 2.
     */
    private JPanel createRightTopPanel() {

        JPanel panel = new JPanel(new HorizontalFlowLayout(0f, 0f, style.zeroDim));

        Dimension panelSize = style.getSizeInCardGrid(rightPanelWidthSpan, 2, cardGrid, cardSpan);

        panel.setPreferredSize(panelSize);

        panel.add(pushForceComponent);
        panel.add(searchSpeedLinearComponent);
        panel.add(createAdvancedIconPanel( panelSize));

        return Style.setDebugBorder(panel);
    }


    /**
     * Middle row in normal mode: the spiral enable button at index 0, diameter at 1 and increment
     * at 2.
     */
    private JPanel createRightMiddlePanel() {

        JPanel panel = new JPanel(new HorizontalFlowLayout(0f, 0f, style.zeroDim));

        Dimension panelSize = style.getSizeInCardGrid(rightPanelWidthSpan, 2, cardGrid, cardSpan);

        panel.setPreferredSize(panelSize);

        panel.add(spiralEnableComponent);
        panel.add(spiralDiameterComponent);
        panel.add(spiralIncrementComponent);

        return Style.setDebugBorder(panel);
    }

    /**
     * Push force input in the default force unit, bound to InsertPartData.PUSH_FORCE. It is always
     * visible, so it is not in either settings list.
     */
    private JComponent createPushForceComponent() {

        pushForceInput = new DoubleInput(page, style, Units.FORCE.getDefault(), InsertPartData.PUSH_FORCE);

        pushForceInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        // The returned tuple holds the outer panel, a box with the caption label, and a panel with
        // the input and a second label.
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> integerInputArea = style.createDoubleInputArea(
                pushForceInput,
                I18n.getString("hex.insertpart.pushforce"),
                numInputElementSize);

        JPanel pushForcePanel = integerInputArea.getValue0();

        // Applies the text font to the caption, the input field and the second label, in that
        // order. The same three lines recur in each input factory below.
        integerInputArea.getValue1().getValue1().setFont(style.getTextFont());
        integerInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        integerInputArea.getValue2().getValue2().setFont(style.getTextFont());

        pushForcePanel.setPreferredSize(inputAreaSize);

        updateList.add(pushForceInput);

        return pushForcePanel;
    }

    /**
     * The torque panel is added to rotateSearchSettings, so it is hidden whenever rotate search is
     * off.
     */
    private JComponent createRotateTorqueComponent() {

        rotateTorqueInput = new DoubleInput(page, style, Units.TORQUE.getDefault(), InsertPartData.ROTATE_TORQUE);

        rotateTorqueInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(
                rotateTorqueInput,
                I18n.getString("hex.insertpart.torque"),
                numInputElementSize);

        JPanel torquePanel = doubleInputArea.getValue0();

        doubleInputArea.getValue1().getValue1().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());

        torquePanel.setPreferredSize(inputAreaSize);

        updateList.add(rotateTorqueInput);

        rotateSearchSettings.add(torquePanel);

        return torquePanel;
    }

    /**
     * The angle field gets an empty caption because createDirectionComboArea places a translated
     * angle label above it.
     */
    private JComponent createRotateAngleComponent() {

        rotateAngleInput = new DoubleInput(page, style, Units.ANGLE.getDefault(), InsertPartData.ROTATE_ANGLE);

        rotateAngleInput.setInputFieldWidth(style, inputWidthMultiplierShort);

        updateList.add(rotateAngleInput);

        JPanel rotationPanel = style.createDoubleInputArea(rotateAngleInput, "", numInputElementSize).getValue0();

        // Sized to the standard number input size rather than inputAreaSize, because it shares a
        // row with the direction combo.
        rotationPanel.setPreferredSize(style.number_input_size);

        return Style.setDebugBorder(rotationPanel);
    }

    /**
     * The combo is bound to the model key ROTATE_ANGLE_DIRECTION_CHOSEN and filled with the fixed
     * ROTATE_ANGLE_DIRECTION_LIST.
     */
    private JComponent createRotateAngleDirectionComponent() {

        ComboBoxUid<ITextComboElementUid> directionCombo = new ComboBoxUid<ITextComboElementUid>(
                page,
                style,
                InsertPartData.ROTATE_ANGLE_DIRECTION_CHOSEN.getKey(),
                InsertPartData.ROTATE_ANGLE_DIRECTION_CHOSEN.getDefault());

        directionCombo.changeElements(InsertPartData.ROTATE_ANGLE_DIRECTION_LIST);

        Dimension comboDim = new Dimension(style.number_input_size);

        // Halves the width. The compound assignment truncates to an int, so a width of 201 becomes
        // 100.
        comboDim.width *= comboboxWidthMultiplier;

        directionCombo.getComp().setPreferredSize(comboDim);

        updateList.add(directionCombo);

        return directionCombo.getComp();
    }

    /**
     * Linear search speed in the default velocity unit. Advanced mode removes it from the top row
     * and update() still refreshes it.
     */
    private JComponent createSearchSpeedLinearComponent() {

        searchSpeedLinearInput = new DoubleInput(page, style, Units.VELOCITY.getDefault(), InsertPartData.SEARCH_SPEED_LINEAR);

        searchSpeedLinearInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(
                searchSpeedLinearInput,
                I18n.getString("hex.insertpart.search.speed"),
                numInputElementSize);

        JPanel searchSpeedLinearPanel = doubleInputArea.getValue0();

        doubleInputArea.getValue1().getValue1().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());

        searchSpeedLinearPanel.setPreferredSize(inputAreaSize);

        updateList.add(searchSpeedLinearInput);

        return searchSpeedLinearPanel;
    }


    /**
     * Puts the direction combo and the angle field side by side under one angle label. The whole
     * area is listed in rotateSearchSettings, so it hides with rotate search.
     */
    private JComponent createDirectionComboArea() {
        JPanel area = new JPanel();
        area.setLayout(new HorizontalFlowLayout(0f, 0f, style.zeroDim));
        area.add(Style.setDebugBorder(rotateAngleDirectionComponent));
        area.add(Style.setDebugBorder(rotateAngleComponent));
        final JLabel angleLabel = new JLabel(I18n.getString("hex.insertpart.angle"));
        angleLabel.setFont(style.getTextFont());

        JPanel verticalPanel = style.createSection(BoxLayout.Y_AXIS, 0f, 0.5f, 0, 0);

        verticalPanel.setPreferredSize(inputAreaSize);

        verticalPanel.add(angleLabel);
        verticalPanel.add(area);

        rotateSearchSettings.add(verticalPanel);
        return Style.setDebugBorder(verticalPanel);
    }


    private JComponent createSpiralEnabledComponent() {

        spiralEnabledButton = new JButton();

        spiralEnabledIcon = HexInsertPartResources.SEARCH_SPIRAL_SELECTED;
        spiralDisabledIcon = HexInsertPartResources.SEARCH_SPIRAL_IDLE;

        // Starts with the idle icon; the real state is shown only after update() or a click runs
        // updateSpiralEnabled.
        spiralEnabledButton.setIcon(spiralDisabledIcon);

        // The autosized button returned by the style is stored, so the listener below is attached
        // to the button that is actually displayed.
        spiralEnabledButton = style.getAutosizedIconButton(spiralEnabledButton);


        spiralEnabledButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {

                // Flips the spiral flag inside an undo-redo recording so that the change can be
                // undone, and then refreshes the icon and the visibility of the diameter and
                // increment panels.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().setSpiralingEnabled(!getData().getSpiralingEnabled());
                        updateSpiralEnabled();
                    }
                });

            }
        });

        JPanel buttonPanel = new JPanel();

        Dimension buttonSize = inputAreaSize;

        buttonPanel.setPreferredSize(buttonSize);

        buttonPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));

        buttonPanel.add(Style.setDebugBorder(spiralEnabledButton));


        return buttonPanel;
    }


    /**
     * Spiral step input. Any change re-checks it against the diameter to update the warning color.
     */
    private JComponent createSipralIncrementComponent() {

        spiralIncrementInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), InsertPartData.SPIRAL_INCREMENT);

        spiralIncrementInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        spiralIncrementInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> doubleISubscribable, Double aDouble) {
                updateSpiralIncrementFieldColor();
            }
        });

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(
                spiralIncrementInput,
                I18n.getString("hex.insertpart.spiralincrement"),
                numInputElementSize);

        JPanel spiralIncrementPanel = doubleInputArea.getValue0();


        doubleInputArea.getValue1().getValue1().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());

        Dimension panelSize = new Dimension(inputAreaSize);
        panelSize.width += 30; // widened so this panel is not shrunk by its shorter label text

        spiralIncrementPanel.setPreferredSize(panelSize);

        updateList.add(spiralIncrementInput);

        spiralSettings.add(spiralIncrementPanel);

        return spiralIncrementPanel;
    }

    /**
     * Spiral diameter input. Its change handler keeps the increment's allowed range tied to the
     * diameter.
     */
    private JComponent createSpiralDiameterComponent() {
        spiralDiameterInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), InsertPartData.SPIRAL_DIAMETER);

        spiralDiameterInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        spiralDiameterInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object o, ISubscribable<Double> doubleISubscribable, Double aDouble) {
                // Sets the increment's valid range from its model minimum up to the new diameter,
                // so an increment larger than the diameter is outside its validator.
                spiralIncrementInput.setValidatorSI(InsertPartData.SPIRAL_INCREMENT.getMin(),aDouble);
                // Re-evaluates the warning color, because the diameter can change without the
                // increment changing.
                updateSpiralIncrementFieldColor();

            }
        });

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(
                spiralDiameterInput,
                I18n.getString("hex.insertpart.spiraldiameter"),
                numInputElementSize);

        JPanel spiralDiameterPanel = doubleInputArea.getValue0();

        doubleInputArea.getValue1().getValue1().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());

        spiralDiameterPanel.setPreferredSize(inputAreaSize);

        updateList.add(spiralDiameterInput);

        spiralSettings.add(spiralDiameterPanel);

        return spiralDiameterPanel;
    }

    /**
     * Rotate search toggle. It has the same structure as the spiral toggle, but drives the model's
     * TCP rotation flag and rotateSearchSettings.
     */
    private JComponent createRotateSearchEnabledComponent() {

        rotateSearchEnabledButton = new JButton();

        rotateSearchEnabledIcon = HexInsertPartResources.SEARCH_ROTATE_SELECTED;
        rotateSearchDisabledIcon = HexInsertPartResources.SEARCH_ROTATE_IDLE;

        rotateSearchEnabledButton.setIcon(rotateSearchDisabledIcon);

        rotateSearchEnabledButton = style.getAutosizedIconButton(rotateSearchEnabledButton);


        rotateSearchEnabledButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {

                // Flips the TCP rotation flag inside an undo-redo recording, then updates the icon
                // and shows or hides the torque and angle panels.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().setTcpRotationEnabled(!getData().getTcpRotationEnabled());
                        updateTcpRotationEnabled();
                    }
                });

            }
        });

        JPanel buttonPanel = new JPanel();

        Dimension buttonSize = inputAreaSize;

        buttonPanel.setPreferredSize(buttonSize);

        buttonPanel.setLayout(new HorizontalFlowLayout(0f, 0.5f, style.zeroDim));

        buttonPanel.add(Style.setDebugBorder(rotateSearchEnabledButton));


        return buttonPanel;
    }


    /**
     * Refreshes all bound inputs first, then derives icons, visibility and the warning color from
     * the freshly read values and model flags.
     */
    @Override
    public void update() {
        for (IUpdatable toUpdate : updateList) {
            toUpdate.update();
        }
        updateTcpRotationEnabled();
        updateSpiralEnabled();
        updateSpiralIncrementFieldColor();
        approachSpeedInputPanel.setVisible(getData().getIsAbsolute());
    }

    /**
     * Marks the increment yellow only when it is strictly greater than the diameter. For example,
     * a diameter of 5 with an increment of 6 turns yellow, while 5 and 5 resets the color.
     */
    private void updateSpiralIncrementFieldColor() {
        if (spiralIncrementInput.get() > spiralDiameterInput.get()) {
            spiralIncrementInput.setBackgroundColor(Color.yellow);
        } else {
            spiralIncrementInput.resetBackgroundColor();
        }
    }

    /**
     * Reads the flag from a new model wrapper, so the icon and the visibility of the rotate panels
     * always follow the stored value.
     */
    private void updateTcpRotationEnabled() {
        boolean enabled = getData().getTcpRotationEnabled();

        if (enabled) {
            rotateSearchEnabledButton.setIcon(rotateSearchEnabledIcon);
        } else {
            rotateSearchEnabledButton.setIcon(rotateSearchDisabledIcon);
        }

        for (JComponent comp : rotateSearchSettings) {
            comp.setVisible(enabled);
        }
    }

    /**
     * Mirrors updateTcpRotationEnabled for the spiral flag, driving spiralSettings.
     */
    private void updateSpiralEnabled() {
        boolean enabled = getData().getSpiralingEnabled();

        if (enabled) {
            spiralEnabledButton.setIcon(spiralEnabledIcon);
        } else {
            spiralEnabledButton.setIcon(spiralDisabledIcon);
        }

        for (JComponent comp : spiralSettings) {
            comp.setVisible(enabled);
        }
    }

    /**
     * Builds the panel holding the advanced button. Its click toggles isAdvanced and rebuilds the
     * right-hand rows by child index.
     */
    private JPanel createAdvancedIconPanel(Dimension containerSize) {
        JPanel advancedIconPanel = style.createSection(BoxLayout.X_AXIS, 1f, 0f, 0, 0);
        int w = containerSize.width - pushForceComponent.getPreferredSize().width - searchSpeedLinearComponent.getPreferredSize().width;
        advancedIconPanel.setPreferredSize(numInputElementSize);
        advancedBtn = style.getAutosizedIconButton(new JButton(HexInsertPartResources.ADVANCED_IDLE));
        advancedIconPanel.add(advancedBtn);
        advancedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        if (isAdvanced) {
                            isAdvanced = false;
                            advancedBtn.setIcon(HexInsertPartResources.ADVANCED_IDLE);
                            leftPanelIcon.setIcon(HexInsertPartResources.INSERTPART_SETUP_IDLE);
                            // Leaving advanced mode: index 1 of the top row holds emptyPanel,
                            // which is replaced with the search speed panel at the same index.
                            rightTopPanel.remove(1);
                            rightTopPanel.add(searchSpeedLinearComponent, 1);
                            // The three spiral panels are appended after gain and approach speed.
                            // Removing index 1 before index 0 then drops approach speed and gain,
                            // leaving the spiral panels at indices 0 to 2.
                            rightMiddlePanel.add(spiralEnableComponent);
                            rightMiddlePanel.add(spiralDiameterComponent);
                            rightMiddlePanel.add(spiralIncrementComponent);
                            rightMiddlePanel.remove(1);
                            rightMiddlePanel.remove(0);
                            // The bottom row follows the same pattern: append the three rotate
                            // panels, then remove timeout at index 1 and gain of torque at index
                            // 0.
                            rightBottomPanel.add(rotateSearchEnabledComponent);
                            rightBottomPanel.add(rotateTorqueComponent);
                            rightBottomPanel.add(rotateAngleDirectionComboArea);
                            rightBottomPanel.remove(1);
                            rightBottomPanel.remove(0);
                        } else {
                            isAdvanced = true;
                            advancedBtn.setIcon(HexInsertPartResources.ADVANCED_SELECTED);
                            leftPanelIcon.setIcon(HexInsertPartResources.INSERTPART_SETUP_ADVANCED);
                            // Entering advanced mode: search speed at top index 1 is replaced by
                            // the same-sized emptyPanel.
                            rightTopPanel.remove(1);
                            rightTopPanel.add(emptyPanel, 1);
                            // Removes from the highest index down, so each index still refers to
                            // the intended child when it is removed.
                            rightMiddlePanel.remove(2);
                            rightMiddlePanel.remove(1);
                            rightMiddlePanel.remove(0);
                            rightMiddlePanel.add(gainForceInputPanel);
                            rightMiddlePanel.add(approachSpeedInputPanel);
                            // Re-applies the absolute-flag visibility because the approach speed
                            // panel is only now placed in a displayed row.
                            approachSpeedInputPanel.setVisible(getData().getIsAbsolute());
                            rightBottomPanel.remove(2);
                            rightBottomPanel.remove(1);
                            rightBottomPanel.remove(0);
                            rightBottomPanel.add(gainForceOfTorqueInputPanel);
                            rightBottomPanel.add(timeoutInputPanel);
                        }
                        // Revalidates and repaints so the layout recomputes after children were
                        // removed and added.
                        rightPanel.revalidate();
                        rightPanel.repaint();
                    }
                });
            }
        });
        return Style.setDebugBorder(advancedIconPanel);
    }

    /**
     * Shared factory for the advanced inputs. The caption is the translation of the data element's
     * key, and the input is registered in updateList like the others.
     */
    private JPanel createDoubleInputArea(DataElement<Double> dataElement, UnitGroup defaultUnit, Dimension size){
        DoubleInput doubleInput = new DoubleInput(page, style, defaultUnit.getDefault(), dataElement);

        doubleInput.setInputFieldWidth(style, inputWidthMultiplierLong);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> doubleInputArea = style.createDoubleInputArea(
                doubleInput,
                I18n.getString(dataElement.getKey()),
                numInputElementSize);

        JPanel spiralDiameterPanel = doubleInputArea.getValue0();

        doubleInputArea.getValue1().getValue1().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue1().getComp().setFont(style.getTextFont());
        doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());

        spiralDiameterPanel.setPreferredSize(size);

        updateList.add(doubleInput);

        return spiralDiameterPanel;
    }

    /**
     * Blank panel of input-slot size, used as a spacer in the top row in advanced mode.
     */
    public JPanel createEmptyPanel() {
        JPanel panel = new JPanel();
        panel.setPreferredSize(inputAreaSize);
        return panel;
    }


    @Override
    public String getTitle() {
        return I18n.getString("hex.insertpart.setup.title");
    }

    /**
     * Builds a new InsertPartData over the current model on each call, so every read and write
     * works on the model's state at that moment.
     */
    private InsertPartData getData() {

        return new InsertPartData(page.getApi().getModel());
    }


}
