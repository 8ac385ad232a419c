/*
 * Builds a Swing card that holds the trigger conditions for a cycle counter: a wear-time limit in
 * minutes, a program cycle count and an rpm deviation. Each condition has a checkbox and a numeric
 * input bound to keys of SdrCycleCounterData. These bound widgets read and write the model through
 * the page. Above the runtime row there is a force threshold row joined to it by an "&" label.
 * That force row is shown only when the latest ToolChecker reports at least one hex-type tool.
 * update() refreshes every bound widget and then works out the force row's visibility again.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.sander.data.SdrCycleCounterData;
import com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter.SdrCycleCounterController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.impl.units.rotationalspeed.RotationalSpeed;
import com.valrovio.shared.impl.units.time.Time;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.IntegerInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SdrCycleCounterExecuteIfCard extends CardView {

    private IGuiCommon page;
    private Style style;
    private Spacing spacing;

    private DoubleInput runtimeInput;
    private IntegerInput cycleInput;
    private IntegerInput rpmInput;

    private CheckBox rpmCheckBox;
    private CheckBox runtimeCheckBox;
    private CheckBox cycleCheckBox;

    /**
     * Holds the force row, the "&" label and their two gaps, so that updateForceThresholdLabel can
     * show or hide them together while the runtime row stays visible.
     */
    private ArrayList<Component> andForceLimitToHide = new ArrayList<>();
    private JLabel forceThresholdLabel;

    /**
     * Fraction of the view's preferred width given to left-hand labels; with a 400 px wide view
     * the labels become 100 px wide.
     */
    private final float leftLabelRelativeWidth = 0.25f;
    private Dimension leftLabelDim;
    /**
     * Relative width passed to each numeric input's setInputFieldWidth.
     */
    private final float numInputRelativeWidth = 0.7f;

    private Font boldFont;

    /**
     * The order of the steps matters. The view must exist before initializeVars reads its
     * preferred size, and initializeVars must run before the create methods, which use
     * leftLabelDim and boldFont. The checkbox builders also call getData, so the page's provider
     * and API are already used during construction.
     */
    public SdrCycleCounterExecuteIfCard(IGuiCommon page) {
        this.page = page;
        this.style = page.getStyle();

        view = style.createSmallView(getTitle(), 2);
        spacing = new Spacing(style.spacing_in_cards);

        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));

        initializeVars();
        view.add(spacing.vgap());
        view.add(createRuntimePart());
        view.add(createProgramCyclePart());
        view.add(createRpmPart());
    }


    /**
     * The width is taken from the view's preferred size before any rows are added, so it is fixed
     * at this point and does not follow later layout changes. The height matches the style's
     * number input height.
     */
    private void initializeVars() {
        leftLabelDim = new Dimension(
                (int) (view.getPreferredSize().width * leftLabelRelativeWidth),
                style.number_input_size.height);

        // The bold font is used only for the "&" label.
        boldFont = style.defaultFont.deriveFont(Font.BOLD);
    }

    private JComponent createRuntimePart() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0, 0, 0);
        panel.add(spacing.hgap());
        panel.add(createRuntimeCheckBox());
        panel.add(createRuntimeRightPart());
        return panel;
    }

    /**
     * The force row, a gap, the "&" label and a second gap are stacked above the runtime row. All
     * four are registered in andForceLimitToHide, so hiding them leaves only the runtime
     * condition.
     */
    private JComponent createRuntimeRightPart() {
        final JComponent panel = Box.createVerticalBox();

        final JComponent forceRow = createForceRow();
        final JComponent andLabel = createAndLabel();
        final Component vGap = spacing.vgap();
        final Component andGap = spacing.vgap();
        andForceLimitToHide.add(forceRow);
        andForceLimitToHide.add(andLabel);
        andForceLimitToHide.add(vGap);
        andForceLimitToHide.add(andGap);

        panel.add(forceRow);
        panel.add(vGap);
        panel.add(andLabel);
        panel.add(andGap);

        panel.add(createRuntimeTopRow());
        return Style.setDebugBorder(panel);
    }

    /**
     * The strut as wide as the left labels puts the "&" under the comparison column and not under
     * the row captions.
     */
    private JComponent createAndLabel() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        final JLabel andLabel = new JLabel("&");
        andLabel.setFont(boldFont);
        panel.add(Box.createHorizontalStrut(leftLabelDim.width));
        panel.add(andLabel);
        return panel;
    }


    private JComponent createRuntimeTopRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        panel.add(createRuntimeLabel());
        panel.add(createLargerOrEqualLabel());
        panel.add(createRuntimeInput());

        panel.add(createRuntimeUnitLabel());
        return panel;
    }

    private JComponent createRuntimeLabel() {
        final String text = I18n.getString("sdr.cyclecounter.infocard.runtime");
        final JLabel label = new JLabel(text);
        label.setPreferredSize(leftLabelDim);
        return Style.setDebugBorder(label);
    }

    private JComponent createLargerOrEqualLabel() {
        // A new greater-than-or-equal sign label is made for each row, because a Swing component
        // can have only one parent.
        final JLabel label = new JLabel("\u2265");
        return Style.setDebugBorder(label);
    }


    private JComponent createRuntimeInput() {
        // Bound to the WEAR_TIME_LIMIT key with minute units; the unit label next to it is the
        // fixed text "min".
        runtimeInput = new DoubleInput(page, style, Time.MINUTE, SdrCycleCounterData.WEAR_TIME_LIMIT);
        runtimeInput.setInputFieldWidth(style, numInputRelativeWidth);
        return runtimeInput.getComp();
    }

    private JComponent createRuntimeUnitLabel() {
        final JLabel label = new JLabel("min");
        return Style.setDebugBorder(label);
    }

    private JComponent createForceRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        panel.add(createForceLabel());
        panel.add(createLargerOrEqualLabel());
        panel.add(createForceThresholdPanel());
        panel.add(createForceUnitLabel());
        return panel;
    }

    private JComponent createForceLabel() {
        final String text = I18n.getString("general.force");
        final JLabel label = new JLabel(text);
        label.setPreferredSize(leftLabelDim);
        return Style.setDebugBorder(label);
    }

    /**
     * The field must be assigned before updateForceThresholdLabel is called, because that method
     * writes the text into this label.
     */
    private JComponent createForceThresholdPanel() {
        forceThresholdLabel = new JLabel();
        updateForceThresholdLabel();

        return Style.setDebugBorder(forceThresholdLabel);
    }


    private JComponent createForceUnitLabel() {
        // The unit comes from the default force unit, while the number shown is the raw value from
        // the install data.
        final JLabel label = new JLabel(Units.FORCE.getDefault().getAbbreviation());
        return Style.setDebugBorder(label);
    }

    private JComponent createProgramCyclePart() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0, 0, 0);
        panel.add(spacing.hgap());
        panel.add(createCycleCheckBox());
        panel.add(createProgramCycleRightPart());
        return panel;
    }

    private JComponent createProgramCycleRightPart() {
        final JComponent panel = Box.createVerticalBox();
        panel.add(createCycleLabelRow());
        panel.add(spacing.vgap());
        panel.add(createProgramCycleRightSideBottomRow());
        return Style.setDebugBorder(panel);
    }

    /**
     * The placeholder panel takes the width of a left label, so the sign and input line up with
     * those of the runtime row.
     */
    private JComponent createProgramCycleRightSideBottomRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        panel.add(createPlaceholderPanel());
        panel.add(createLargerOrEqualLabel());
        panel.add(createCycleInput());
        panel.add(createCycleUnitLabel());
        return panel;
    }

    private JComponent createCycleLabelRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        final String text = I18n.getString("sdr.cyclecounter.ifcard.robotprogramcycle");
        JLabel label = new JLabel(text);
        Style.setDebugBorder(label);
        panel.add(label);
        return Style.setDebugBorder(panel);
    }


    private JComponent createCycleInput() {
        // Bound to the NUMBER_OF_CYCLES key and uses Fraction.DECIMAL as its unit.
        cycleInput = new IntegerInput(page, style, Fraction.DECIMAL, SdrCycleCounterData.NUMBER_OF_CYCLES);
        cycleInput.setInputFieldWidth(style, numInputRelativeWidth);
        return cycleInput.getComp();
    }


    private JComponent createCycleUnitLabel() {
        String text = I18n.getString("sdr.cyclecounter.ifcard.cycle");
        final JLabel label = new JLabel(text);
        return Style.setDebugBorder(label);
    }


    private JComponent createRpmPart() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0, 0, 0);
        panel.add(spacing.hgap());
        panel.add(createRpmCheckBox());
        panel.add(createRpmRightPart());
        return style.createSection(BoxLayout.X_AXIS, 0, 0, 0, 0);
    }

    private JComponent createRpmRightPart() {
        final JComponent panel = Box.createVerticalBox();
        panel.add(createRpmCheckBoxLabelRow());
        panel.add(spacing.vgap());
        panel.add(createRpmBottomRow());
        return Style.setDebugBorder(panel);
    }

    private JComponent createRpmCheckBox() {
        // The checkbox is bound to CHECK_RPM_KEY, reached through getData, and starts unchecked.
        rpmCheckBox = new CheckBox(page, style, getData().CHECK_RPM_KEY, false);
        return rpmCheckBox.getComp();
    }

    private JComponent createRpmCheckBoxLabelRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        String text = I18n.getString("sdr.cyclecounter.ifcard.rpmdeviation");

        JLabel label = new JLabel(text);
        panel.add(label);
        return Style.setDebugBorder(panel);
    }


    private JComponent createRuntimeCheckBox() {
        runtimeCheckBox = new CheckBox(page, style, getData().CHECK_WEAR_TIME_LIMIT_KEY, false);
        return runtimeCheckBox.getComp();
    }

    private JComponent createCycleCheckBox() {
        cycleCheckBox = new CheckBox(page, style, getData().CHECK_NUMBER_OF_CYCLES_KEY, false);
        return cycleCheckBox.getComp();
    }

    private JComponent createRpmBottomRow() {
        final JComponent panel = style.createSection(BoxLayout.X_AXIS, 0, 0.5f, spacing.getWidth(), 0);
        panel.add(createPlaceholderPanel());
        panel.add(createLargerOrEqualLabel());
        panel.add(createRpmInput());
        panel.add(createRpmUnitLabel());
        return panel;
    }


    private JComponent createRpmInput() {
        // Bound to the RPM_DEVIATION key in rpm, with the rpm abbreviation as its unit label.
        rpmInput = new IntegerInput(page, style, RotationalSpeed.RPM, SdrCycleCounterData.RPM_DEVIATION);
        rpmInput.setInputFieldWidth(style, numInputRelativeWidth);
        return rpmInput.getComp();
    }

    private JComponent createRpmUnitLabel() {
        final String text = RotationalSpeed.RPM.getAbbreviation();
        final JLabel label = new JLabel(text);
        return Style.setDebugBorder(label);
    }

    /**
     * An empty panel with the left label's preferred size, used to keep columns aligned in rows
     * that have no caption.
     */
    private JComponent createPlaceholderPanel() {
        final JPanel panel = new JPanel();
        panel.setPreferredSize(leftLabelDim);
        return Style.setDebugBorder(panel);
    }


    /**
     * Each bound input and checkbox reloads its value, and then the force row's visibility and
     * value are worked out again, since the tool setup may have changed.
     */
    @Override
    public void update() {
        runtimeInput.update();
        cycleInput.update();
        rpmCheckBox.update();
        runtimeCheckBox.update();
        cycleCheckBox.update();
        rpmInput.update();

        updateForceThresholdLabel();
    }

    /**
     * With no ToolChecker, or a count of zero hex types, the flag is false: all four registered
     * components are hidden and the label keeps its last text. With at least one hex tool, the
     * threshold is read from the install data, written into the label and the row is shown.
     */
    private void updateForceThresholdLabel() {
        final ToolChecker tc = ToolChecker.getLatest();
        final boolean visible = tc != null && tc.getCountOf(HexProductResources.HEX_TYPES) > 0;
        if (visible) {
            final double forceThreshold = InstallController.getInstance().sdrInstallData.getSdrOptionToolMonitorForce();
            // Double.toString prints the value as is; a threshold of 25 is shown as "25.0".
            forceThresholdLabel.setText(Double.toString(forceThreshold));
        }

        for (Component comp: andForceLimitToHide)
            comp.setVisible(visible);
    }

    @Override
    public String getTitle() {
        return I18n.getString("sdr.cyclecounter.ifcard.title");
    }

    /**
     * Uses the controller's data when a controller is available; otherwise it builds a new
     * SdrCycleCounterData over the page API's model on each call.
     */
    private SdrCycleCounterData getData() {
        final SdrCycleCounterController controller = getController();
        return controller != null ?
                controller.getData() :
                new SdrCycleCounterData(page.getApi().getModel());
    }

    /**
     * A provider that gives another controller type is logged as a cast failure, and any other
     * exception is logged too; in both cases null is returned, and getData then falls back.
     */
    private SdrCycleCounterController getController() {
        try {
            return (SdrCycleCounterController) page.getProvider().get();
        } catch (ClassCastException e) {
            Log.severe("Failed to cast controller as SdrCycleCounterController!", e);
        } catch (Exception e) {
            Log.severe(e);
        }
        return null;
    }
}
