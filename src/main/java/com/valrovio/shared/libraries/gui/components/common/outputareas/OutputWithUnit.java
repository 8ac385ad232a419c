/*
 * Shows a read-only number followed by its unit abbreviation, side by side in one panel built from
 * a style. The constructor fixes the unit and lays out the value label, a spacer and the unit
 * label in that order. Callers either pass a value in the unit group's default SI unit, which is
 * converted and formatted in the displayed unit, or set the text directly.
 */
package com.valrovio.shared.libraries.gui.components.common.outputareas;

import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OutputWithUnit {

    private JPanel outputPanel;
    private JLabel output;
    private Unit unit;
    private JLabel unitLabel;

    public OutputWithUnit(Style style, Unit unit) {
        // The panel comes from the style's section factory, so alignment and sizing follow the
        // style rather than being set here.
        this.outputPanel = style.createSection(SwingConstants.CENTER, 0F, 0.5F, style.zeroDim);
        this.output = new JLabel();
        this.unit = unit;
        this.unitLabel = new JLabel(Style.wrapInHtml(unit.getAbbreviation(), false));

        Style.setDebugBorder(this.unitLabel);

        this.outputPanel.add(output);
        // The gap between value and unit is the style's component spacing width.
        this.outputPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
        this.outputPanel.add(unitLabel);
    }

    public OutputWithUnit(Unit unit) {
        this(Style.getDefault(), unit);
    }

    public JPanel getAreaPanel() {
        return outputPanel;
    }

    public JLabel getOutput() {
        return output;
    }

    public JLabel getUnitLabel() {
        return unitLabel;
    }

    public void setUnitBold(boolean isBold) {
        unitLabel.setFont(unitLabel.getFont().deriveFont(isBold ? Font.BOLD : Font.PLAIN));
    }

    public void setEnabled(boolean enabled) {
        output.setEnabled(enabled);
        unitLabel.setEnabled(enabled);

    }

    /**
     * The value is first wrapped as a measurement in the group's default SI unit and then
     * formatted fixed-point in this output's unit. A null value leaves the previous text on
     * screen.
     */
    public void setValueSI(Double siValue) {
        if (siValue != null) {
            String valueString = Measurement.from(unit.getUnitGroup().getDefaultSi(), siValue).formatFixPointAs(unit);
            output.setText(valueString);
        }
    }

    public void setValueText(String value) {
        output.setText(value);
    }
}
