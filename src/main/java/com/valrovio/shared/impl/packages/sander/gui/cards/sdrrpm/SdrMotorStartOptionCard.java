/*
 * Builds a card of start options: a checkbox plus a length, a velocity and a force field. Each
 * field takes its key, default and SI limits from an SdrRpmData entry. The constructor gets its
 * style from the page and builds a titled view, then buildUi creates the controls before the
 * panels that lay them out, since those panels read the controls. The checkbox's change handler
 * and update() both pass its state to enableOptions, which enables or disables all three fields
 * together. Public setters and getters let other code fill in or read the fields.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm;

import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class SdrMotorStartOptionCard extends CardView {

    NodeView page;
    Style style;
    private JPanel optionsPanel;
    private JPanel checkBoxPanel;

    private NumberInput startOptionsSearchNumberInput; // Search
    private NumberInput startOptionsTCPSpeedNumberInput; // TCP speed
    private NumberInput startOptionsContactForceNumberInput; // Contact With Part

    private CheckBox startOptionsCheckBox;

    /**
     * cardGrid and cardSpan are shared by every size request in this card: the checkbox panel asks
     * for (1, 3), the options panel for (1, 6) and each option row for (1, 2), all against the
     * same 1-by-10 grid.
     */
    private Dimension cardSpan = new Dimension(1, 2);
    private Dimension cardGrid = new Dimension(1, 10);

    /**
     * Holds the Box that wraps the checkbox and its label, as returned by createCheckboxArea;
     * createCheckboxPanel adds the Box and restyles the label, so this must be set before that
     * panel is built.
     */
    private Triplet<Box, CheckBox, JLabel> checkboxBox;

    /**
     * Constructor
     *
     * @param page Page
     */
    public SdrMotorStartOptionCard(NodeView page) {

        this.page = page;
        style = page.getStyle();

        // getTitle is called here before buildUi, so it must rely only on I18n and not on any
        // field of this card.
        view = style.createSmallView(getTitle(), 2);
        view.setBorder(style.createTitledBorder(getTitle()));

        setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));

        buildUi();
    }

    /**
     * Overrides interface method
     *
     * @see CardView#update()
     */
    @Override
    public void update() {
        // Each control is refreshed before enableOptions reads the checkbox, so the fields'
        // enabled state follows the checkbox value that was just loaded.
        startOptionsCheckBox.update();
        startOptionsSearchNumberInput.update();
        startOptionsTCPSpeedNumberInput.update();
        startOptionsContactForceNumberInput.update();

        enableOptions(startOptionsCheckBox.get());
    }

    /**
     * Overrides Interface Method
     *
     * @see CardView#getTitle()
     */
    @Override
    public String getTitle() {
        return I18n.getString("sdr.rpm.startoptions.title");
    }

    /**
     * Creates and initializes all user interface elements
     */
    private void buildUi() {

        startOptionsCheckBox = new CheckBox(page, style, "onestopsanding.ossrpm.ossStartOptions.searchpart", true);
        Dimension checkBoxDimension = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);
        checkboxBox = style.createCheckboxArea(startOptionsCheckBox, I18n.getString("sdr.rpm.startoptions.checkbox"), checkBoxDimension);
        // Every later change of the checkbox enables or disables the three fields together through
        // enableOptions.
        EventHandler<Boolean> checkboxAction = new EventHandler<Boolean>() {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
                enableOptions(arg);
            }
        };
        startOptionsCheckBox.getChange().add(checkboxAction);
        // Key, default and limits all come from SdrRpmData.START_OPTIONS_SEARCHIN; the limits go
        // through setValidatorSI while the field works in Conversion.Unit.Length. The next two
        // inputs repeat the same pattern with their own entries and units.
        startOptionsSearchNumberInput = new NumberInput(page, style,
                SdrRpmData.START_OPTIONS_SEARCHIN.getKey(), Conversion.Unit.Length,
                SdrRpmData.START_OPTIONS_SEARCHIN.getDefault().doubleValue());
        startOptionsSearchNumberInput.setValidatorSI(SdrRpmData.START_OPTIONS_SEARCHIN.getMin().doubleValue(), SdrRpmData.START_OPTIONS_SEARCHIN.getMax().doubleValue());
        startOptionsSearchNumberInput.setPositiveOnly(true);
        startOptionsSearchNumberInput.setRoundingDecimal(2);

        startOptionsTCPSpeedNumberInput = new NumberInput(page, style,
                SdrRpmData.START_OPTIONS_TCPSPEED.getKey(), Conversion.Unit.Velocity,
                SdrRpmData.START_OPTIONS_TCPSPEED.getDefault().doubleValue());
        startOptionsTCPSpeedNumberInput.setValidatorSI(SdrRpmData.START_OPTIONS_TCPSPEED.getMin().doubleValue(), SdrRpmData.START_OPTIONS_TCPSPEED.getMax().doubleValue());
        startOptionsTCPSpeedNumberInput.setPositiveOnly(true);
        startOptionsTCPSpeedNumberInput.setRoundingDecimal(2);

        startOptionsContactForceNumberInput = new NumberInput(page, style,
                SdrRpmData.START_OPTIONS_CONTACTFORCE.getKey(), Conversion.Unit.Force,
                SdrRpmData.START_OPTIONS_CONTACTFORCE.getDefault().doubleValue());
        startOptionsContactForceNumberInput.setValidatorSI(SdrRpmData.START_OPTIONS_CONTACTFORCE.getMin().doubleValue(), SdrRpmData.START_OPTIONS_CONTACTFORCE.getMax().doubleValue());
        startOptionsContactForceNumberInput.setPositiveOnly(true);
        startOptionsContactForceNumberInput.setRoundingDecimal(2);

        // The panels are created only after all four controls exist, because createCheckboxPanel
        // reads checkboxBox and createOptionsPanel wraps the three inputs.
        checkBoxPanel = createCheckboxPanel();
        optionsPanel = createOptionsPanel();

        add(checkBoxPanel);
        add(optionsPanel);

        // After this the fields start disabled whatever the checkbox holds, and they only follow
        // it once it changes or update() runs.
        startOptionsCheckBox.update();
        enableOptions(false);

    }

    private JPanel createCheckboxPanel() {
        JPanel inputPanel = style.createSection(0, 1.0f, 0.0f, 0,
                0);

        Dimension panelSize = style.getSizeInCardGrid(1, 3, cardGrid, cardSpan);

        inputPanel.setPreferredSize(panelSize);

        // Value2 of the triplet is the checkbox's label and Value0 is the Box that goes into the
        // panel.
        checkboxBox.getValue2().setFont(style.defaultFont);

        inputPanel.add(checkboxBox.getValue0());

        // An empty 8-pixel top border moves the checkbox down from the top edge of the panel.
        inputPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        return inputPanel;
    }

    /**
     * Creates the panel for the options
     *
     * @return the panel where the options are
     */
    private JPanel createOptionsPanel() {
        JPanel inputPanel = style.createSection(0, 1.0f, 0.0f, 0,
                0);

        Dimension panelSize = style.getSizeInCardGrid(1, 6, cardGrid, cardSpan);

        inputPanel.setPreferredSize(panelSize);

        // Three option panels, each requested at (1, 2), fill the (1, 6) asked for above: 3 × 2 =
        // 6.
        Dimension panelSizeForOptions = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

        JPanel searchPanel = createOptionPanel(I18n.getString("sdr.rpm.startoptions.searchin"),
                startOptionsSearchNumberInput);

        searchPanel.setPreferredSize(panelSizeForOptions);

        JPanel tcpSpeedPanel = createOptionPanel(I18n.getString("sdr.rpm.startoptions.tcpspeed"),
                startOptionsTCPSpeedNumberInput);
        tcpSpeedPanel.setPreferredSize(panelSizeForOptions);

        JPanel contactForcePanel = createOptionPanel(I18n.getString("sdr.rpm.startoptions.contactforce"),
                startOptionsContactForceNumberInput);
        contactForcePanel.setPreferredSize(panelSizeForOptions);

        inputPanel.add(searchPanel);
        inputPanel.add(tcpSpeedPanel);
        inputPanel.add(contactForcePanel);
        return inputPanel;
    }

    /**
     * Helper function to create a panel for a single option (Search in/contact
     * with parts ect.)
     *
     * @param title the name of the panel
     * @param input the NumberInput where the value is inside
     * @return the panel
     */
    private JPanel createOptionPanel(String title, NumberInput input) {

        JPanel panel = style.createSection(0, 1.0f, 0.0f, 0,
                0);

        // In Card Size
        Dimension size = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

        // Set size
        panel.setPreferredSize(size);

        // Grid on the Panel were the Inputfield and the Text is added
        Dimension optionGrid = new Dimension(5, 1);

        // Size where the Triplet with the Inputfield and Text is added
        Dimension tripletSpan = new Dimension(4, 1);

        // Size the Inputfield should Have
        Dimension areaSpan = new Dimension(1, 1);

        // In the 5-by-1 option grid the title label spans 2 columns, the label beside the input
        // spans 1, and the whole input row spans 4.
        Dimension titleSpan = new Dimension(2, 1);

        // With zero spacing the grid sizes are computed with no gap between cells; the stop card
        // uses style.spacing_between_components instead.
        Dimension spacing = new Dimension(0, 0);

        Dimension areaSize = Style.calculateSizeInGrid(areaSpan, optionGrid, spacing, size);

        Dimension titleSize = Style.calculateSizeInGrid(titleSpan, optionGrid, spacing, size);

        // Value0 is the outer panel that is returned, Value1 pairs the title Box with the title
        // label, and Value2 holds the input's panel, the NumberInput and a JLabel beside it.
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> tripletHolder = style.createNumberInputHorizontal(input, title, style.getSizeInCardGrid(1, 2, optionGrid, tripletSpan));

        // A strut as wide as style.spacing_between_components is added to the title Box, which
        // leaves a gap after the title.
        tripletHolder.getValue1().getValue0().add(Box.createHorizontalStrut(style.spacing_between_components.width));

        tripletHolder.getValue1().getValue1().setFont(style.getTextFont());

        // Only the label beside the input is set in bold; the title keeps the plain text font set
        // above.
        tripletHolder.getValue2().getValue2().setFont(style.getTextFont().deriveFont(Font.BOLD));
        // set Horizontal Aligment

        tripletHolder.getValue1().getValue1().setHorizontalAlignment(SwingConstants.RIGHT);

        // Right alignment combined with the same fixed title width in every row makes all three
        // titles end at the same horizontal position.
        tripletHolder.getValue1().getValue1().setPreferredSize(titleSize);

        tripletHolder.getValue2().getValue2().setPreferredSize(areaSize);

        return tripletHolder.getValue0();
    }

    /**
     * Enables or disables the fields for the options
     */
    private void enableOptions(boolean selected) {
        // The parameter is a primitive boolean, so the Boolean from the change event is unboxed on
        // the way in.
        startOptionsSearchNumberInput.setEnabled(selected);
        startOptionsTCPSpeedNumberInput.setEnabled(selected);
        startOptionsContactForceNumberInput.setEnabled(selected);
    }

    /**
     * Resets the option fields to zero.
     */
    public void loadDataIntoFields() {
        // Sets each field to 0 through the int setters, not to the SdrRpmData defaults given at
        // construction.
        setSearhField(0);
        setTCPSpeedField(0);
        setContactForceField(0);
    }

    /**
     * The int goes in through setInUnit, not through the SI path that buildUi uses for the limits.
     */
    public void setSearhField(int value) {
        startOptionsSearchNumberInput.setInUnit(value);
    }

    public void setTCPSpeedField(int value) {
        startOptionsTCPSpeedNumberInput.setInUnit(value);
    }

    public void setContactForceField(int value) {
        startOptionsContactForceNumberInput.setInUnit(value);
    }

    /**
     * These return the live NumberInput objects, so callers can read or change the fields
     * directly.
     */
    public NumberInput SearhField() {
        return startOptionsSearchNumberInput;
    }

    public NumberInput TCPSpeedField() {
        return startOptionsTCPSpeedNumberInput;
    }

    public NumberInput ContactForceField() {
        return startOptionsContactForceNumberInput;
    }

    public CheckBox getStartCheckBox() {
        return startOptionsCheckBox;
    }
}
