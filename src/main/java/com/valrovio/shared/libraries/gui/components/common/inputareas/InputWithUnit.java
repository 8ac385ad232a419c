package com.valrovio.shared.libraries.gui.components.common.inputareas;

import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.InputFieldInterface;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An inputWithUnit component consisting of an input and a units label.
 */
public class InputWithUnit implements IUpdatable {
    private Style style;

    private JPanel inputPanel;
    private InputFieldInterface input;
    private Unit unit;
    private JLabel unitLabel;

    /**
     * Constructor
     *
     * @param style Style of GUI.
     * @param input The input to use.
     */
    public InputWithUnit(Style style, InputFieldInterface input) {
        this.style = style;

        // A single row, using 0 as in the areas' horizontal layouts, with alignment 0.5 and no
        // section spacing.
        this.inputPanel = style.createSection(0, 0.0F, 0.5F, style.zeroDim);

        this.input = input;

        // The unit is read once, so the label keeps this text even if the input's unit changes
        // later, because update() does not touch it. A null unit gives an empty label.
        this.unit = input.getUnit();
        String unitText = unit == null ? "" : unit.getAbbreviation();
        this.unitLabel = Style.setDebugBorder(new JLabel(Style.wrapInHtml(unitText, false)));

        // Order is field, spacing strut, then unit, so the unit always sits to the right of the
        // field.
        this.inputPanel.add(input.getComp());
        this.inputPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
        this.inputPanel.add(unitLabel);
    }

    /**
     * Constructor
     *
     * @param input The input to use.
     */
    public InputWithUnit(InputFieldInterface input) {
        this(Style.getDefault(), input);
    }

    /**
     * Get the entire areas panel for this component.
     *
     * @return This components areas panel.
     */
    public JPanel getAreaPanel() {
        return inputPanel;
    }

    /**
     * Get the input field.
     *
     * @return the input field.
     */
    public InputFieldInterface getInput() {
        return input;
    }

    /**
     * Get the units label.
     *
     * @return The units label.
     */
    public JLabel getUnitLabel() {
        return unitLabel;
    }

    /**
     * Set the width of the input field in its preferred state.
     *
     * @param multiplier multiplier of x
     */
    public void setInputFieldWidth(double multiplier) {
        input.setInputFieldWidth(style, multiplier);
    }

    /**
     * Set whether the unit label is bold.
     *
     * @param isBold Boolean indicating if units bold.
     */
    public void setUnitBold(boolean isBold) {
        // deriveFont(int) replaces the whole style, so an italic unit font becomes plain or bold,
        // while the size and family are kept.
        unitLabel.setFont(unitLabel.getFont().deriveFont(isBold ? Font.BOLD : Font.PLAIN));
    }

    /**
     * Set enabled.
     *
     * @param enabled Boolean indicating if enabled or not.
     */
    public void setEnabled(boolean enabled) {
        input.setEnabled(enabled);
        // The unit label greys out together with its field.
        unitLabel.setEnabled(enabled);
    }

    /**
     * Update the input.
     */
    @Override
    public void update() {
        input.update();
    }
}
