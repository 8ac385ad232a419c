package com.valrovio.shared.libraries.gui.components.common.inputareas;

import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.InputFieldInterface;
import com.valrovio.shared.libraries.gui.layout.AdvancedFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Generic input component containing a label and InputWithUnit.
 */
public class InputArea implements IUpdatable {
    private static final float ALIGN_Y_CENTER = 0.5f;

    /**
     * Kept after construction because setLayoutHorizontal sizes its strut from this style's
     * spacing.
     */
    private Style style;

    /**
     * Stays null until the first setLayoutHorizontal call.
     */
    private Component horizontalStrutForNameArea;
    private JPanel areaPanel;
    private Box nameArea;
    private JLabel nameLabel;
    private InputWithUnit inputWithUnit;

    /**
     * Constructor
     *
     * @param style        Style of GUI.
     * @param input        The input to use.
     * @param name         The name label.
     * @param areaDim      The size of the input area.
     * @param layoutManager The layout manager to control the input area layout.
     */
    public InputArea(Style style, InputFieldInterface input, JLabel name, Dimension areaDim,
                     LayoutManager layoutManager) {
        this.style = style;
        // Children are added in the order name area, then input with unit.
        this.areaPanel = style.createSection(layoutManager);
        this.nameArea = Style.setDebugBorder(Box.createHorizontalBox());

        this.nameLabel = name;
        // With a null size the layout picks the preferred size. Otherwise the same size caps the
        // name label, so a long name cannot widen the area.
        if (areaDim != null) {
            this.areaPanel.setPreferredSize(areaDim);
            this.nameLabel.setMaximumSize(areaDim);
        }
        nameArea.add(nameLabel);

        this.inputWithUnit = new InputWithUnit(style, input);

        areaPanel.add(nameArea);
        areaPanel.add(inputWithUnit.getAreaPanel());
    }

    /**
     * Constructor
     *
     * @param style      Style of GUI.
     * @param input      The input to use.
     * @param name       The name label.
     * @param areaDim    The size of the input area.
     * @param alignmentY The alignmentY parameter to use.
     */
    public InputArea(Style style, InputFieldInterface input, JLabel name, Dimension areaDim, float alignmentY) {
        this(style, input, name, areaDim, AdvancedFlowLayout.create(1, 0.0F, alignmentY, 0, 0));
    }

    /**
     * Constructor
     *
     * @param style      Style of GUI.
     * @param input      The input to use.
     * @param name       The name HTML label.
     * @param areaDim    The size of the input area.
     * @param alignmentY The alignmentY parameter to use.
     */
    public InputArea(Style style, InputFieldInterface input, String name, Dimension areaDim, float alignmentY) {
        // String names become HTML labels from the style, so text passed here is treated as HTML.
        this(style, input, style.createHtmlLabel(name, false), areaDim, alignmentY);
    }

    /**
     * Constructor
     *
     * @param style   Style of GUI.
     * @param input   The input to use.
     * @param name    The name label.
     * @param areaDim The size of the input area.
     */
    public InputArea(Style style, InputFieldInterface input, JLabel name, Dimension areaDim) {
        this(style, input, name, areaDim, ALIGN_Y_CENTER);
    }

    /**
     * Constructor
     *
     * @param style   Style of GUI.
     * @param input   The input to use.
     * @param name    The name HTML label.
     * @param areaDim The size of the input area.
     */
    public InputArea(Style style, InputFieldInterface input, String name, Dimension areaDim) {
        this(style, input, style.createHtmlLabel(name, false), areaDim);
    }

    /**
     * Constructor
     *
     * @param style   Style of GUI.
     * @param input   The input to use.
     * @param nameIcon The name icon.
     * @param areaDim  The size of the input area.
     */
    public InputArea(Style style, InputFieldInterface input, Icon nameIcon, Dimension areaDim, float alignmentY) {
        // The label shows only the icon, with no text.
        this(style, input, new JLabel(nameIcon), areaDim, alignmentY);
    }

    /**
     * Constructor
     *
     * @param style          Style of GUI.
     * @param input          The input to use.
     * @param nameIcon        The name icon.
     * @param nameIconDisabled The name icon when disabled.
     * @param areaDim         The size of the input area.
     */
    public InputArea(Style style, InputFieldInterface input, Icon nameIcon, Icon nameIconDisabled, Dimension areaDim, float alignmentY) {
        this(style, input, nameIcon, areaDim, alignmentY);
        // Runs after delegation because the label is only created inside the chained constructor.
        this.nameLabel.setDisabledIcon(nameIconDisabled);
    }

    /**
     * Constructor
     *
     * @param style Style of GUI.
     * @param input The input to use.
     * @param name  The name label.
     */
    public InputArea(Style style, InputFieldInterface input, JLabel name) {
        // No size is given. Passing 1 stacks the name above the input, as setLayoutVertical does.
        this(style, input, name, null, AdvancedFlowLayout.create(1, 0.0F, ALIGN_Y_CENTER, 0, 0));
    }

    /**
     * Constructor
     *
     * @param style Style of GUI.
     * @param input The input to use.
     * @param name  The name HTML label.
     */
    public InputArea(Style style, InputFieldInterface input, String name) {
        this(style, input, style.createHtmlLabel(name, false));
    }

    /**
     * Constructor
     *
     * @param input The input to use.
     * @param name  The name label.
     */
    public InputArea(InputFieldInterface input, JLabel name) {
        this(Style.getDefault(), input, name);
    }

    /**
     * Constructor
     *
     * @param input The input to use.
     * @param name  The name HTML label.
     */
    public InputArea(InputFieldInterface input, String name) {
        this(input, Style.getDefault().createHtmlLabel(name, false));
    }

    /**
     * Get the entire area panel for this component.
     *
     * @return This components area panel.
     */
    public JPanel getAreaPanel() {
        return areaPanel;
    }

    /**
     * Get the name area.
     *
     * @return the name area.
     */
    public Box getNameArea() {
        return nameArea;
    }

    /**
     * Get the name label.
     *
     * @return The name label.
     */
    public JLabel getNameLabel() {
        return nameLabel;
    }

    /**
     * Get the inputWithUnit of the InputArea.
     *
     * @return the inputWithUnit.
     */
    public InputWithUnit getInputWithUnit() {
        return inputWithUnit;
    }

    /**
     * Get the unit label.
     *
     * @return The units label.
     */
    public JLabel getUnitLabel() {
        return inputWithUnit.getUnitLabel();
    }

    /**
     * Set the layout of the areas panel.
     *
     * @param mgr Layout to use, for example a flowlayout.
     */
    public void setLayout(LayoutManager mgr) {
        areaPanel.setLayout(mgr);
    }

    /**
     * Set the vertical layout with the specified alignment Y parameter.
     *
     * @param alignmentY The alignmentY parameter to use.
     */
    public void setLayoutVertical(float alignmentY) {
        // The gap is needed only when the name sits beside the input. Removing a component the box
        // does not contain has no effect.
        if (horizontalStrutForNameArea != null) {
            nameArea.remove(horizontalStrutForNameArea);
        }
        this.setLayout(AdvancedFlowLayout.create(1, 0.0F, alignmentY, 0, 0));
    }

    /**
     * Set the default vertical layout with 0.5 alignment Y.
     */
    public void setLayoutVertical() {
        setLayoutVertical(ALIGN_Y_CENTER);
    }

    /**
     * Set the horizontal layout with the specified alignment Y parameter.
     *
     * @param alignmentY The alignmentY parameter to use.
     */
    public void setLayoutHorizontal(float alignmentY) {
        // The null check keeps repeated horizontal calls from adding a second strut.
        if (horizontalStrutForNameArea == null) {
            // Added after the label, so in a row it forms the gap between the name and the input.
            horizontalStrutForNameArea = Box.createHorizontalStrut(style.spacing_between_components.width);
            nameArea.add(horizontalStrutForNameArea);
        }
        this.setLayout(AdvancedFlowLayout.create(0, 0.0F, alignmentY, 0, 0));
    }

    /**
     * Set the default horizontal layout with 0.5 alignment Y.
     */
    public void setLayoutHorizontal() {
        setLayoutHorizontal(ALIGN_Y_CENTER);
    }

    /**
     * Set the font of the name label.
     *
     * @param font The font to use.
     */
    public void setNameFont(Font font) {
        nameLabel.setFont(font);
    }

    /**
     * Set if the units is bold.
     *
     * @param isBold Boolean indicating if units in bold.
     */
    public void setUnitBold(boolean isBold) {
        inputWithUnit.setUnitBold(isBold);
    }

    /**
     * Set the width of the inputWithUnit in its preferred state.
     *
     * @param multiplier multiplier of x
     */
    public void setInputFieldWidth(double multiplier) {
        inputWithUnit.setInputFieldWidth(multiplier);
    }

    /**
     * Set enabled.
     *
     * @param enabled Boolean indicating if enabled or not.
     */
    public void setEnabled(boolean enabled) {
        nameLabel.setEnabled(enabled);
        inputWithUnit.setEnabled(enabled);
    }

    /**
     * Update the inputWithUnit.
     */
    @Override
    public void update() {
        inputWithUnit.update();
    }
}
