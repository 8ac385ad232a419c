package com.valrovio.shared.libraries.gui.components.common.inputareas;

import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.InputFieldInterface;
import com.valrovio.shared.libraries.gui.layout.AdvancedFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dual input component containing a label and two InputWithUnit.
 */
public class DualInputArea implements IUpdatable {
    /**
     * Centred vertical alignment, used by the constructors and layout setters that take no
     * alignmentY.
     */
    private static final float ALIGN_Y_CENTER = 0.5f;

    private JPanel areaPanel;
    private Box nameArea;
    private JLabel nameLabel;
    private InputWithUnit inputWithUnitTop;
    private InputWithUnit inputWithUnitBottom;

    /**
     * Constructor
     *
     * @param style        Style of GUI.
     * @param inputTop     The top input to use.
     * @param inputBottom  The bottom input to use.
     * @param name         The name label.
     * @param areaDim      The size of the dual input area.
     * @param layoutManager The layout manager to control the dual input area layout.
     */
    public DualInputArea(Style style, InputFieldInterface inputTop, InputFieldInterface inputBottom, JLabel name, Dimension areaDim, LayoutManager layoutManager) {
        // Children are added in the order name, top input, bottom input, and the layout places
        // them in that order.
        areaPanel = style.createSection(layoutManager);
        nameArea = Style.setDebugBorder(Box.createHorizontalBox());
        nameLabel = name;
        // With a null size the layout picks the preferred size. Otherwise the same size also caps
        // the name label, so a long name cannot push the area wider.
        if (areaDim != null) {
            areaPanel.setPreferredSize(areaDim);
            nameLabel.setMaximumSize(areaDim);
        }
        nameArea.add(nameLabel);

        // Each input gets its own unit label, read from the input's unit at this point.
        inputWithUnitTop = new InputWithUnit(style, inputTop);
        inputWithUnitBottom = new InputWithUnit(style, inputBottom);

        areaPanel.add(nameArea);
        areaPanel.add(inputWithUnitTop.getAreaPanel());
        areaPanel.add(inputWithUnitBottom.getAreaPanel());
    }

    /**
     * Constructor
     *
     * @param style      Style of GUI.
     * @param inputTop    The top input to use.
     * @param inputBottom The bottom input to use .
     * @param name       The name label.
     * @param areaDim    The size of the dual input area.
     * @param alignmentY The alignmentY parameter to use.
     */
    public DualInputArea(Style style, InputFieldInterface inputTop, InputFieldInterface inputBottom, JLabel name, Dimension areaDim, float alignmentY) {
        // Passes 1, the same value setLayoutVertical uses, so the name and both inputs stack
        // vertically by default.
        this(style, inputTop, inputBottom, name, areaDim, AdvancedFlowLayout.create(1, 0.0F, alignmentY, 0, 0));
    }

    /**
     * Constructor
     *
     * @param style      Style of GUI.
     * @param inputTop    The input to use.
     * @param inputBottom The input to use.
     * @param name       The name HTML label.
     * @param areaDim    The size of the dual input area.
     * @param alignmentY The alignmentY parameter to use.
     */
    public DualInputArea(Style style, InputFieldInterface inputTop, InputFieldInterface inputBottom, String name, Dimension areaDim, float alignmentY) {
        // String names become HTML labels from the style, so text passed here is treated as HTML.
        this(style, inputTop, inputBottom, style.createHtmlLabel(name, false), areaDim, alignmentY);
    }

    /**
     * Constructor
     *
     * @param inputTop     The input to use.
     * @param inputBottom  The input to use.
     * @param name        The name label.
     * @param areaDim     The size of the dual input area.
     */
    public DualInputArea(InputFieldInterface inputTop, InputFieldInterface inputBottom, JLabel name, Dimension areaDim) {
        // Uses the default style and centred alignment.
        this(Style.getDefault(), inputTop, inputBottom, name, areaDim, ALIGN_Y_CENTER);
    }

    /**
     * Constructor
     *
     * @param inputTop        The input to use.
     * @param inputBottom       The input to use.
     * @param name        The name HTML label.
     * @param areaDim     The size of the dual input area.
     */
    public DualInputArea(InputFieldInterface inputTop, InputFieldInterface inputBottom, String name, Dimension areaDim) {
        this(inputTop, inputBottom, Style.getDefault().createHtmlLabel(name, false), areaDim);
    }

    /**
     * Constructor
     *
     * @param style        Style of GUI.
     * @param inputTop      The input to use.
     * @param inputBottom   The input to use.
     * @param name        The name label.
     */
    public DualInputArea(Style style, InputFieldInterface inputTop, InputFieldInterface inputBottom, JLabel name) {
        // No size is given, so both the preferred size and the label maximum are left unchanged.
        this(style, inputTop, inputBottom, name, null, AdvancedFlowLayout.create(1, 0.0F, ALIGN_Y_CENTER, 0, 0));
    }

    /**
     * Constructor
     *
     * @param style        Style of GUI.
     * @param inputTop       The input to use.
     * @param inputBottom     The input to use.
     * @param name        The name HTML label.
     */
    public DualInputArea(Style style, InputFieldInterface inputTop, InputFieldInterface inputBottom, String name) {
        this(style, inputTop, inputBottom, style.createHtmlLabel(name, false));
    }

    /**
     * Constructor
     *
     * @param inputTop     The input to use.
     * @param inputBottom    The input to use.
     * @param name        The name label.
     */
    public DualInputArea(InputFieldInterface inputTop, InputFieldInterface inputBottom, JLabel name) {
        // Uses the default style. Label, size and alignment behave as in the style-taking
        // overload.
        this(Style.getDefault(), inputTop, inputBottom, name);
    }

    /**
     * Constructor
     *
     * @param inputTop      The input to use.
     * @param inputBottom   The input to use.
     * @param name        The name HTML label.
     */
    public DualInputArea(InputFieldInterface inputTop, InputFieldInterface inputBottom, String name) {
        this(inputTop, inputBottom, Style.getDefault().createHtmlLabel(name, false));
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
     * Get the name label.
     *
     * @return The name label.
     */
    public JLabel getNameLabel() {
        return nameLabel;
    }

    /**
     * Get the top inputWithUnit.
     *
     * @return the top input with unit.
     */
    public InputWithUnit getInputWithUnitTop() {
        return inputWithUnitTop;
    }

    /**
     * Get the top unit label.
     *
     * @return The top unit label.
     */
    public JLabel getInputTopUnitLabel() {
        return inputWithUnitTop.getUnitLabel();
    }

    /**
     * Get the bottom inputWithUnit.
     *
     * @return the bottom  input with unit.
     */
    public InputWithUnit getInputWithUnitBottom() {
        return inputWithUnitBottom;
    }

    /**
     * Get the bottom unit label.
     *
     * @return The bottom unit label.
     */
    public JLabel getInputBottomUnitLabel() {
        return inputWithUnitBottom.getUnitLabel();
    }

    /**
     * Set the layout of the areas panel.
     *
     * @param mgr Layout to use, for example a flowlayout.
     */
    public void setLayout(LayoutManager mgr) {
        // Replaces only the layout manager. The name and both inputs stay in the panel in their
        // original order.
        areaPanel.setLayout(mgr);
    }

    /**
     * Set the vertical layout with the specified alignment Y parameter.
     *
     * @param alignmentY The alignmentY parameter to use.
     */
    public void setLayoutVertical(float alignmentY) {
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
     * @param alignmentY  The alignmentY parameter to use.
     */
    public void setLayoutHorizontal(float alignmentY) {
        // Passes 0 for a side-by-side row. Unlike InputArea, no spacing strut is inserted after
        // the name.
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
        // Affects only the name. The unit labels are styled through setUnitBold.
        nameLabel.setFont(font);
    }

    /**
     * Set if the units are in bold.
     *
     * @param isBold Boolean indicating if units are in bold.
     */
    public void setUnitBold(boolean isBold) {
        // Both units always share one weight; there is no way to set them separately.
        inputWithUnitTop.setUnitBold(isBold);
        inputWithUnitBottom.setUnitBold(isBold);
    }

    /**
     * Set the width of the inputWithUnit in its preferred state.
     *
     * @param multiplier multiplier of x
     */
    public void setInputFieldWidth(double multiplier) {
        // The same multiplier is applied to both fields so they keep equal widths.
        inputWithUnitTop.setInputFieldWidth(multiplier);
        inputWithUnitBottom.setInputFieldWidth(multiplier);
    }

    /**
     * Set enabled.
     *
     * @param enabled Boolean indicating if enabled or not.
     */
    public void setEnabled(boolean enabled) {
        // The unit labels are enabled or disabled along with their inputs inside InputWithUnit.
        nameLabel.setEnabled(enabled);
        inputWithUnitTop.setEnabled(enabled);
        inputWithUnitBottom.setEnabled(enabled);
    }

    /**
     * Update the top and bottom inputWithUnits.
     */
    @Override
    public void update() {
        // Top is updated before bottom. The constructor does not register this area with
        // ToolbarController, so a caller must do that for updateGuis to reach it.
        inputWithUnitTop.update();
        inputWithUnitBottom.update();
    }
}
